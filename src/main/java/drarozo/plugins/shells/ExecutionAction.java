/*
 * Handles a line entered in the shell. It reads the terminal's last line and starts a new line.
 * The line is then run as a drive change, a cd, a cls or a command for the plug-in's interpreter.
 * Each non-empty line is recorded at the top of a history model that getExecHistoric exposes.
 */
package drarozo.plugins.shells;

import drarozo.actions.BaseAction;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

import org.apache.commons.vfs.FileObject;

public class ExecutionAction extends BaseAction {

    DefaultListModel historyModel = new DefaultListModel();

    public ExecutionAction(PlugIn plugIn, String parameters) {
        super(plugIn);
        init(parameters);
    }

    protected boolean perform(ActionEvent e) {
        ShellPlugIn plugIn = (ShellPlugIn) getPlugIn();

        String currentLine = plugIn.getTerminal().getLastLine();

        plugIn.getTerminal().appendText("\n"); //$NON-NLS-1$

        // An empty line only adds the newline and is not kept in history.
        if (currentLine.equals("")) return false; //$NON-NLS-1$

        if (currentLine.length() == 2 && currentLine.charAt(1) == ':') {
            cd("file:///"+currentLine.toUpperCase()+"/"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (currentLine.startsWith("cd ")) { //$NON-NLS-1$
            cd(currentLine.substring(3));
        } else if (currentLine.equals("cls")) { //$NON-NLS-1$
            plugIn.getTerminal().clearScreen();
        } else {
            plugIn.getInterpreter().execute(currentLine);
        }

        // Removing the command first keeps one entry per command, so a repeated command moves to
        // the front.
        historyModel.removeElement(currentLine);
        historyModel.add(0,currentLine);

        return true;
    }

    public void cd(String location) {
        FileObject currentLocation = getPlugIn().getCurrentLocation();
        try {

            // The location is first taken relative to the current one. If that does not exist,
            // LocationResolver is tried, and a location neither can find is ignored.
            FileObject newLocation = currentLocation.resolveFile(location);
            if (newLocation.exists()) {
                getPlugIn().setNewLocation(newLocation);
            } else {
                newLocation = LocationResolver.resolve(location, getPlugIn());
                if (newLocation.exists()) {
                    getPlugIn().setNewLocation(newLocation);
                }
            }
        }
        catch (Exception e) {
            // Resolving errors are shown to the user and the location stays unchanged.
            UiUtil.showError(e, getModel());
        }
    }

    public DefaultListModel getExecHistoric() {
        return historyModel;
    }
}

/*
 * Plug-in behind the shell panels. It creates the interpreter named by the Interpreter parameter
 * and starts at the user's working folder when no Location parameter is set. getTerminal returns
 * its panel as a Terminal.
 */
package drarozo.plugins.shells;

import drarozo.model.GlobalModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.ui.UiUtil;

import java.io.IOException;

public class ShellPlugIn extends PlugIn {

    public static final String INTERPRETER="Interpreter"; //$NON-NLS-1$

    public static final String FAVORITES_COMMANDS="FavoritesCommands"; //$NON-NLS-1$

    /**
     * The named class must implement ShellInterpreter, or the cast throws ClassCastException.
     */
    private ShellInterpreter interpreter = (ShellInterpreter) createObject(getParam(INTERPRETER));

    public ShellPlugIn(GlobalModel model, String panelName, String params)
    throws PlugInException {
        super(model, panelName, params);

        if (getParam("Location")==null || getParam("Location").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            try {
                // A resolving error is shown to the user and leaves the location as the base
                // constructor set it.
                setNewLocation(LocationResolver.resolve("<user.dir>",getPlugIn()));
            }
            catch (IOException e) {
                UiUtil.showError(e, model);
            }
        }
    }

    public ShellInterpreter getInterpreter() {
        return interpreter;
    }

    public Terminal getTerminal() {
        // Works only when the panel implements Terminal, as ShellPanel does.
        return (Terminal) getPanel();
    }

}

/*
 * Clears the terminal's last line by replacing it with empty text, leaving the caret at the end.
 */
package drarozo.plugins.shells;

import drarozo.actions.BaseAction;
import drarozo.plugins.PlugIn;

import java.awt.event.ActionEvent;

class ClearLineAction extends BaseAction {

    private final ShellPanel panel;

    public ClearLineAction(ShellPanel panel, PlugIn plugin, String parameters) {
        super(plugin);
        this.panel = panel;
        init(parameters);
    }

    protected boolean perform(ActionEvent e) {
        panel.appendText("",true);
        return true;
    }
}

package drarozo.actions;

import drarozo.model.AppModel;
import drarozo.ui.MainPanel;

import java.awt.event.ActionEvent;

/**
 * Ends the program. The panels are closed first, so an editor can save its changes.
 */
public class ExitAction extends BaseAction {

    public ExitAction(AppModel model) {
        this(model, "");
    }

    public ExitAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    protected boolean perform(ActionEvent event) {
        // Without a main panel or a panel group there is nothing to close, and the program ends at
        // once.
        MainPanel ui = getGlobalModel().getUi();
        if (ui != null && ui.getPluginPanel() != null)
            ui.getPluginPanel().disposePanels();
        System.exit(0);
        return true;
    }
}

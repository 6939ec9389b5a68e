package drarozo.plugins.simpleeditor;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Runs from a menu the editor's own action named by Default, the one its keys are bound to:
 * Undo (ctrl Z) and Redo (ctrl Y). A read-only editor has none, and nothing happens.
 */
public class EditorKeyAction extends BaseAction {

    public EditorKeyAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    protected boolean perform(ActionEvent event) {
        // The plug-in's panel must be a TextEditorPanel, or this cast fails.
        TextEditorPanel panel = (TextEditorPanel) getPlugIn(event).getPanel();
        // Default is the key in the editor pane's action map, for example Undo.
        Action action = panel.getEditorPane().getActionMap().get(getValue("Default"));
        // With no such action bound, nothing runs and false is returned.
        if (action == null)
            return false;
        action.actionPerformed(event);
        return true;
    }
}

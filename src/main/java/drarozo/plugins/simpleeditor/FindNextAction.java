package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FindNextAction extends AbstractAction {
    private final TextEditorPanel panel;

    FindNextAction(final TextEditorPanel panel, String actionName) {
        super(actionName);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        FindAction findAction=(FindAction)panel.getPlugIn().getActions().getAction("Editor>" + FindAction.FIND);
        SearchCriteria criteria = (SearchCriteria)panel.getClientProperty("SearchCriteria");
        if(criteria != null) {
            // The search starts from the selection, the last match, or else from the caret, so
            // moving the caret changes where F3 continues.
            criteria.position=panel.editor.getSelectionStart();
            findAction.findReplace(panel.editor,
                    criteria,
                    FindAction.FIND_NEXT);
        }

    }
}

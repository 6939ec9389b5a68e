/*
 * Binds the backward search. It runs FindAction's find-next on the panel's editor, using the
 * criteria stored on the panel, with reverse set only for this call.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FindPreviousAction extends AbstractAction {
    private final TextEditorPanel panel;

    FindPreviousAction(final TextEditorPanel panel, String actionName) {
        super(actionName);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        FindAction findAction=(FindAction)panel.getPlugIn().getActions().getAction("Editor>" + FindAction.FIND);
        SearchCriteria criteria =(SearchCriteria) panel.getClientProperty("SearchCriteria");
        // Before any search no criteria are stored on the panel, and the key does nothing.
        if(criteria != null) {
        criteria.reverse = true;
        // The position is left at the last match start, so the backward search finds the match
        // before it.
        findAction.findReplace(panel.editor,
                criteria,
                FindAction.FIND_NEXT);
        // Cleared afterwards so the shared criteria stay forward for F3.
        criteria.reverse = false;
        }
    }
}

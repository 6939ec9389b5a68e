/*
 * Redoes the last undone edit in the panel's shared undo manager when canRedo allows it. A
 * CannotRedoException from redo is ignored, so the key press then does nothing.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

class RedoAction extends AbstractAction {
    private final TextEditorPanel panel;

    RedoAction(final TextEditorPanel panel,String actionName) {
        super ( actionName );
        this.panel = panel;
    }

    public void actionPerformed ( ActionEvent e ) {
        try {
            if ( TextEditorPanel.undoManagerOf(panel).canRedo () ) {
                TextEditorPanel.undoManagerOf(panel).redo ();
            }
        } catch ( CannotRedoException exp ) {
        }
    }
}

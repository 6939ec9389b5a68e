/*
 * Undoes the last edit in the panel's shared undo manager when canUndo allows it. A
 * CannotUndoException from undo is ignored, so the key press then does nothing.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

class UndoAction extends AbstractAction {
    private final TextEditorPanel panel;

    UndoAction(final TextEditorPanel panel,String actionName) {
        super ( actionName );
        this.panel = panel;
    }

    public void actionPerformed ( ActionEvent e ) {
        try {
            if ( TextEditorPanel.undoManagerOf(panel).canUndo ()) {
                TextEditorPanel.undoManagerOf(panel).undo ();
            }
        } catch ( CannotUndoException exp ) {
        }
    }
}

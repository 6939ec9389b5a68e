/*
 * Records every undoable edit from the panel's document into the panel's undo manager, which
 * UndoAction and RedoAction then step back and forth through.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

class UndoEditListener implements UndoableEditListener {
    private final TextEditorPanel panel;

    UndoEditListener(final TextEditorPanel panel) {
        this.panel = panel;
    }

    public void undoableEditHappened ( UndoableEditEvent e ) {
        TextEditorPanel.undoManagerOf(panel).addEdit ( e.getEdit () );
    }
}

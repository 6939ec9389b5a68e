/*
 * Calls CaretLineHighlighter.updateCaretLine on mouse presses and drags, so the line highlight is
 * also refreshed while the mouse moves the caret during a selection.
 */
package drarozo.plugins.simpleeditor;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

final class CaretLineMouseListener extends MouseInputAdapter {
    public void mousePressed ( MouseEvent e ) {
        CaretLineHighlighter.updateCaretLine((JTextComponent) e.getSource());
    }

    public void mouseDragged ( MouseEvent e ) {
        CaretLineHighlighter.updateCaretLine((JTextComponent) e.getSource());
    }
}

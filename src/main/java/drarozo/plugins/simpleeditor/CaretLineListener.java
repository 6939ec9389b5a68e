/*
 * Forwards each caret move in an installed component to CaretLineHighlighter.updateCaretLine, so
 * the highlighted line follows the caret.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class CaretLineListener implements CaretListener {
    public void caretUpdate ( CaretEvent e ) {
        CaretLineHighlighter.updateCaretLine((JTextComponent) e.getSource());
    }
}

/*
 * Paints the caret-line band. Whatever offsets it is given, it fills a full-width strip at the
 * caret's line in the colour held by CaretLineHighlighter.
 */
package drarozo.plugins.simpleeditor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

final class HighlightCaretPainter implements Highlighter.HighlightPainter {
    public void paint ( Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c ) {
        try {
            // If the caret offset cannot be mapped to the view, BadLocationException skips
            // painting for that pass.
            Rectangle r = c.modelToView ( c.getCaretPosition () );
            g.setColor ( CaretLineHighlighter.getHighlightColor () );
            g.fillRect ( 0, r.y, c.getWidth (), r.height );
        } catch ( BadLocationException ex ) {
        }
    }
}

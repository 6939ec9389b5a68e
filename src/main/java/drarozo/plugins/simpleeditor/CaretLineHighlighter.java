/*
 * Highlights the whole line holding the caret in any text component passed to install.
 * Per-component state lives in two client properties: the highlight tag and the last caret offset.
 * The one shared caret listener, mouse listener and painter all call back into updateCaretLine or
 * getHighlightColor. updateCaretLine repaints the old and new line strips only when the caret
 * moves to a different line.
 */
package drarozo.plugins.simpleeditor;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.event.CaretListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class CaretLineHighlighter {
    private static Color highlightColor = new Color ( 255, 255, 204 );
    /**
     * These listeners and the painter hold no state of their own, so one instance serves every
     * installed component.
     */
    private static CaretListener caretListener = new CaretLineListener ();
    private static MouseInputAdapter mouseListener = new CaretLineMouseListener ();
    private static Highlighter.HighlightPainter painter = new HighlightCaretPainter ();

    private CaretLineHighlighter () {
    }

    public static void install ( JTextComponent c ) {
        try {
            // A zero-length highlight at offset 0 is enough, since HighlightCaretPainter ignores
            // the offsets and paints at the caret; the highlight never has to be moved.
            c.putClientProperty ( "linehilight", c.getHighlighter ().addHighlight ( 0, 0, painter ) );
            // The starting offset lets the first update know which line to repaint.
            c.putClientProperty ( "previousCaret", c.getCaretPosition () );
            c.addCaretListener ( caretListener );
            c.addMouseListener ( mouseListener );
            c.addMouseMotionListener ( mouseListener );

        } catch ( BadLocationException e ) {
        }
    }

    static void updateCaretLine ( JTextComponent c ) {
        try {
            Rectangle prev = c.modelToView ( ( Integer ) c.getClientProperty ( "previousCaret" ) );
            Rectangle curr = c.modelToView ( c.getCaretPosition () );
            // Stored before the same-line check, so the next update compares against this position
            // even when nothing is repainted.
            c.putClientProperty ( "previousCaret", c.getCaretPosition () );
            if ( prev.y == curr.y ) {
                return;
            }

            // Both strips span the full width. Example: moving from a line at y=16 to one at y=32,
            // with height 16, repaints the band at y=16 to clear it and the band at y=32 to paint
            // it.
            c.repaint ( 0, prev.y, c.getWidth (), curr.height );
            c.repaint ( 0, curr.y, c.getWidth (), curr.height );
        } catch ( BadLocationException e ) {
            // A stored offset past the end of shortened text is replaced, so later moves repaint.
            c.putClientProperty ( "previousCaret", c.getCaretPosition () );
        }
    }

    /**
     * Read by HighlightCaretPainter on every paint.
     */
    static Color getHighlightColor () {
        return highlightColor;
    }


}

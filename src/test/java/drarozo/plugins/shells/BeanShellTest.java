/*
 * Opens a BeanShell console from the menu, types an expression into it, and checks both the
 * printed value and that closing the panel ends the interpreter's thread.
 */
package drarozo.plugins.shells;

import static org.junit.Assert.assertTrue;

import drarozo.TestSupport;
import drarozo.actions.RemovePanelAction;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.ViewPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;

import org.junit.Test;

public class BeanShellTest {

    /** Whether a BeanShell interpreter thread runs. */
    static boolean interpreterRuns() {
        // Looks through the stacks of all threads for a frame in bsh.Interpreter's run method, so
        // the result stays true while that method is on any stack.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("bsh.Interpreter") && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    @Test
    public void anExpressionPrintsItsValueAndClosingStopsTheInterpreter() throws Exception {
        TestSupport.home();
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No").getPluginPanel();
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "BeanShell");
        ViewPanel panel = group.getViewPanel();
        JTextPane console = TestSupport.find(panel, JTextPane.class, t -> true);
        // The console is ready once its text ends with the bsh % prompt.
        TestSupport.waitFor(() -> console.getText().endsWith("bsh % "));

        TestSupport.onEdt(() -> {
            // The caret is moved to the end so the expression is added to the prompt line. Enter
            // is then delivered straight to every key listener of the console.
            console.setCaretPosition(console.getDocument().getLength());
            console.replaceSelection("7-2;");
            for (KeyListener listener : console.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(console, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                listener.keyReleased(new KeyEvent(console, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        // 7-2 evaluates to 5, which the console prints as <5>.
        TestSupport.waitFor(() -> console.getText().contains("<5>"));

        assertTrue(interpreterRuns());
        // Removing the panel, named as the event's source, is expected to stop the interpreter
        // thread.
        TestSupport.onEdt(() -> new RemovePanelAction(TestSupport.model(TestSupport.mainWindow().getMainPanel()))
            .actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, null)));
        TestSupport.waitFor(() -> !interpreterRuns());
    }
}

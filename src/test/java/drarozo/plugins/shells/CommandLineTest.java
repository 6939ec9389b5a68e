/*
 * Drives the Command Line shell through its console: lines are typed at the caret and keys are
 * sent to it, then the console text, the current line and the shell's location are checked. enter
 * and list are also used by RExecTest. The steps build on each other, since history and the
 * current folder carry over from one line to the next.
 */
package drarozo.plugins.shells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.TestSupport;
import drarozo.plugins.PanelGroup;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

public class CommandLineTest {

    /** Types the line at the end of the shell's console and presses Enter. */
    static void enter(ShellPanel shell, String line) throws Exception {
        TestSupport.onEdt(() -> shell.getConsole().replaceSelection(line));
        TestSupport.key(shell.getConsole(), "ENTER");
    }

    /** Opens the history (F7) or favourites (F9) list and double clicks its entry. */
    static JList list(ShellPanel shell, String key, int entry) throws Exception {
        TestSupport.key(shell.getConsole(), key);
        // The list opens in an internal frame on the shell's layered pane, and the visible frame
        // is the one taken.
        JInternalFrame frame = TestSupport.find(shell.getRootPane().getLayeredPane(), JInternalFrame.class,
            f -> f.isVisible());
        JList list = TestSupport.find(frame, JList.class, l -> true);
        TestSupport.onEdt(() -> {
            list.setSelectedIndex(entry);
            // A click count of 2 makes the event a double click on the selected entry, which puts
            // that entry on the current line; the frame is then hidden.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            frame.setVisible(false);
        });
        return list;
    }

    @Test
    public void commandsRunInTheFolderAndTheKeysEditTheLine() throws Exception {
        File home = TestSupport.home();
        TestSupport.write(new File(home, "docs/notes.txt"), "hello");
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No").getPluginPanel();
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Command Line");
        ShellPanel shell = (ShellPanel) group.getViewPanel();
        JTextArea console = shell.getConsole();
        // The prompt is the current folder's path followed by > and a line break.
        String prompt = home.getPath() + ">\n";

        enter(shell, "echo one; ls docs");
        TestSupport.waitFor(() -> console.getText().endsWith("one\nnotes.txt\n" + prompt));
        // cd is handled without waiting: the shell's location and prompt change before the next
        // line runs.
        enter(shell, "cd docs");
        assertEquals("docs", shell.getPlugIn().getCurrentLocation().getName().getBaseName());
        assertTrue(console.getText().endsWith("cd docs\n" + home.getPath() + "/docs>\n"));
        enter(shell, "cd " + home.getPath() + "/lib");
        assertEquals("lib", shell.getPlugIn().getCurrentLocation().getName().getBaseName());

        enter(shell, "");
        TestSupport.onEdt(() -> shell.getConsole().replaceSelection("cat ../t"));
        TestSupport.key(console, "TAB");
        // From lib, ../t completes to the tasks folder of home, with a slash added.
        assertEquals("cat ../tasks/", shell.getLastLine());
        // Escape empties the current line.
        TestSupport.key(console, "ESCAPE");
        assertEquals("", shell.getLastLine());
        // The folder searched, test-work, is not one of its own entries.
        TestSupport.onEdt(() -> shell.getConsole().replaceSelection("cat ../te"));
        TestSupport.key(console, "TAB");
        assertEquals("cat ../te", shell.getLastLine());
        TestSupport.key(console, "ESCAPE");

        TestSupport.key(console, "UP");
        TestSupport.key(console, "UP");
        // UP walks back through history: the first press gives the cd to lib, the second gives cd
        // docs, and DOWN returns to the lib line.
        assertEquals("cd docs", shell.getLastLine());
        TestSupport.key(console, "DOWN");
        assertTrue(shell.getLastLine().endsWith("/lib"));

        // History holds three entries, so the empty line is not kept. The list runs newest first,
        // so entry 2 is the oldest, echo one; ls docs.
        assertEquals(3, list(shell, "F7", 2).getModel().getSize());
        assertEquals("echo one; ls docs", shell.getLastLine());
        // The favourites list has pwd as its second entry.
        assertEquals("pwd", list(shell, "F9", 1).getModel().getElementAt(1));
        assertEquals("pwd", shell.getLastLine());

        TestSupport.key(console, "ESCAPE");
        enter(shell, "cls");
        // cls clears the console down to three lines, ending with the prompt for lib.
        assertEquals(3, console.getLineCount());
        assertTrue(console.getText().endsWith("\n" + home.getPath() + "/lib>\n"));
    }
}

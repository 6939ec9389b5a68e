/*
 * Opens a text file from the first panel's plug-in and drives the editor window the way a user
 * would: typing, undo and redo by key, saving, and cut, copy and paste by toolbar. It then sets
 * encodings through the dialog. An unknown encoding leaves the file as it was and clears the
 * panel's location. UTF-16 is kept for both a Save As and the save that closing the window asks
 * for.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import drarozo.misc.LocationLoader;
import drarozo.plugins.PlugIn;
import drarozo.ui.MainPanel;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.Test;

public class TextEditorTest {

    /**
     * Finds a menu item of the editor window by its text; find fails the test when no item
     * matches.
     */
    private static JMenuItem item(JFrame window, String text) {
        return TestSupport.find(window, JMenuItem.class, i -> text.equals(i.getText()));
    }

    @Test
    public void editsUndoesCopiesSavesInItsEncodingSavesAsAndAsksBeforeClosing() throws Exception {
        File home = TestSupport.home();
        File notes = TestSupport.write(new File(home, "notes.txt"), "hello\n");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        // A LocationLoader given the file's name on the first panel's plug-in opens the editor in
        // a window of its own, titled with that name.
        TestSupport.onEdt(() -> new LocationLoader(main.getPluginPanel().getPanel(0).getPlugIn(), "notes.txt").load());
        JFrame window = TestSupport.frame("notes.txt");
        JEditorPane editor = TestSupport.find(window, JEditorPane.class, e -> true);
        // The plug-in is taken once the window shows; its location is later seen to follow the
        // Save As, so it is the editor's.
        PlugIn plugIn = TestSupport.model(main).getPlugIn();
        assertTrue(editor.isEditable());
        assertNotNull(editor.getClientProperty("linehilight"));

        TestSupport.onEdt(() -> editor.replaceSelection("A"));
        // An unsaved change adds " *" to the title; a save removes it.
        assertEquals("notes.txt *", window.getTitle());
        TestSupport.key(editor, "control Z");
        assertEquals("hello\n", editor.getText());
        // Redo brings back "Ahello\n", which is what the save writes.
        TestSupport.key(editor, "control Y");
        TestSupport.click(window, "Save");
        assertEquals("Ahello\n", TestSupport.read(notes));
        assertEquals("notes.txt", window.getTitle());

        // Cutting the first character leaves "hello\n"; copying its first two characters and
        // pasting them at the end gives "hello\nhe".
        TestSupport.onEdt(() -> editor.select(0, 1));
        TestSupport.click(window, "Cut");
        TestSupport.onEdt(() -> editor.select(0, 2));
        TestSupport.click(window, "Copy");
        TestSupport.onEdt(() -> editor.setCaretPosition(editor.getDocument().getLength()));
        TestSupport.click(window, "Paste");
        assertEquals("hello\nhe", editor.getText());

        // An unknown encoding fails the save before the file is emptied, and a file not read in it
        // leaves the panel without a location, so no save overwrites it.
        TestSupport.later(item(window, "Set Encoding...")::doClick);
        TestSupport.answer("Encoding", "encoding.type", "nonsense");
        TestSupport.later(item(window, "Save")::doClick);
        // The failed save shows an error, and the file still holds the text saved before.
        TestSupport.click(TestSupport.dialog("Error"), "OK");
        assertEquals("Ahello\n", TestSupport.read(notes));
        TestSupport.later(() -> new LocationLoader(plugIn, notes.getPath()).load());
        TestSupport.click(TestSupport.dialog("Error"), "OK");
        // The failed read clears the location but keeps the editor's text.
        TestSupport.waitFor(() -> plugIn.getCurrentLocation() == null);
        assertEquals("hello\nhe", editor.getText());

        // The encoding set is the panel's: the file saved as is read back in it, and the save on
        // closing writes in it too.
        TestSupport.later(item(window, "Set Encoding...")::doClick);
        TestSupport.answer("Encoding", "encoding.type", "UTF-16");
        File copy = new File(home, "copy.txt");
        TestSupport.later(item(window, "Save As...")::doClick);
        TestSupport.answer("Save as", "save.file", copy.getPath());
        // Save As moves the panel's location to the new file once that file is written.
        TestSupport.waitFor(() -> plugIn.getCurrentLocation().getName().getBaseName().equals("copy.txt"));
        assertEquals("hello\nhe", editor.getText());

        TestSupport.onEdt(() -> editor.replaceSelection("B"));
        // Closing runs later, because the Save question it raises is modal.
        TestSupport.later(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        TestSupport.click(TestSupport.dialog("Save"), "Yes");
        TestSupport.waitFor(() -> !window.isDisplayable());
        // Decoding the file as UTF-16 shows that the save on closing used the panel's encoding.
        assertEquals("Bhello\nhe", new String(Files.readAllBytes(copy.toPath()), "UTF-16"));
    }
}

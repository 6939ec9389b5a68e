/*
 * Opens words.txt in an editor frame through LocationLoader, then drives the Find / Replace dialog
 * and the F3 keys. Each step checks the selection start and text, or the whole text. fields.get(0)
 * is taken as the search text and get(1) as the replacement, in the order findAll returns them.
 */
package drarozo;

import static org.junit.Assert.assertEquals;

import drarozo.misc.LocationLoader;
import drarozo.ui.MainPanel;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class FindReplaceTest {

    /**
     * Returns "start:selected text" read on the event thread. With nothing selected, the part
     * after the colon is null.
     */
    private static String selected(JEditorPane editor) throws Exception {
        String[] text = new String[1];
        TestSupport.onEdt(() -> text[0] = editor.getSelectionStart() + ":" + editor.getSelectedText());
        return text[0];
    }

    @Test(timeout = 60000)
    public void findsOnAndBackWithF3ByCaseAndRegexAndReplaces() throws Exception {
        File home = TestSupport.home();
        // Offsets: xxxx is at 0, twotwo at 5, and Two at 12.
        TestSupport.write(new File(home, "words.txt"), "xxxx twotwo Two");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        TestSupport.onEdt(() -> new LocationLoader(main.getPluginPanel().getPanel(0).getPlugIn(), "words.txt").load());
        JFrame window = TestSupport.frame("words.txt");
        JEditorPane editor = TestSupport.find(window, JEditorPane.class, e -> true);
        TestSupport.click(window, "Find / Replace...");
        JDialog dialog = TestSupport.dialog("Find / Replace");
        List<JTextField> fields = TestSupport.findAll(dialog, JTextField.class, f -> true);
        TestSupport.onEdt(() -> fields.get(0).setText("two"));

        TestSupport.click(dialog, "Find Next");
        assertEquals("5:two", selected(editor));
        TestSupport.key(editor, "F3");
        assertEquals("8:two", selected(editor));
        TestSupport.key(editor, "shift F3");
        assertEquals("5:two", selected(editor));
        // After this click, F3 reaches Two at 12, so the search now ignores case. The second click
        // on Match case further down turns case matching on again.
        TestSupport.click(dialog, "Match case");
        TestSupport.click(dialog, "Find Next");
        TestSupport.key(editor, "F3");
        assertEquals("12:Two", selected(editor));
        TestSupport.click(dialog, "Search backwards");
        TestSupport.click(dialog, "Find Next");
        // Searching backwards from 12 finds the two at 8.
        assertEquals("8:two", selected(editor));

        TestSupport.onEdt(() -> fields.get(0).setText("zzz"));
        TestSupport.click(dialog, "Find Next");
        // A failed search keeps the previous selection.
        assertEquals("8:two", selected(editor));

        TestSupport.click(dialog, "Search backwards");
        TestSupport.click(dialog, "Match case");
        TestSupport.click(dialog, "Regular expression");
        TestSupport.onEdt(() -> { fields.get(0).setText("t.o"); fields.get(1).setText("X"); });
        TestSupport.click(dialog, "Replace All");
        // With case matched, t.o hits both twos but not Two.
        assertEquals("xxxx XX Two", editor.getText());
        TestSupport.click(dialog, "Regular expression");
        TestSupport.onEdt(() -> { fields.get(0).setText("X"); fields.get(1).setText("XY"); });
        TestSupport.click(dialog, "Replace All");
        // Without regex, X is literal; each X becomes XY, so XX turns into XYXY.
        assertEquals("xxxx XYXY Two", editor.getText());
        TestSupport.onEdt(() -> { editor.setCaretPosition(0); fields.get(0).setText("XY"); fields.get(1).setText("1"); });
        TestSupport.click(dialog, "Replace");
        // Replace from the caret at 0 changes the first XY, at 5, and then selects the next one at
        // 6.
        assertEquals("xxxx 1XY Two", editor.getText());
        assertEquals("6:XY", selected(editor));

        // A regex search after one that found nothing starts at the start; F3 and Find Next go on.
        TestSupport.click(dialog, "Regular expression");
        // The selection at 2 is set before the failed search, so finding x at 0 shows the search
        // restarted from the start.
        TestSupport.onEdt(() -> { editor.select(2, 3); fields.get(0).setText("zzz"); });
        TestSupport.click(dialog, "Find Next");
        TestSupport.onEdt(() -> fields.get(0).setText("x"));
        TestSupport.click(dialog, "Find Next");
        assertEquals("0:x", selected(editor));
        TestSupport.key(editor, "F3");
        assertEquals("1:x", selected(editor));
        TestSupport.click(dialog, "Find Next");
        assertEquals("2:x", selected(editor));
        // The caret is at the end of the text, past the only Two at 9, yet Replace still changes
        // it.
        TestSupport.onEdt(() -> { editor.setCaretPosition(12); fields.get(0).setText("Two"); fields.get(1).setText("T"); });
        TestSupport.click(dialog, "Replace");
        assertEquals("xxxx 1XY T", editor.getText());

        TestSupport.click(dialog, "Regular expression");
        TestSupport.onEdt(() -> { editor.setText("x\r\nx\r\n\r\n"); fields.get(0).setText("x"); fields.get(1).setText("yyyy"); });
        TestSupport.click(dialog, "Replace All");
        // The \r\n pairs survive Replace All, and only each x becomes yyyy.
        assertEquals("yyyy\r\nyyyy\r\n\r\n", editor.getText());
    }
}

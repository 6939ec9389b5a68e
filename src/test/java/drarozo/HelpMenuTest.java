/*
 * Drives the Help menu of a started main window and checks what each item leads to: the About
 * dialog, the help index in an HTML viewer frame, web pages handed to the system browser, the
 * registration dialog and the Tip of the Day cycle. Each test starts the program with tips at
 * start-up off, presses a menu item on the main window's menu bar, then looks up the resulting
 * window by title or polls browser.txt in the test home for the recorded openURL call.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import drarozo.model.GlobalModel;
import drarozo.ui.UiUtil;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Help menu. Surefire puts a stand-in for the browser command first on the PATH
 * (src/test/bin/firefox), which records what it is given in browser.txt.
 */
public class HelpMenuTest {

    private File home;
    private GlobalModel model;

    @Before
    public void start() throws Exception {
        home = TestSupport.home();
        model = TestSupport.model(TestSupport.start("-TipAtStartUp", "No"));
    }

    @After
    public void close() {
        // Every window is disposed, not only the main one, so a dialog left open by a failing
        // assertion cannot be found by its title in a later test.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    private static void menu(String item) {
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), item);
    }

    /**
     * Gives an empty string while browser.txt does not exist yet, so waitFor can poll it with
     * contains() without handling the IOException.
     */
    private String browsed() {
        try {
            return TestSupport.read(new File(home, "browser.txt"));
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void aboutShowsNameVersionAndCopyrightOverTheWindow() throws Exception {
        menu("About DraroZo...");
        JDialog about = TestSupport.dialog("About DraroZo");
        String text = TestSupport.find(about, JLabel.class, l -> true).getText();
        assertTrue(text, text.contains("DraroZo") && text.contains("Version 1.4") && text.contains("Copyright"));
        assertSame(TestSupport.mainWindow(), about.getOwner());
        TestSupport.click(about, "OK");
        assertFalse(about.isShowing());
    }

    @Test
    public void indexOpensTheHelpInAnHtmlViewerWindow() throws Exception {
        menu("Help Index");
        JFrame help = TestSupport.frame("index.html");
        assertEquals("HTMLViewer", UiUtil.findViewPanel(help).getPlugIn().getSettingFile());
        JEditorPane page = TestSupport.find(help, JEditorPane.class, p -> true);
        TestSupport.waitFor(() -> TestSupport.pageText(page).contains("DraroZo Help"));
    }

    @Test
    public void webPagesGoToTheSystemBrowser() throws Exception {
        menu("Help Online");
        TestSupport.waitFor(() -> browsed().contains("openURL(http://www.filetool.example/)"));
        menu("Ant Manual");
        TestSupport.waitFor(() -> browsed().contains("openURL(https://ant.apache.org/manual/)"));
    }

    @Test
    public void registerOpensTheRegistrationPageAndTellsHowButMakesNoKey() throws Exception {
        menu("Register...");
        JDialog register = TestSupport.dialog("Register DraroZo");
        TestSupport.waitFor(() -> browsed().contains("openURL(http://www.filetool.example/register.html)"));
        TestSupport.click(register, "Close");
        assertFalse(new File(home, "registrationDraroZo.txt").exists());
        // Closing the dialog writes no key file, yet checkRegistration still returns true.
        assertTrue(DraroZo.checkRegistration());
    }

    @Test
    public void tipOfTheDayGoesThroughEveryTipAndTurnsTipsAtStartUpOn() throws Exception {
        menu("Tip of the Day...");
        JDialog tips = TestSupport.dialog("Tip of the Day");
        JTextArea tip = TestSupport.find(tips, JTextArea.class, t -> true);
        Set<String> seen = new HashSet<String>();
        // Set.add returns false on the first text already seen, so the loop stops after one full
        // cycle; ten distinct texts means ten tips come up before one repeats.
        while (seen.add(tip.getText()))
            TestSupport.click(tips, "Next Tip");
        assertEquals(10, seen.size());
        // The program was started with TipAtStartUp at No, so one click on the check box turns it
        // to Yes.
        TestSupport.click(tips, "Show tips at start-up");
        assertEquals("Yes", model.getParam("TipAtStartUp"));
    }
}

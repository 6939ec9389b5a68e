/*
 * Drives the applet panel end to end with real mouse clicks and dialog answers, checking the exact
 * order of SampleApplet's life-cycle calls. One test rewrites lib/Applet.ini between steps to try
 * an applet started on focus with asked parameters, a page chosen through the Applet... menu,
 * pages with an https code base or a missing class, and a class named in the settings alone.
 * SampleApplet.CALLS and SampleApplet.last are static and shared by all steps, so later steps
 * clear the list before new calls are expected.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.plugins.generic.AppletPanel;
import drarozo.ui.MainPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AppletPanelTest {

    /**
     * Clicks through java.awt.Robot at the component's centre in screen coordinates, so the
     * component must be showing and a display must exist; the click passes through the real event
     * queue like a user's.
     */
    private static void click(Component component) throws Exception {
        Point point = new Point(component.getWidth() / 2, component.getHeight() / 2);
        SwingUtilities.convertPointToScreen(point, component);
        Robot robot = new Robot();
        robot.mouseMove(point.x, point.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * Polls for up to 5000 ms until the recorded calls equal the given list exactly and in order;
     * on time-out the failure lists the calls actually made.
     */
    private static void waitForCalls(String... calls) throws Exception {
        try {
            TestSupport.waitFor(() -> SampleApplet.CALLS.equals(Arrays.asList(calls)), 5000);
        } catch (AssertionError e) {
            throw new AssertionError("calls: " + SampleApplet.CALLS);
        }
    }

    @Test
    public void appletRunsWithItsParametersWhileFocusedThenFromAPageUntilClosed() throws Exception {
        File home = TestSupport.home();
        File settings = TestSupport.write(new File(home, "lib/Applet.ini"),
            "ViewPanel=drarozo.plugins.generic.AppletPanel\nFileTypes=.html\n");
        // StartOnFocus delays the applet until its panel is clicked, Applet.Greeting becomes a
        // parameter, and the Ask. keys make the panel ask for User, default guest, and an empty
        // Password.
        TestSupport.write(settings, TestSupport.read(settings) + "StartOnFocus=Yes\nApplet.Greeting=Hi\nAsk.User=guest\nAsk.Password=\n");
        URL page = TestSupport.class.getResource("/applet/page.html");
        URL classes = new URL(page, "../");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>1",
            "Applet[AppletClass=drarozo.SampleApplet,AppletClassPath=" + classes + "]");
        AppletPanel panel = (AppletPanel) main.getPluginPanel().getPanel(1);
        // Nothing has run yet: with StartOnFocus the applet waits for the first click.
        assertTrue(SampleApplet.CALLS.isEmpty());

        click(TestSupport.find(panel, JLabel.class, label -> true));
        TestSupport.find(TestSupport.dialog("Set parameters"), JPasswordField.class, f -> "Password".equals(f.getName()));
        TestSupport.answer("Set parameters", "User", "Ann");
        waitForCalls("init", "start");
        assertEquals("Hi", SampleApplet.last.getParameter("Greeting"));
        assertEquals("Ann", SampleApplet.last.getParameter("User"));
        assertEquals(classes, SampleApplet.last.getCodeBase());
        // Clicking the other panel takes the focus away, which stops the applet; clicking the
        // applet then starts it again without a new init.
        click(main.getPluginPanel().getPanel(0));
        waitForCalls("init", "start", "stop");
        click(SampleApplet.last);
        waitForCalls("init", "start", "stop", "start");

        // Without AppletClass the panel asks for a location: the page opens in an applet panel.
        TestSupport.write(settings, "ViewPanel=drarozo.plugins.generic.AppletPanel\nFileTypes=.html\n");
        SampleApplet.CALLS.clear();
        JMenuItem item = TestSupport.find(TestSupport.mainWindow().getJMenuBar(), JMenuItem.class,
            menuItem -> "Applet...".equals(menuItem.getText()));
        // The click is queued with later so that this thread stays free to answer the location
        // dialog it opens.
        TestSupport.later(item::doClick);
        TestSupport.answer("Applet Location", "AppletLocation", new File(page.toURI()).getPath());
        waitForCalls("stop", "init", "start"); // the first applet lost the focus
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JFrame
            && "Applet".equals(((JFrame) w).getTitle()))); // the asking panel has no window
        assertEquals("Hello from the page", SampleApplet.last.getParameter("Greeting"));
        assertEquals(classes, SampleApplet.last.getCodeBase());
        assertEquals(page, SampleApplet.last.getDocumentBase());
        assertEquals(new Dimension(315, 110), SampleApplet.last.getParent().getPreferredSize());

        Window window = SwingUtilities.getWindowAncestor(SampleApplet.last);
        // A closing event sent on the event thread ends the applet with stop and then destroy.
        TestSupport.onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        waitForCalls("stop", "init", "start", "stop", "destroy");

        // A code base over https and a width in percent; a class that is missing is reported.
        File sized = TestSupport.write(new File(home, "sized.html"),
            "<applet code=\"drarozo.SampleApplet\" codebase=\"https://localhost/x/\" width=\"50%\"></applet>");
        SampleApplet.CALLS.clear();
        TestSupport.later(item::doClick);
        TestSupport.answer("Applet Location", "AppletLocation", sized.getPath());
        waitForCalls("init", "start");
        assertEquals(new URL("https://localhost/x/"), SampleApplet.last.getCodeBase());
        File missing = TestSupport.write(new File(home, "missing.html"), "<applet code=\"drarozo.NoSuchApplet\"></applet>");
        TestSupport.later(item::doClick);
        TestSupport.answer("Applet Location", "AppletLocation", missing.getPath());
        // No applet call is awaited here: the missing class only produces an Error dialog, which
        // is dismissed.
        TestSupport.click(TestSupport.dialog("Error"), "OK");

        // Named by AppletClass, the applet shows in a window large enough to see it.
        TestSupport.write(settings, "ViewPanel=drarozo.plugins.generic.AppletPanel\nAppletClass=drarozo.SampleApplet\n");
        SampleApplet.CALLS.clear();
        TestSupport.later(item::doClick);
        // With AppletClass in the settings the menu item starts the applet at once, without asking
        // for a location.
        waitForCalls("init", "start");
        assertTrue(SampleApplet.last.getWidth() > 300 && SampleApplet.last.getHeight() > 300);
    }
}

package drarozo;

import drarozo.model.GlobalModel;
import drarozo.model.ResourceCopier;
import drarozo.ui.MainPanel;
import drarozo.ui.MainWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs the program in the test's working folder (surefire's, one JVM per test class) and drives
 * its windows the way a user does.
 */
public class TestSupport {

    /** The files that the launcher unpacks on the first run. */
    public static final String[] RESOURCES = { "InstalledPanels.txt", "DemoPanel1.ini", "Explorer.ini",
        "lib/Applet.ini", "lib/Bookmarks.ini", "lib/CommandLine.ini", "lib/DirectoryTable.ini",
        "lib/DirectoryTree.ini", "lib/HTMLViewer.ini", "lib/ImageViewer.ini", "lib/JPanel.ini",
        "lib/MegaToolbar.ini", "lib/TextEditor.ini", "lib/Thumbnails.ini", "macros/Demo1.xml",
        "tasks/actions.xml", "tasks/cmdline.xml", "tasks/compression.xml", "tasks/copy.xml",
        "tasks/create.xml", "tasks/cvs.xml", "tasks/delete.xml", "tasks/execute.xml",
        "tasks/fileinfo.xml", "tasks/install.xml", "tasks/java.xml", "tasks/move.xml",
        "tasks/network.xml", "tasks/replace.xml", "tasks/url2file.xml" };

    /**
     * The working folder, emptied.
     */
    public static File emptyHome() throws IOException {
        // Everything under user.dir is deleted, so tests must run in a scratch working folder, as
        // surefire's is.
        File home = new File(System.getProperty("user.dir"));
        File[] files = home.listFiles();
        // listFiles gives null for a missing or unreadable folder; the loop then does nothing.
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        return home;
    }

    /**
     * The working folder as the first run leaves it.
     */
    public static File home() throws IOException {
        File home = emptyHome();
        // DraroZo.ini marks the root of the test classpath; resolving "." against it gives that
        // folder, from which the resources are copied.
        URL classes = TestSupport.class.getResource("/DraroZo.ini");
        // Copies the same set the launcher unpacks on a first run, without starting the launcher.
        ResourceCopier.copy(RESOURCES, new URL(classes, "."), home);
        return home;
    }

    /**
     * Depth first, since File.delete fails on a folder that still has entries; a failed delete is
     * ignored.
     */
    public static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        file.delete();
    }

    public static File write(File file, String content) throws IOException {
        // Creates missing folders, such as lib after emptyHome.
        file.getParentFile().mkdirs();
        // Replaces the whole file, written in UTF-8.
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Reads a page's text under its document's lock, as a page loads on a thread of its own.
     */
    public static String pageText(JEditorPane page) {
        // A one-element array lets the lambda hand the text back.
        String[] text = { "" };
        // render holds the document's read lock while getText runs, so a page still loading is not
        // read half-written.
        page.getDocument().render(() -> text[0] = page.getText());
        return text[0];
    }

    /**
     * Starts the program as its launcher does and returns its main panel.
     */
    public static MainPanel start(String... args) throws Exception {
        // The interface is built on the event thread; the test thread then polls until the window
        // shows.
        onEdt(() -> new DraroZo().showInterface(args));
        waitFor(() -> mainWindow() != null && mainWindow().isShowing());
        // Without a window manager Java now and then takes the window to be at 0,0 while it is
        // shown elsewhere; moving it puts it where Java thinks it is, where the mouse clicks go.
        Window window = mainWindow();
        onEdt(() -> {
            Point at = window.getLocation();
            // Two moves, since setting the location it already has may not move the window at all.
            window.setLocation(at.x + 1, at.y);
            window.setLocation(at);
        });
        return mainWindow().getMainPanel();
    }

    public static MainWindow mainWindow() {
        Frame[] frames = Frame.getFrames();
        // Searched from the last frame, so a main window opened later, such as the New Window
        // clone, is returned; disposed frames stay in getFrames and are skipped by isDisplayable.
        for (int i = frames.length - 1; i >= 0; i--)
            if (frames[i] instanceof MainWindow && frames[i].isDisplayable())
                return (MainWindow) frames[i];
        return null;
    }

    public static GlobalModel model(MainPanel panel) {
        return panel.getModel().getGlobalModel();
    }

    public static void onEdt(Runnable task) throws Exception {
        // On the event thread the task runs in place, as invokeAndWait throws an Error there.
        if (SwingUtilities.isEventDispatchThread())
            task.run();
        else
            SwingUtilities.invokeAndWait(task);
    }

    /**
     * Runs the task on the event thread without waiting, for tasks that open modal dialogs.
     */
    public static void later(Runnable task) {
        // invokeAndWait would block until the modal dialog closed, which only the test itself can
        // do.
        SwingUtilities.invokeLater(task);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // 15000 ms, that is 15 seconds.
        waitFor(condition, 15000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            final boolean[] met = new boolean[1];
            // The condition reads Swing state, so it is evaluated on the event thread.
            onEdt(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            // Checked after the condition, so the condition is tried at least once, even with a
            // timeout of 0.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting");
            // The 50 ms pause between tries lets the event thread go on with its work.
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a showing dialog with the given title.
     */
    public static JDialog dialog(String title) throws Exception {
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                    found[0] = (JDialog) window;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits for a showing window of its own, a panel's, with the given title.
     */
    public static JFrame frame(String title) throws Exception {
        final JFrame[] found = new JFrame[1];
        waitFor(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof JFrame && window.isShowing() && title.equals(((JFrame) window).getTitle()))
                    found[0] = (JFrame) window;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Presses the key, e.g. "control Z", on the component as its key bindings take it.
     */
    public static void key(JComponent component, String key) throws Exception {
        KeyStroke stroke = KeyStroke.getKeyStroke(key);
        // Goes through the component's key bindings directly, so it needs no focus; only
        // KEY_PRESSED is sent, no release or typed event.
        onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(component, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), stroke.getModifiers(), stroke.getKeyCode(), KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * All components of the type below the root that the filter takes, in order.
     */
    public static <T> List<T> findAll(Container root, Class<T> type, Predicate<T> filter) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            // Depth first in component order: a match comes before the matches inside it.
            if (type.isInstance(child) && filter.test(type.cast(child)))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(findAll((Container) child, type, filter));
        }
        // A menu's items sit in its popup menu, not among the menu's own components.
        if (root instanceof javax.swing.JMenu)
            found.addAll(findAll(((javax.swing.JMenu) root).getPopupMenu(), type, filter));
        return found;
    }

    public static <T> T find(Container root, Class<T> type, Predicate<T> filter) {
        List<T> found = findAll(root, type, filter);
        // Several matches are allowed; the first in findAll's order is taken.
        if (found.isEmpty())
            throw new AssertionError("No " + type.getSimpleName() + " found");
        return found.get(0);
    }

    /**
     * Clicks the button with the given text.
     */
    public static void click(Container root, String text) throws Exception {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        // Waits for the click's actions to finish, so a button that opens a modal dialog must go
        // through press.
        onEdt(button::doClick);
    }

    /**
     * Clicks the middle of the left end of the area of the component with the mouse, holding
     * the key when one is given.
     */
    public static void mouse(Component component, Rectangle area, int count, int key) throws Exception {
        // 10 pixels in from the left edge, halfway down: an area at 100,40 of 200 by 20 gives
        // 110,50.
        Point point = new Point(area.x + 10, area.y + area.height / 2);
        // Robot works in screen coordinates.
        SwingUtilities.convertPointToScreen(point, component);
        Robot robot = new Robot();
        robot.mouseMove(point.x, point.y);
        // key is a KeyEvent code; 0 means no key is held.
        if (key != 0)
            robot.keyPress(key);
        for (int i = 0; i < count; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        if (key != 0)
            robot.keyRelease(key);
        // Returns only after the event queue has handled the clicks.
        robot.waitForIdle();
    }

    /**
     * Clicks the button with the given text without waiting, for buttons that open modal dialogs.
     */
    public static void press(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        later(button::doClick);
    }

    /**
     * Fills the named fields of the dialog, in pairs of name and value, and chooses OK.
     */
    public static void answer(String title, String... fields) throws Exception {
        JDialog dialog = dialog(title);
        onEdt(() -> {
            // Fields come in pairs of name and value; an odd count makes fields[i + 1] run past
            // the end.
            for (int i = 0; i < fields.length; i += 2) {
                final String name = fields[i];
                // Each text field is found by its component name, not by its label.
                find(dialog, JTextComponent.class, t -> name.equals(t.getName())).setText(fields[i + 1]);
            }
        });
        click(dialog, "OK");
    }

    /**
     * Runs a command and returns its exit code.
     */
    public static int run(String... command) throws Exception {
        // inheritIO sends the command's output to the test's console; waitFor blocks until the
        // command exits.
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    /**
     * The name and a new random password of the system user that the tests of remote shells log
     * in as (made the first time; needs root).
     */
    public static String[] loginUser() throws Exception {
        String user = "drarozotest";
        // A new random password on every call: a letter, then the hex digits of a random int.
        String password = "t" + Integer.toHexString(new SecureRandom().nextInt());
        // The user is added only when id does not find it; the result of useradd is not checked.
        if (run("id", user) != 0)
            run("useradd", "-m", "-s", "/bin/sh", user);
        Process chpasswd = new ProcessBuilder("chpasswd").start();
        // chpasswd reads user:password lines on its standard input; closing the stream ends that
        // input so chpasswd can finish.
        chpasswd.getOutputStream().write((user + ":" + password + "\n").getBytes("UTF-8"));
        chpasswd.getOutputStream().close();
        chpasswd.waitFor();
        return new String[] { user, password };
    }

    /**
     * Waits until a server listens on the loopback port.
     */
    public static void waitForPort(int port) throws Exception {
        waitFor(() -> {
            // A connection that opens shows the port listens; the socket is closed at once.
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }
}

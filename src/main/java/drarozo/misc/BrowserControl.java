package drarozo.misc;

import java.applet.Applet;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Opens a URL in a browser, trying the applet context first, then java.awt.Desktop, then a
 * platform-specific external command.
 */
public class BrowserControl {

    private static Applet applet;

    /**
    * Display a file in the system browser.  If you want to display a
    * file, you must include the absolute path name.
    *
    * @param url the file's url (the url must start with .
    * either "http://" or "file://").
    */
    public static void open(String url) {
        // Any Throwable from the first two routes, including a missing Desktop class or an
        // unsupported browse action, falls through to the command route.
        try {
            // use the applet context if available, else the Desktop API
            if (applet != null) {
                // showDocument only asks the hosting browser to open the page; no result or error
                // about the outcome comes back.
                applet.getAppletContext().showDocument(new URL(url), "_blank");
            } else {
                openWithDesktop(url);
            }
        }
        catch (Throwable e) {
            openWithCommand(url);
        }
    }

    /**
     * Once an applet is set, every open call goes through its context instead of the Desktop API.
     */
    public static void setApplet(Applet applet) {
        BrowserControl.applet = applet;
    }

    /**
     * Desktop and URI are reached by reflection, so the code needs no compile-time link to
     * java.awt.Desktop and can load on runtimes that lack it.
     */
    public static void openWithDesktop(String url) throws
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        Class desktopClass = Class.forName("java.awt.Desktop");
        Object desktop = desktopClass.getMethod("getDesktop").invoke(null);
        Class uriClass = Class.forName("java.net.URI");
        // A malformed URL fails here as an InvocationTargetException wrapping the
        // URISyntaxException, which sends open to the command fallback.
        Object uri = uriClass.getConstructor(String.class).newInstance(url);
        desktopClass.getMethod("browse", uriClass).invoke(desktop, uri);
    }

    /**
     * Launch the default browser by running a platform-specific command.
     *
     * @param url the file's url (the url must start with.
     * either "http://" or "file://").
     */
    public static void openWithCommand(String url) {
        // The OS name is read once, and Windows is checked before Mac.
        boolean windows = isWindows();
        boolean mac = isMac();
        String cmd = null;
        try {
            if (windows) {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                cmd = "rundll32 url.dll,FileProtocolHandler " + url;
                // The URL is appended into a single command string, and exec splits it on
                // whitespace, so a URL containing spaces becomes several arguments.
                Runtime.getRuntime().exec(cmd);
            } else if (mac) {
                // cmd = 'open http://...'
                cmd = "open " + url;
                Runtime.getRuntime().exec(cmd);
            } else {
                // assume Unix or Linux
                cmd = "firefox -remote openURL(" + url + ")";
                // Only the Unix branch waits for the process, because the exit code decides
                // whether to retry.
                Process p = Runtime.getRuntime().exec(cmd);
                try {
                    int exitCode = p.waitFor();
                    if (exitCode != 0) {
                        // A nonzero exit from the remote call starts a new firefox process with
                        // the URL instead.
                        cmd = "firefox " + url;
                        p = Runtime.getRuntime().exec(cmd);
                    }
                } catch (InterruptedException x) {
                    System.err.println(
                            "Error bringing up browser, cmd='" +
                            cmd + "'");
                    System.err.println(
                            "Caught: " + x);
                }
            }
        } catch (IOException x) {
            // couldn't exec browser
            System.err.println(
                    "Could not invoke browser, command=" + cmd);
            System.err.println(
                    "Caught: " + x);
        }
    }

    /**
     * A null os.name property gives false here rather than an exception.
     */
    public static boolean isWindows() {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.startsWith("Windows")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMac() {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.startsWith("Mac OS X")) {
            return true;
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        // Simplistic test case
        open("http://www.javaworld.com");
    }
}

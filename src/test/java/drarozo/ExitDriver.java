package drarozo;

import drarozo.ui.MainWindow;

import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

/**
 * Starts the program, then chooses File > Exit ("menu") or closes its window ("window"). If the
 * program is still running a while later, it ends with status 3.
 */
public class ExitDriver {

    public static void main(String[] args) throws Exception {
        TestSupport.start("-TipAtStartUp", "No");
        MainWindow window = TestSupport.mainWindow();
        if (args[0].equals("menu")) {
            JMenuItem exit = TestSupport.find(window.getJMenuBar().getMenu(0), JMenuItem.class,
                item -> "Exit".equals(item.getText()));
            // Run later, so that main goes on to the timeout below.
            TestSupport.later(exit::doClick);
        } else {
            TestSupport.later(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        }
        // If neither way has ended the program after 30 seconds, status 3 shows that it kept
        // running.
        Thread.sleep(30000);
        System.exit(3);
    }
}

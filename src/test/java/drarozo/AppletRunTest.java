/*
 * Runs the program as an applet whose stub is an AppletHost, with user.home pointed at an empty
 * folder. It checks that init and start copy the resources into the working folder without
 * replacing a settings file already there, then builds by hand, on the event thread, what start
 * builds on the program's site and checks the embedded menu bar and the first panel's location.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import drarozo.model.Resource;
import drarozo.plugins.generic.AppletHost;
import drarozo.ui.MainPanel;
import drarozo.ui.component.AppletFrame;
import drarozo.ui.component.MenuBar;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The program as an applet, its host played by AppletHost as in the README.
 */
public class AppletRunTest {

    @Test
    public void initCopiesTheResourcesIntoTheWorkingFolderAndTheProgramRunsInsideTheApplet() throws Exception {
        File home = TestSupport.emptyHome();
        System.setProperty("user.home", home.getPath());
        File folder = new File(home, ".examplesoft/DraroZo");
        URL classes = new URL(TestSupport.class.getResource("/DraroZo.ini"), ".");
        // A file already in the folder is kept: here settings with one menu.
        String settings = TestSupport.read(new File(new URL(classes, "DraroZo.ini").toURI()));
        // (?m) lets ^ and $ match at line ends, so the first Menu line becomes Menu=File and the
        // kept file can be told from a fresh copy by its single menu.
        TestSupport.write(new File(folder, "DraroZo.ini"), settings.replaceFirst("(?m)^Menu=.*$", "Menu=File"));

        DraroZo applet = new DraroZo();
        AppletHost host = new AppletHost(classes, new URL(classes, "page.html"));
        Hashtable parameters = new Hashtable();
        parameters.put("SettingFile", "DraroZo");
        parameters.put("ActionFile", "Actions.txt");
        host.addParameters(parameters);
        applet.setStub(host);
        TestSupport.onEdt(() -> {
            applet.init();
            applet.start();
        });
        assertEquals(folder.getAbsolutePath(), System.getProperty("user.dir"));
        assertTrue(new File(folder, "lib/Applet.ini").isFile() && new File(folder, "Actions.txt").isFile());
        // A page off the program's site shows nothing.
        assertEquals(0, applet.getContentPane().getComponentCount());

        // What start() builds on the site's pages.
        final MainPanel[] main = new MainPanel[1];
        // One-element arrays carry the components out of the event-thread lambdas, which can only
        // capture effectively final variables.
        final JFrame[] frames = new JFrame[2];
        TestSupport.onEdt(() -> {
            frames[0] = new AppletFrame(applet);
            main[0] = new MainPanel(frames[0], Resource.getAppletArguments(applet, new String[] { "SettingFile", "ActionFile" }));
            applet.getContentPane().add(main[0]);
            frames[1] = new JFrame("page");
            frames[1].getContentPane().add(applet);
            frames[1].pack();
            frames[1].setVisible(true);
        });
        assertTrue(main[0].getModel().getRsc().isEmbedded());
        // Embedded in the applet, the menu bar sits inside the main panel instead of on the frame.
        assertNull(frames[0].getJMenuBar());
        MenuBar menuBar = TestSupport.find(main[0], MenuBar.class, bar -> true);
        assertEquals(1, menuBar.getMenuCount());
        assertTrue(menuBar.isShowing());
        assertEquals(folder.getAbsolutePath(),
            main[0].getPluginPanel().getPanel(0).getPlugIn().getCurrentLocation().getName().getPath());
    }
}

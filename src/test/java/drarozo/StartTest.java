/*
 * Launches the program through its launcher on an emptied working folder, then checks the unpacked
 * files, the main window's menus, its two toolbars and its two directory tables, and the tip of
 * the day. A second launch on the same folder shows that the first run's files are kept.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.plugins.PanelGroup;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.MainPanel;
import drarozo.ui.MainWindow;
import drarozo.ui.component.PanelToolbar;
import drarozo.ui.component.TipOfTheDayDialog;

import java.awt.Window;
import java.io.File;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstRunUnpacksTheFilesAndOpensTheWindowOnTheWorkingFolder() throws Exception {
        // Emptying the folder makes this a first run, so the launcher has files to unpack.
        File home = TestSupport.emptyHome();
        ACLauncher.main(new String[] { "-nosplashscreen" });
        for (String name : TestSupport.RESOURCES)
            assertTrue(name, new File(home, name).isFile() || name.equals("lib/Thumbnails.ini"));
        TestSupport.waitFor(() -> TestSupport.mainWindow() != null && TestSupport.mainWindow().isShowing());
        MainWindow window = TestSupport.mainWindow();
        MainPanel main = window.getMainPanel();
        assertTrue(window.getJMenuBar().getMenuCount() > 0);
        assertEquals(2, TestSupport.findAll(main, PanelToolbar.class, t -> true).size());
        PanelGroup group = main.getPluginPanel();
        assertEquals(2, group.getPanelCount());
        for (int i = 0; i < 2; i++) {
            DirectoryTablePanel table = (DirectoryTablePanel) group.getPanel(i);
            // A folder's URI path ends in a slash that the table's location lacks, so the slash is
            // cut before comparing: "/work/" becomes "/work".
            assertEquals(home.toURI().getPath().replaceAll("/$", ""),
                table.getPlugIn().getCurrentLocation().getName().getPath());
            // Each table lists every entry of the folder, one per row.
            assertEquals(home.list().length, table.getTable().getRowCount());
            // The first table is the active one, marked by its border.
            assertEquals(i == 0, ((LineBorder) table.getBorder()).getLineColor()
                .equals(UIManager.getColor("List.selectionBackground")));
        }
        TestSupport.dialog("DraroZo");
        TestSupport.waitFor(() -> {
            for (Window shown : Window.getWindows())
                if (shown.isShowing() && shown instanceof TipOfTheDayDialog)
                    return true;
            return false;
        });

        // A second start unpacks nothing: what the first run left stays.
        File settings = new File(home, "lib/DirectoryTable.ini");
        // The appended line marks the file, so a second launch that unpacked again would be seen
        // to drop it.
        TestSupport.write(settings, TestSupport.read(settings) + "# changed\n");
        ACLauncher.main(new String[0]);
        assertTrue(TestSupport.read(settings).endsWith("# changed\n"));
    }
}

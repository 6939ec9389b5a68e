/*
 * Checks the Go To dialog, the Go menu's fixed places, the reload actions, and the Parents, Roots
 * and Historic menus. It also checks the toolbar combo box and opening a map entry in a new panel
 * of a given kind. Each check compares the active plug-in's location path with an expected
 * canonical path. goTo answers the Choose New Location dialog's GotoLocation field. close disposes
 * every window after each test.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import drarozo.actions.VectorMapAction;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.UiUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class GoToTest {

    private static String path(PlugIn plugIn) {
        return plugIn.getCurrentLocation().getName().getPath();
    }

    private static void goTo(String location) throws Exception {
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Go To...");
        TestSupport.answer("Choose New Location", "GotoLocation", location);
        TestSupport.onEdt(() -> { });
    }

    @After
    public void close() {
        for (Window window : Window.getWindows())
            window.dispose();
    }

    @Test
    public void goToAsksForALocationAndLoadsFoldersArchivesAndFiles() throws Exception {
        File docs = new File(TestSupport.home(), "docs");
        TestSupport.write(new File(docs, "a.txt"), "hello");
        // The archive holds one empty entry, inner.txt.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(docs, "arch.zip")))) {
            zip.putNextEntry(new ZipEntry("inner.txt"));
        }
        DirectoryTablePanel panel = (DirectoryTablePanel) TestSupport.start("-TipAtStartUp", "No").getPluginPanel().getPanel(0);
        PlugIn plugIn = panel.getPlugIn();
        // The plug-in reports canonical paths, so expected paths are made canonical too.
        String docsPath = docs.getCanonicalPath();

        // An empty answer goes to the root, "/".
        goTo("");
        assertEquals("/", path(plugIn));
        goTo(docs.getPath());
        assertEquals(docsPath, path(plugIn));
        // A zip: URL lists the archive's contents. Up from the archive root returns to docs.
        goTo("zip:file://" + new File(docs, "arch.zip").getAbsolutePath() + "!/");
        assertEquals("[inner.txt]", FilePanelsTest.names(panel.getTable()));
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Up");
        TestSupport.waitFor(() -> path(plugIn).equals(docsPath));

        // A missing name and then a.txt, taken relative to docs, are entered. a.txt opens a window
        // whose view panel uses the TextEditor setup, and the table stays on docs.
        goTo("nothing-here");
        goTo("a.txt");
        TestSupport.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
            && UiUtil.findViewPanel(w) != null && UiUtil.findViewPanel(w).getPlugIn().getSettingFile().equals("TextEditor")));
        assertEquals(docsPath, path(plugIn));
    }

    @Test
    public void theGoMenuKnowsTheSpecialLocations() throws Exception {
        File home = TestSupport.home();
        DirectoryTablePanel panel = (DirectoryTablePanel) TestSupport.start("-TipAtStartUp", "No").getPluginPanel().getPanel(0);
        PlugIn plugIn = panel.getPlugIn();
        // Other Panel's Location and Working Folder both resolve to the test home. Program Folder
        // is where DraroZo.class was loaded from.
        String[][] places = { { "Root", "/" }, { "Home Folder", new File(System.getProperty("user.home")).getCanonicalPath() },
            { "Java Home", new File(System.getProperty("java.home")).getCanonicalPath() },
            { "Other Panel's Location", home.getCanonicalPath() },
            { "Program Folder", new File(DraroZo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getCanonicalPath() },
            { "Working Folder", home.getCanonicalPath() } };
        for (String[] place : places) {
            TestSupport.press(TestSupport.mainWindow().getJMenuBar(), place[0]);
            TestSupport.waitFor(() -> path(plugIn).equals(place[1]));
        }
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Disks");
        TestSupport.click(TestSupport.dialog("Choose a disk"), "OK");
        // Choosing the disk in the dialog lands on "/". Up at the root keeps "/".
        TestSupport.waitFor(() -> path(plugIn).equals("/"));
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Up");
        TestSupport.onEdt(() -> { });
        assertEquals("/", path(plugIn));

        // Reload reads the folder again; a lazy reload only when it changed since it was shown.
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Working Folder");
        JTable table = panel.getTable();
        TestSupport.waitFor(() -> path(plugIn).equals(places[5][1]));
        int rows = table.getRowCount();
        TestSupport.write(new File(home, "new1.txt"), "1");
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Reload");
        TestSupport.waitFor(() -> table.getRowCount() == rows + 1);
        // The pause gives the second write a later time than the last reading, which Reload If
        // Changed compares against.
        Thread.sleep(20);
        TestSupport.write(new File(home, "new2.txt"), "2");
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Reload If Changed");
        TestSupport.waitFor(() -> table.getRowCount() == rows + 2);
        Object shown = panel.getClientProperty("LastUpdateTime");
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Reload If Changed");
        TestSupport.onEdt(() -> { });
        // A second lazy reload with no change keeps the same LastUpdateTime object.
        assertSame(shown, panel.getClientProperty("LastUpdateTime"));
    }

    @Test
    public void locationMapsLoadTheEntryChosen() throws Exception {
        File home = TestSupport.home();
        File sub = new File(home, "docs/sub");
        sub.mkdirs();
        String docs = sub.getParentFile().getCanonicalPath();
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>0", "DirectoryTable[Location=docs/sub]")
            .getPluginPanel();
        PlugIn plugIn = group.getPanel(0).getPlugIn();

        // Builds every ancestor of sub's canonical path, nearest first, up to the root, as the
        // Parents menu should list them.
        String parents = "";
        for (File parent = sub.getCanonicalFile().getParentFile(); parent != null; parent = parent.getParentFile())
            parents += parent.getPath() + " ";
        assertEquals(parents.trim(), BookmarkTest.items("Parents"));
        assertEquals("/", BookmarkTest.items("Roots"));
        // The Parents entry's text is the docs path. After it loads, Historic lists docs, then
        // sub.
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), docs);
        TestSupport.waitFor(() -> path(plugIn).endsWith("/docs"));
        assertEquals(docs + " " + sub.getCanonicalPath(), BookmarkTest.items("Historic"));
        // The toolbar's box shows the active panel's location and history.
        JComboBox combo = TestSupport.find(TestSupport.mainWindow().getMainPanel(), JComboBox.class, c -> true);
        // The box shows the active panel's location. Picking the sub path from it loads sub, and
        // making panel 1 active shows home with a history of one item.
        assertEquals(docs, combo.getEditor().getItem());
        TestSupport.onEdt(() -> combo.setSelectedItem(sub.getPath()));
        TestSupport.waitFor(() -> path(plugIn).endsWith("/sub"));
        TestSupport.onEdt(() -> group.setActivePanel(group.getPanel(1)));
        assertEquals(home.getCanonicalPath(), combo.getEditor().getItem());
        assertEquals(1, combo.getItemCount());

        // With PlugInClass the entry opens in a new panel of that kind.
        VectorMapAction action = new VectorMapAction(plugIn, "Map=Bookmark,PlugInClass=TextEditor");
        TestSupport.write(new File(home, "a.txt"), "hello");
        TestSupport.onEdt(() -> action.actionPerformed(new ActionEvent(new JMenuItem(), 0, new File(home, "a.txt").getPath())));
        assertEquals("TextEditor", group.getPanel(2).getPlugIn().getSettingFile());
        assertEquals("sub", group.getPanel(0).getPlugIn().getCurrentLocation().getName().getBaseName());
    }
}

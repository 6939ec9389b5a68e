/*
 * Drives the running program through its menus to check the bookmark lists, the bookmarks panel,
 * and the Search Files dialog with its history and popup menu. Each test writes files under
 * TestSupport.home() and starts the program with command-line style arguments. It then acts
 * through the bookmark, search and select helpers and compares GlobalModel's stored parameter maps
 * and the menu texts with expected strings. close disposes every window after each test so the
 * next start has no leftover frames. items(String) is package visible and is reused by GoToTest to
 * read other submenus.
 */
package drarozo;

import static org.junit.Assert.assertEquals;

import drarozo.actions.AddPanelAction;
import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.generic.BookmarkPanel;
import drarozo.ui.component.FileTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

public class BookmarkTest {

    @After
    public void close() {
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /**
     * Selects the row whose file base name equals name, then presses the menu item called menu.
     * The row scan has no upper bound, so a name missing from the table ends in an exception from
     * getValueAt rather than an assertion failure.
     */
    private static void bookmark(DirectoryTablePanel panel, String name, String menu) throws Exception {
        TestSupport.onEdt(() -> {
            int row = 0;
            // Column 0 holds file objects, and FilePanelsTest.name turns each into its base name.
            while (!FilePanelsTest.name(panel.getTable().getValueAt(row, 0)).equals(name))
                row++;
            panel.getTable().setRowSelectionInterval(row, row);
        });
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), menu);
        // An empty task sent through onEdt, placed after the press so the caller's checks come
        // after it.
        TestSupport.onEdt(() -> { });
    }

    /**
     * Joins the text of each direct JMenuItem child in order, separated by spaces. Separators and
     * other components are skipped, and trim drops the last space, so a menu with no items gives
     * "".
     */
    private static String items(Container menu) {
        StringBuffer items = new StringBuffer();
        for (Component item : menu.getComponents())
            if (item instanceof JMenuItem)
                items.append(((JMenuItem) item).getText()).append(' ');
        return items.toString().trim();
    }

    /** The entries of a submenu of the main window as it shows them when it opens. */
    static String items(String menu) throws Exception {
        // Clicks the first top-level-or-nested JMenu whose text equals menu on the event thread,
        // so it builds its entries as when opened, then reads its popup.
        JMenu submenu = TestSupport.find(TestSupport.mainWindow().getJMenuBar(), JMenu.class, m -> menu.equals(m.getText()));
        TestSupport.onEdt(submenu::doClick);
        return items(submenu.getPopupMenu());
    }

    @Test
    public void selectedFilesGoToTheFrontOfTheBookmarksOnce() throws Exception {
        File home = TestSupport.home();
        File a = TestSupport.write(new File(home, "docs/a.txt"), "a");
        File b = TestSupport.write(new File(home, "docs/b.txt"), "b");
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>0", "DirectoryTable[Location=docs]")
            .getPluginPanel();
        DirectoryTablePanel panel = (DirectoryTablePanel) group.getPanel(0);
        GlobalModel model = panel.getPlugIn().getGlobalModel();

        // Bookmarks a.txt, b.txt, then a.txt again. Each add puts the file first and drops its
        // older copy: [a] then [b, a] then [a, b].
        bookmark(panel, "a.txt", "Add Bookmark");
        bookmark(panel, "b.txt", "Add Bookmark");
        bookmark(panel, "a.txt", "Add Bookmark");
        assertEquals("[" + a.getPath() + ", " + b.getPath() + "]",
            new ArrayList<Object>(model.getProperties().getParamMap("Bookmark", true)).toString());
        // The Bookmark submenu shows the same two paths in the same order as the stored map.
        assertEquals(a.getPath() + " " + b.getPath(), items("Bookmark"));

        // Add Panel Bookmark stores under a key that includes the plug-in's own bookmark list, and
        // that list gets a submenu of its own.
        bookmark(panel, "b.txt", "Add Panel Bookmark");
        assertEquals(b.getPath(), model.getParam("PlugInBookmark>Directory Table Bookmarks>0"));
        assertEquals(b.getPath(), items("Directory Table Bookmarks"));
    }

    /**
     * Clicks row 1 of the panel's first JTree once with no key held. It waits first because the
     * tree fills and shows after the panel is added.
     */
    private static void select(BookmarkPanel panel) throws Exception {
        JTree tree = TestSupport.find(panel, JTree.class, t -> true);
        TestSupport.waitFor(() -> tree.isShowing() && tree.getRowCount() > 1);
        TestSupport.mouse(tree, tree.getRowBounds(1), 1, 0);
    }

    @Test
    public void theBookmarksPanelLoadsTheEntryInTheOtherPanelOrANewOne() throws Exception {
        File home = TestSupport.home();
        File docs = new File(home, "docs");
        docs.mkdirs();
        // The program starts with one stored bookmark, the docs folder, at Bookmark>0.
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-Bookmark>0", "Location=" + docs.getPath())
            .getPluginPanel();
        PlugIn right = group.getPanel(1).getPlugIn();
        // Pressing Bookmarks adds a third panel, which is waited for before it is cast.
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Bookmarks");
        TestSupport.waitFor(() -> group.getPanelCount() == 3);
        select((BookmarkPanel) group.getPanel(2));
        // Selecting the entry loads docs into the right panel, not into the bookmarks panel
        // itself.
        TestSupport.waitFor(() -> right.getCurrentLocation().getName().getBaseName().equals("docs"));
        // A bookmark added while it is open shows in it, first.
        TestSupport.onEdt(() -> group.setActivePanel(group.getPanel(0)));
        bookmark((DirectoryTablePanel) group.getPanel(0), "lib", "Add Bookmark");
        JTree tree = TestSupport.find(group.getPanel(2), JTree.class, t -> true);
        // Row 1 of the bookmarks tree must now name lib, the entry just added.
        TestSupport.waitFor(() -> new File(tree.getPathForRow(1).getLastPathComponent().toString()).getName().equals("lib"));

        // Alone in its tab, it opens a new panel beside it.
        PlugIn model = group.getPanel(0).getPlugIn();
        // TabMode=true puts the new Bookmarks panel in a tab of its own, at index 0.
        TestSupport.onEdt(() -> new AddPanelAction(model, "PanelClass=Bookmarks,TabMode=true").actionPerformed(null));
        select((BookmarkPanel) group.getPanel(0));
        TestSupport.waitFor(() -> group.getPanelCount() == 2);
        // After the click, the group has two panels again, and the second one has loaded lib, the
        // first entry in the list.
        assertEquals("lib", group.getPanel(1).getPlugIn().getCurrentLocation().getName().getBaseName());
    }

    /**
     * Opens Search Files, types pattern into the dialog's field named pattern, and confirms it
     * through TestSupport.answer.
     */
    private static void search(String pattern) throws Exception {
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Search Files...");
        TestSupport.answer("Search Files", "pattern", pattern);
        TestSupport.onEdt(() -> { });
    }

    /**
     * The pattern field's stored history, most recent value first, as a list string.
     */
    private static String history(GlobalModel model) {
        return new ArrayList<Object>(model.getProperties().getParamMap("TextFieldHistoric>pattern", true)).toString();
    }

    @Test
    public void searchFindsFilesBelowTheLocationAndTheFieldKeepsItsValues() throws Exception {
        File home = TestSupport.home();
        TestSupport.write(new File(home, "docs/a.txt"), "a");
        TestSupport.write(new File(home, "docs/b.sh"), "b");
        TestSupport.write(new File(home, "docs/sub/deep.TXT"), "c");
        // HistoricLength 2 caps the history at three values, as the later checks trace.
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-HistoricLength", "2",
            "-Panel>Main>0", "DirectoryTable[Location=docs]").getPluginPanel();
        DirectoryTablePanel panel = (DirectoryTablePanel) group.getPanel(0);
        GlobalModel model = panel.getPlugIn().getGlobalModel();

        search("**/*.txt");
        assertEquals("[a.txt, deep.TXT]", FilePanelsTest.names(panel.getTable()));
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Search Files...");
        TestSupport.click(TestSupport.dialog("Search Files"), "Cancel");
        TestSupport.onEdt(() -> { });
        // Cancelling the dialog leaves the earlier results in the table.
        assertEquals("[a.txt, deep.TXT]", FilePanelsTest.names(panel.getTable()));

        // The field's history: the last value first, at most HistoricLength + 1; its menu offers them.
        search("*.sh");
        search("sub/*");
        search("*.sh");
        assertEquals("[b.sh]", FilePanelsTest.names(panel.getTable()));
        assertEquals("[*.sh, sub/*]", history(model));
        search("a*");
        assertEquals("[a*, *.sh, sub/*]", history(model));

        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Search Files...");
        JDialog dialog = TestSupport.dialog("Search Files");
        FileTextField field = TestSupport.find(dialog, FileTextField.class, f -> true);
        JPopupMenu popup = field.getComponentPopupMenu();
        // The menu has four JMenuItems but more components. Add Bookmark... is component 4, so
        // component 3 is a non-item such as a separator.
        assertEquals("a* *.sh sub/* Add Bookmark...", items(popup));
        TestSupport.onEdt(() -> {
            // The popup is shown before the click; clicking component 1 copies *.sh into the
            // field.
            popup.show(field, 0, 0);
            ((JMenuItem) popup.getComponent(1)).doClick();
        });
        assertEquals("*.sh", field.getText());
        // Add Bookmark... stores the field's current text under the pattern field's own bookmark
        // map.
        TestSupport.onEdt(() -> ((JMenuItem) field.getComponentPopupMenu().getComponent(4)).doClick());
        assertEquals("*.sh", model.getParam("TextFieldBookmark>pattern>0"));
    }
}

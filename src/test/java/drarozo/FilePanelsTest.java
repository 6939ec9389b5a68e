/*
 * Checks the directory table's header sorting, its colour and icon per file kind, and rebuilding
 * from the stored layout. It also checks a directory tree panel that drives the table panel.
 * names, name and location are package helpers that BookmarkTest and GoToTest reuse. cell reads
 * what the renderer produces. path and click find tree rows by base name. close disposes every
 * window after each test.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytree.DirectoryTreePanel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;
import org.junit.After;
import org.junit.Test;

public class FilePanelsTest {

    /**
     * Reads model rows, not view rows. The sort checks below pass only because header clicks
     * reorder the model itself.
     */
    static String names(JTable table) {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
            names.add(name(table.getModel().getValueAt(row, 0)));
        return names.toString();
    }

    static String name(Object file) {
        return ((FileObject) file).getName().getBaseName();
    }

    /**
     * Dispatches a synthetic MOUSE_CLICKED 5 pixels inside the header cell of the named column.
     * getColumnIndex throws IllegalArgumentException when no column has that identifier.
     */
    private static void clickHeader(JTable table, String column) throws Exception {
        JTableHeader header = table.getTableHeader();
        Rectangle cell = header.getHeaderRect(table.getColumnModel().getColumnIndex(column));
        TestSupport.onEdt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
            0, 0, cell.x + 5, cell.y + 5, 1, false)));
    }

    /** The colour and icon of a row's file, taken on the event thread, which paints with the same renderer. */
    private static Object[] cell(JTable table, int row) throws Exception {
        // A two-slot array carries the colour and icon out of the event-thread lambda.
        Object[] look = new Object[2];
        TestSupport.onEdt(() -> {
            // Model column 0 is converted to its view index because columns can be moved, as the
            // layout check below does.
            int column = table.convertColumnIndexToView(0);
            JLabel label = (JLabel) table.getCellRenderer(row, column).getTableCellRendererComponent(table,
                table.getValueAt(row, column), false, false, row, column);
            look[0] = label.getForeground();
            look[1] = label.getIcon();
        });
        return look;
    }

    @After
    public void close() {
        for (Window window : Window.getWindows())
            window.dispose();
    }

    @Test
    public void headerClicksSortTheTableKeptInTheLayoutAndFilesShowTheirKind() throws Exception {
        File home = TestSupport.home();
        TestSupport.write(new File(home, "docs/a.txt"), "hello");
        TestSupport.write(new File(home, "docs/run.sh"), "echo 12345678901234567890");
        TestSupport.write(new File(home, "docs/c.zip"), "PK");
        new File(home, "docs/sub").mkdirs();
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>0", "DirectoryTable[Location=docs]")
            .getPluginPanel();
        JTable table = ((DirectoryTablePanel) group.getPanel(0)).getTable();
        // Folders come first, then names: sub, a.txt, c.zip, run.sh. Sorting by size uses 2 bytes
        // for c.zip, 5 for a.txt and 25 for run.sh, ascending and then reversed. sub stays first
        // both times.
        assertEquals("[sub, a.txt, c.zip, run.sh]", names(table));
        clickHeader(table, "Size");
        assertEquals("[sub, c.zip, a.txt, run.sh]", names(table));
        clickHeader(table, "Size");
        assertEquals("[sub, run.sh, a.txt, c.zip]", names(table));

        // After the descending sort, row 1 is run.sh and row 3 is c.zip, each drawn in its own
        // colour. Row 0, sub, uses the look and feel's directory icon.
        assertEquals(new Color(0x008000), cell(table, 1)[0]);
        assertEquals(new Color(0xA05000), cell(table, 3)[0]);
        assertSame(UIManager.getIcon("FileView.directoryIcon"), cell(table, 0)[1]);

        // A panel made again from the stored layout keeps the sort and the order of the columns.
        TestSupport.onEdt(() -> table.moveColumn(0, 2));
        TestSupport.onEdt(group::storeLayout);
        String entry = TestSupport.mainWindow().getMainPanel().getModel().getParam("Panel>Main>0");
        // The stored entry reads DirectoryTable[...]. The text between the first '[' and the last
        // ']' is the argument string for a fresh panel.
        JTable copy = ((DirectoryTablePanel) group.createPanel("DirectoryTable",
            entry.substring(entry.indexOf('[') + 1, entry.lastIndexOf(']')))).getTable();
        assertEquals("[sub, run.sh, a.txt, c.zip]", names(copy));
        assertEquals("Size", copy.getColumnName(0));
        assertEquals("Date", copy.getColumnName(1));
    }

    /**
     * Only rows currently shown are searched, so a folder inside a collapsed parent is not found.
     */
    private static TreePath path(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++)
            if (name(tree.getPathForRow(row).getLastPathComponent()).equals(name))
                return tree.getPathForRow(row);
        throw new AssertionError(name + " not shown");
    }

    private static void click(JTree tree, String name, int count, int key) throws Exception {
        TreePath path = path(tree, name);
        // Scrolls first so getPathBounds gives a visible spot for the click.
        TestSupport.onEdt(() -> tree.scrollPathToVisible(path));
        TestSupport.mouse(tree, tree.getPathBounds(path), count, key);
    }

    private static String location(PlugIn plugIn) {
        return name(plugIn.getCurrentLocation());
    }

    @Test
    public void theTreeShowsFoldersAndDrivesTheOtherPanel() throws Exception {
        File home = TestSupport.home();
        new File(home, "docs/sub1/deep").mkdirs();
        new File(home, "docs/sub2").mkdirs();
        TestSupport.write(new File(home, "docs/a.txt"), "hello");
        PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-Panel>Main>1", "DirectoryTree[Location=docs]")
            .getPluginPanel();
        PlugIn table = group.getPanel(0).getPlugIn();
        DirectoryTreePanel treePanel = (DirectoryTreePanel) group.getPanel(1);
        JTree tree = treePanel.getTree();

        // The whole file system, opened down to the location; only folders are shown.
        assertEquals("/", ((FileObject) tree.getModel().getRoot()).getName().getPath());
        assertEquals(path(tree, "docs"), tree.getSelectionPath());
        // docs holds sub1, sub2 and a.txt, but the tree counts two children.
        assertEquals(2, tree.getModel().getChildCount(tree.getSelectionPath().getLastPathComponent()));

        // A plain click loads sub1 into the table panel. Control adds sub2, giving two selected
        // files. Alt expands sub1 to show deep.
        click(tree, "sub1", 1, 0);
        TestSupport.waitFor(() -> location(table).equals("sub1"));
        click(tree, "sub2", 1, KeyEvent.VK_CONTROL);
        TestSupport.waitFor(() -> treePanel.getPlugIn().getSelectedFiles(false).length == 2);
        click(tree, "sub1", 1, KeyEvent.VK_ALT);
        TestSupport.waitFor(() -> tree.isExpanded(path(tree, "sub1")));
        assertEquals("deep", name(tree.getModel().getChild(path(tree, "sub1").getLastPathComponent(), 0)));

        // A double click opens the folder in a new tab, or with UseLocationAsRoot makes it the root.
        click(tree, "sub2", 2, 0);
        TestSupport.waitFor(() -> group.getPanel().getTabCount() == 2);
        // The new tab's panel is at tab 1, position 0.
        assertEquals("sub2", location(group.getPanel(1, 0).getPlugIn()));
        // Tab 0 is selected again before UseLocationAsRoot is set, so the next double click acts
        // on the first tab's tree.
        TestSupport.onEdt(() -> group.getPanel().setSelectedIndex(0));
        TestSupport.onEdt(() -> treePanel.getPlugIn().setParam("UseLocationAsRoot", "Yes"));
        click(tree, "sub1", 2, 0);
        TestSupport.waitFor(() -> location(treePanel.getPlugIn()).equals("sub1"));
        assertEquals("sub1", name(tree.getModel().getRoot()));
        // With that option, no tab is added.
        assertEquals(2, group.getPanel().getTabCount());
    }
}

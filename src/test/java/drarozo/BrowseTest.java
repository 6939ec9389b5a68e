/*
 * Checks the two default directory tables. It covers the columns of a listed file, which panel
 * becomes the view panel after a click, single-click selection, and double-click entry into a
 * folder. rowOf and click locate and click rows by file base name in column 0.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import drarozo.model.LocationResolver;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.MainPanel;

import java.io.File;

import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;
import org.junit.Test;

public class BrowseTest {

    /**
     * Returns the first row whose base name equals name. It throws AssertionError when no row
     * matches, so a missing file fails the test by name.
     */
    private static int rowOf(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++)
            if (((FileObject) table.getValueAt(row, 0)).getName().getBaseName().equals(name))
                return row;
        throw new AssertionError(name + " not listed");
    }

    private static void click(JTable table, int row, int count) throws Exception {
        // Clicks inside the row's column-0 cell; count 2 makes it a double click.
        TestSupport.mouse(table, table.getCellRect(row, 0, true), count, 0);
    }

    @Test
    public void tablesListSelectEnterAndMarkTheActivePanel() throws Exception {
        File home = TestSupport.home();
        TestSupport.write(new File(home, "docs/a.txt"), "hello");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        PanelGroup group = main.getPluginPanel();
        DirectoryTablePanel left = (DirectoryTablePanel) group.getPanel(0);
        DirectoryTablePanel right = (DirectoryTablePanel) group.getPanel(1);
        JTable table = left.getTable();

        int row = rowOf(table, "InstalledPanels.txt");
        // A file's size column shows LocationResolver.formatSize of its length, and a folder shows
        // <DIR> instead.
        assertEquals(LocationResolver.formatSize(new File(home, "InstalledPanels.txt").length()), table.getValueAt(row, 1));
        assertNotNull(table.getValueAt(row, 2));
        assertEquals("<DIR>", table.getValueAt(rowOf(table, "docs"), 1));

        click(right.getTable(), 0, 1);
        // A click in the right table makes it the group's view panel and the only focused one.
        TestSupport.waitFor(() -> group.getViewPanel() == right);
        assertTrue(right.isFocused());
        assertFalse(left.isFocused());

        click(table, row, 1);
        TestSupport.waitFor(() -> left.getPlugIn().getSelectedFiles(false).length == 1);
        assertEquals("InstalledPanels.txt", left.getPlugIn().getSelectedFiles(false)[0].getName().getBaseName());
        assertSame(left, group.getViewPanel());

        // Double-clicking docs enters it. docs holds only a.txt, so the table then has one row.
        click(table, rowOf(table, "docs"), 2);
        TestSupport.waitFor(() -> left.getPlugIn().getCurrentLocation().getName().getBaseName().equals("docs"));
        assertEquals(1, table.getRowCount());
    }
}

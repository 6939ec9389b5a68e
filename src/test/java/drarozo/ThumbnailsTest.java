/*
 * Writes sixteen images of differing heights to the working folder, opens the Thumbnails panel
 * from the main window and waits until every cell shows an icon. It then checks the tool tip,
 * extra columns after widening, and a reverse size sort that puts the largest file first. It also
 * checks that Escape stops a reload and ctrl F5 resumes it, that a two-row selection comes back
 * from the plug-in, and that a double click opens an image window.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.plugins.viewers.ThumbnailsPanel;
import drarozo.ui.MainPanel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs.FileObject;
import org.junit.Test;

public class ThumbnailsTest {

    /**
     * Gets the cell's component from its renderer as the table would paint it, so the icon and tip
     * can be read.
     */
    private static JLabel cell(JTable table, int row, int column) {
        return (JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
    }

    /**
     * Counts the rendered cells that carry an icon, one per loaded thumbnail; callers run it on
     * the event thread, as waitFor and loadedNow do.
     */
    private static int loaded(JTable table) {
        int count = 0;
        for (int row = 0; row < table.getRowCount(); row++)
            for (int column = 0; column < table.getColumnCount(); column++)
                if (cell(table, row, column).getIcon() != null)
                    count++;
        return count;
    }

    private static int loadedNow(JTable table) throws Exception {
        int[] count = new int[1];
        TestSupport.onEdt(() -> count[0] = loaded(table));
        return count[0];
    }

    @Test
    public void loadsStopsAndRestartsRefitsSortsSelectsAndOpensTheImages() throws Exception {
        File home = TestSupport.home();
        // The starting file does not exist, so its length is 0 and the first image written
        // replaces it.
        File largest = new File(home, "none");
        for (int i = 0; i < 16; i++) {
            File image = new File(home, "img" + i + ".png");
            // Heights run from 500 to 650 in steps of 10, so the files differ in size; the largest
            // one on disk is kept by name for the sort check.
            ImageIO.write(new BufferedImage(1000, 500 + 10 * i, BufferedImage.TYPE_INT_RGB), "png", image);
            if (image.length() > largest.length())
                largest = image;
        }
        String name = largest.getName();
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        TestSupport.click(TestSupport.mainWindow(), "Thumbnails");
        JFrame window = TestSupport.frame(home.getName());
        ThumbnailsPanel panel = TestSupport.find(window, ThumbnailsPanel.class, p -> true);
        JTable table = panel.getImageTable();
        // More than one column shows that the table has been fitted to the window's width.
        TestSupport.waitFor(() -> table.getColumnCount() > 1 && loaded(table) == 16);
        String tip = cell(table, 0, 0).getToolTipText();
        assertTrue(tip, tip.contains("<b>Dimension:</b> 1000 x ") && tip.contains("<b>Name:</b> img"));
        int columns = table.getColumnCount();
        TestSupport.onEdt(() -> window.setSize(window.getWidth() + 300, window.getHeight()));
        // The 300 extra pixels of width must make room for more columns.
        TestSupport.waitFor(() -> table.getColumnCount() > columns);

        TestSupport.later(TestSupport.find(window, JMenuItem.class, i -> i.getText().startsWith("Sort"))::doClick);
        JDialog sort = TestSupport.dialog("Sort thumbnails");
        TestSupport.click(sort, "Size");
        TestSupport.click(sort, "Reverse");
        TestSupport.click(sort, "OK");
        // A reverse sort by size puts the largest file found above into the first cell.
        TestSupport.waitFor(() -> ((FileObject) table.getValueAt(0, 0)).getName().getBaseName().equals(name));

        // Escape right after the folder is read again stops loading; ctrl F5 goes on.
        TestSupport.waitFor(() -> loaded(table) == 16);
        // The reload and the Escape run in one event-thread task, so Escape lands before the
        // loading can finish; half a second later fewer than 16 icons show.
        TestSupport.onEdt(() -> {
            panel.getPlugIn().setNewLocation(panel.getPlugIn().getCurrentLocation());
            SwingUtilities.processKeyBindings(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
        Thread.sleep(500);
        assertTrue(loadedNow(table) < 16);
        TestSupport.key(panel, "control F5");
        TestSupport.waitFor(() -> loaded(table) == 16);

        TestSupport.onEdt(() -> {
            // Extending from row 0 to row 1 in column 1 selects two cells, and the plug-in returns
            // them in table order, with the cell at 1,1 second.
            table.changeSelection(0, 1, false, false);
            table.changeSelection(1, 1, false, true);
            FileObject[] selected = panel.getPlugIn().getSelectedFiles(false);
            assertEquals(2, selected.length);
            assertEquals(table.getValueAt(1, 1), selected[1]);
            Rectangle cell = table.getCellRect(0, 0, false);
            // A click count of 2 on the first cell, the largest image after the sort, opens it in
            // a window titled with its name.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        TestSupport.frame(name);
    }
}

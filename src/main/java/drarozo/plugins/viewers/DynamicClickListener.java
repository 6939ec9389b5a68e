package drarozo.plugins.viewers;

import drarozo.misc.LocationLoader;
import drarozo.plugins.ViewPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;

/**
 * With DynamicClick=1, a single click on a thumbnail loads its image in the other panel, which
 * shows it when it is an image viewer.
 */
class DynamicClickListener extends MouseAdapter {

    private final ThumbnailsPanel panel;

    DynamicClickListener(ThumbnailsPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent event) {
        // Only single clicks count here. Double clicks are left to other listeners.
        if (event.getClickCount() != 1)
            return;
        JTable table = panel.getImageTable();
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        // Cells without a file, such as the empty ones of the last row, are ignored.
        if (row == -1 || column == -1 || !(table.getValueAt(row, column) instanceof FileObject))
            return;
        FileObject file = (FileObject) table.getValueAt(row, column);
        // The image is loaded into the plug-in of the other panel in the main window's group, not
        // this one.
        ViewPanel other = panel.getPlugIn().getGlobalModel().getUi().getPluginPanel().getOtherPanel(panel);
        new LocationLoader(other.getPlugIn(), file.getName().getURI()).load();
    }
}

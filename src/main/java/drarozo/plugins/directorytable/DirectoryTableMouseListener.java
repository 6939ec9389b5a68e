package drarozo.plugins.directorytable;

import drarozo.misc.LocationLoader;
import drarozo.plugins.PlugIn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;

/**
 * A double click on a file of a table loads it: a folder is entered, a file opens in the panel
 * that fits it.
 */
public class DirectoryTableMouseListener extends MouseAdapter {

    private JTable table;
    private PlugIn plugIn;

    public DirectoryTableMouseListener(JTable table, PlugIn plugIn) {
        this.table = table;
        this.plugIn = plugIn;
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() != 2)
            return;
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        // -1 means the click fell outside the rows or columns.
        if (row == -1 || column == -1)
            return;
        Object value = table.getValueAt(row, column);
        // A click on Size or Date takes the file from the Name column. The view row is converted
        // to the model row because it may differ.
        if (!(value instanceof FileObject))
            value = table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
        if (value instanceof FileObject)
            new LocationLoader(plugIn, ((FileObject) value).getName().getURI()).load();
    }
}

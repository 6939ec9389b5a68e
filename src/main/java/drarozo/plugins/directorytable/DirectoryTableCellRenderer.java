package drarozo.plugins.directorytable;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs.FileObject;

/**
 * Shows a file of the table by its name.
 */
class DirectoryTableCellRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        setText(value == null ? "" : ((FileObject) value).getName().getBaseName());
    }
}

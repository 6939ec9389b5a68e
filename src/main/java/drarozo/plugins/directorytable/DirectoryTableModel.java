/*
 * Holds the array of files listed in the directory table, one per row. Column 0 gives the
 * FileObject itself, column 1 a size text and column 2 the last-modified Date. setFiles replaces
 * the whole array and tells the table that all its data changed.
 */
package drarozo.plugins.directorytable;

import drarozo.model.LocationResolver;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * The files of the table: the file itself in the Name column, its size and its date.
 */
class DirectoryTableModel extends AbstractTableModel {

    static final String[] COLUMNS = { "Name", "Size", "Date" };

    private FileObject[] files = new FileObject[0];

    void setFiles(FileObject[] files) {
        this.files = files;
        fireTableDataChanged();
    }

    FileObject getFile(int row) {
        return files[row];
    }

    public int getRowCount() {
        return files.length;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Class getColumnClass(int column) {
        // Column 0 reports FileObject, so the table uses the renderer registered for that class.
        return column == 0 ? FileObject.class : column == 1 ? String.class : Date.class;
    }

    public Object getValueAt(int row, int column) {
        FileObject file = files[row];
        if (column == 0)
            return file;
        try {
            if (column == 1)
                return file.getType() == FileType.FOLDER ? "<DIR>" : LocationResolver.formatSize(file.getContent().getSize());
            return new Date(file.getContent().getLastModifiedTime());
        } catch (FileSystemException e) {
            // A file whose type, size or date can't be read leaves the cell empty.
            return null;
        }
    }
}

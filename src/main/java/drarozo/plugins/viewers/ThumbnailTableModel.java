package drarozo.plugins.viewers;

import drarozo.misc.FileSortComparator;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs.FileObject;

/**
 * The files of a thumbnails panel in rows, as many columns as fit the panel's width. The value of
 * a cell is its file, null past the last one.
 */
public class ThumbnailTableModel extends AbstractTableModel {

    /** The room around a thumbnail in its cell. */
    private static final int MARGIN = 10;

    private FileObject[] files;
    private int columns;
    private String sortKey;

    public ThumbnailTableModel(FileObject[] files, ThumbnailsPanel panel) {
        this.files = files;
        columns = fittingColumns(panel);
    }

    /**
     * The number of columns of thumbnails that fit the panel's width, at least one.
     */
    static int fittingColumns(ThumbnailsPanel panel) {
        return Math.max(1, (panel.getWidth() - 2 * MARGIN) / (panel.getThumbnailWidth() + MARGIN));
    }

    public int getRowCount() {
        return (files.length + columns - 1) / columns;
    }

    public int getColumnCount() {
        return columns;
    }

    public Object getValueAt(int row, int column) {
        int index = row * columns + column;
        return index < files.length ? files[index] : null;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Orders the files by the key of FileSortComparator: Name, Date or Size, '-' first to reverse.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        Arrays.sort(files, new FileSortComparator(sortKey));
        fireTableDataChanged();
    }
}

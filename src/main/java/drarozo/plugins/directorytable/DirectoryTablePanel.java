package drarozo.plugins.directorytable;

import drarozo.misc.FileSortComparator;
import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * The directory table: the files of one folder with their names, sizes and dates, folders
 * first. A double click on a folder enters it.
 */
public class DirectoryTablePanel extends ViewPanel {

    private JTable table;
    private DirectoryTableModel tableModel = new DirectoryTableModel();
    private JLabel locationLabel = new JLabel();

    public DirectoryTablePanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setDefaultRenderer(FileObject.class, new DirectoryTableCellRenderer());
        table.addMouseListener(new DirectoryTableMouseListener(table, getPlugIn()));
        add(locationLabel, BorderLayout.NORTH);
        add(createScrollPane(table), BorderLayout.CENTER);
        if (getPlugIn().getCurrentLocation() != null)
            setNewLocation(getPlugIn().getCurrentLocation());
    }

    /**
     * Lists the folder, read again from its file system.
     */
    public void setNewLocation(FileObject location) {
        try {
            location.refresh();
            FileObject[] files = location.getChildren();
            Arrays.sort(files, new FileSortComparator("Name"));
            tableModel.setFiles(files);
            locationLabel.setText(ParserUtil.toVisibleURL(location));
        } catch (FileSystemException e) {
            UiUtil.showError(e, getPlugIn());
        }
        super.setNewLocation(location);
    }

    public JTable getTable() {
        return table;
    }

    /**
     * The files of the selected rows.
     */
    public FileObject[] getSelectedFiles() {
        int[] rows = table.getSelectedRows();
        FileObject[] files = new FileObject[rows.length];
        for (int i = 0; i < rows.length; i++)
            files[i] = tableModel.getFile(table.convertRowIndexToModel(rows[i]));
        return files;
    }
}

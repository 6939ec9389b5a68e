package drarozo.plugins.directorytable;

import drarozo.plugins.ColumnStateTracker;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * The directory table: the files of one folder with their names, sizes and dates, folders
 * first. A double click on a folder enters it. The columns are kept by a ColumnStateTracker
 * under the name COLUMNS: a click on a header sorts by that column.
 */
public class DirectoryTablePanel extends ViewPanel {

    public static final String COLUMNS = "File";

    private JTable table;
    private DirectoryTableModel tableModel = new DirectoryTableModel();
    private JLabel locationLabel = new JLabel();
    /**
     * Field initialisers run after super(plugIn), so getPlugIn() already returns the plug-in here.
     */
    private DirectoryTableUpdater updater = new DirectoryTableUpdater(getPlugIn(), tableModel, locationLabel);

    public DirectoryTablePanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setDefaultRenderer(FileObject.class, new DirectoryTableCellRenderer(getPlugIn()));
        table.addMouseListener(new DirectoryTableMouseListener(table, getPlugIn()));
        // The tracker attaches itself to the table, so no reference to it is kept.
        new ColumnStateTracker(getPlugIn(), table, COLUMNS, true);
        add(locationLabel, BorderLayout.NORTH);
        add(createScrollPane(table), BorderLayout.CENTER);
        // A location resolved by the plug-in's constructor, before the panel existed, is shown
        // now.
        if (getPlugIn().getCurrentLocation() != null)
            setNewLocation(getPlugIn().getCurrentLocation());
    }

    /**
     * Lists the folder, read again from its file system.
     */
    public void setNewLocation(FileObject location) {
        try {
            // VFS keeps the children it has read, so refresh makes files changed since then
            // appear.
            location.refresh();
            updater.show(location, location.getChildren());
        } catch (FileSystemException e) {
            // On failure the table keeps its previous listing.
            UiUtil.showError(e, getPlugIn());
        }
        // The update time is recorded even when the listing failed.
        super.setNewLocation(location);
    }

    public DirectoryTableUpdater getUpdater() {
        return updater;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * The files of the selected rows.
     */
    public FileObject[] getSelectedFiles() {
        int[] rows = table.getSelectedRows();
        // Rows are converted to model rows, which differ from view rows once the table has a row
        // sorter.
        FileObject[] files = new FileObject[rows.length];
        for (int i = 0; i < rows.length; i++)
            files[i] = tableModel.getFile(table.convertRowIndexToModel(rows[i]));
        return files;
    }
}

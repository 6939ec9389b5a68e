package drarozo.plugins.directorytable;

import drarozo.misc.FileSortComparator;
import drarozo.misc.ParserUtil;
import drarozo.plugins.ColumnStateTracker;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.search.FileSearchResult;

import java.util.Arrays;

import javax.swing.JLabel;

import org.apache.commons.vfs.FileObject;

/**
 * Fills the directory table: the files of a folder, or those a search found below it, in the
 * order of the sort chosen by a click on a column header (by name when none was chosen).
 */
public class DirectoryTableUpdater {

    private PlugIn plugIn;
    private DirectoryTableModel tableModel;
    private JLabel locationLabel;

    DirectoryTableUpdater(PlugIn plugIn, DirectoryTableModel tableModel, JLabel locationLabel) {
        this.plugIn = plugIn;
        this.tableModel = tableModel;
        this.locationLabel = locationLabel;
    }

    /**
     * Lists the files of the search result.
     */
    public void update(FileSearchResult result) {
        // The label shows the searched location, and the rows show only the files found below it.
        show(result.getLocation(), result.getFound());
    }

    void show(FileObject location, FileObject[] files) {
        String sort = ColumnStateTracker.getSort(plugIn, DirectoryTablePanel.COLUMNS);
        // The given array is sorted in place. An empty or missing sort means by name.
        Arrays.sort(files, new FileSortComparator(sort == null || sort.equals("") ? "Name" : sort));
        tableModel.setFiles(files);
        locationLabel.setText(ParserUtil.toVisibleURL(location));
    }
}

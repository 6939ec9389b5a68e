package drarozo.plugins.viewers;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.commons.vfs.FileObject;

/**
 * A thread that loads the thumbnails of the files listed in a thumbnails panel, those not loaded
 * yet, in the order of the table, and shows each in its cell on the event queue. cancel() stops
 * it once the thumbnail it is loading is done.
 */
class ThumbnailLoader extends Thread {

    private final ThumbnailsPanel panel;
    private final TableModel model;
    private final JLabel label;
    private volatile boolean canceled = false;

    /**
     * Takes the panel's table as it is now; made on the event queue.
     */
    ThumbnailLoader(ThumbnailsPanel panel) {
        super("ThumbnailLoader");
        setDaemon(true);
        this.panel = panel;
        model = panel.getTableModel();
        label = (JLabel) panel.getImageTable().getCellRenderer(0, 0);
    }

    static ThumbnailsPanel panelOf(ThumbnailLoader loader) {
        return loader.panel;
    }

    void cancel() {
        canceled = true;
    }

    public void run() {
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                if (canceled)
                    return;
                FileObject file = (FileObject) model.getValueAt(row, column);
                ThumbnailInfo info = file == null ? null : load(file);
                if (info != null) {
                    info.row = row;
                    info.column = column;
                    SwingUtilities.invokeLater(new ThumbnailUpdater(this, info, label));
                }
            }
        }
    }

    /**
     * The thumbnail of a file not loaded yet; null for a loaded one or a file that is no readable
     * image, which keeps its name alone.
     */
    private ThumbnailInfo load(FileObject file) {
        Map cache = ThumbnailsPanel.thumbCacheOf(panel);
        synchronized (cache) {
            if (ThumbnailsPanel.loadedFilesOf(panel).contains(file))
                return null;
            try {
                return panel.loadThumbnail(file);
            } catch (Exception e) {
                return null;
            }
        }
    }
}

package drarozo.plugins.viewers;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs.FileObject;

/**
 * Draws a cell of the thumbnails table: the file's name, under its thumbnail once it is loaded,
 * with the thumbnail's details in the tooltip.
 */
class ThumbnailCellRenderer extends DefaultTableCellRenderer {

    private final ThumbnailsPanel panel;

    ThumbnailCellRenderer(ThumbnailsPanel panel) {
        this.panel = panel;
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(CENTER);
        setVerticalTextPosition(BOTTOM);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Null is passed so that super does not set the file as text. The name is set below.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        FileObject file = (FileObject) value;
        // An empty cell shows no text.
        setText(file == null ? "" : file.getName().getBaseName());
        // The renderer is reused for every cell, so the previous cell's tooltip is cleared.
        setToolTipText(null);
        ThumbnailInfo info = null;
        Map cache = ThumbnailsPanel.thumbCacheOf(panel);
        if (file != null) {
            // The loader fills the cache from its own thread.
            synchronized (cache) {
                info = (ThumbnailInfo) cache.get(file);
            }
        }
        // info is null for an empty cell or a thumbnail not loaded yet.
        panel.showThumbnail(info, this);
        return this;
    }
}

package drarozo.plugins.viewers;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refits the columns of a thumbnails panel to its width when it is resized.
 */
class ThumbnailResizeListener extends ComponentAdapter {

    private final ThumbnailsPanel panel;

    ThumbnailResizeListener(ThumbnailsPanel panel) {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent event) {
        if (panel.getTableModel() != null
            && panel.getTableModel().getColumnCount() != ThumbnailTableModel.fittingColumns(panel))
            panel.refresh();
    }
}

/*
 * Applies a loaded thumbnail to a cell label and then tells the image table that this cell
 * changed; the class comment says it runs in the Swing queue. It reaches the panel through the
 * loader it was given.
 */
package drarozo.plugins.viewers;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Job to update a thumbnail inside the
 * Swing queue.
 */
class ThumbnailUpdater implements Runnable {
   private final ThumbnailInfo thumbnail;
   private final JLabel label;
   private final ThumbnailLoader loader;

   ThumbnailUpdater(final ThumbnailLoader loader, final ThumbnailInfo thumbnail, final JLabel label) {
      this.loader = loader;
      this.thumbnail = thumbnail;
      this.label = label;
   }

   public void run() {
      // Icon, name and tooltip are set first so the cell update that follows repaints finished
      // content; the cast requires an AbstractTableModel.
      ThumbnailLoader.panelOf(loader).showThumbnail(thumbnail, label);
      ((AbstractTableModel) ThumbnailLoader.panelOf(loader).getImageTable().getModel())
         .fireTableCellUpdated(thumbnail.row, thumbnail.column);
   }
}

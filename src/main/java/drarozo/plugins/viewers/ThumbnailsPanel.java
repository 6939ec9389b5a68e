package drarozo.plugins.viewers;

import drarozo.misc.ExtensionFileSelector;
import drarozo.misc.FileSortComparator;
import drarozo.model.LocationResolver;
import drarozo.plugins.ColumnStateTracker;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.plugins.directorytable.DirectoryTableMouseListener;
import drarozo.ui.UiUtil;

import java.awt.BorderLayout;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

/**
 * Panel for thumbnails viewer.
 */
public class ThumbnailsPanel extends ViewPanel {

   /**
    * Names of plug-in parameters read by this panel and its actions.
    */
   public static final String THUMBNAIL_WIDTH = "ThumbnailWidth";
   public static final String THUMBNAIL_HEIGHT = "ThumbnailHeight";
   public static final String THUMBNAIL_SORT = "ThumbnailSort";

   private JTable imageTable;
   private JScrollPane scrollPane;
   private TableCellRenderer cellRenderer;
   private ThumbnailTableModel tableModel;
   private FileObject[] files;
   private int thumbWidth, thumbHeight;
   private WeakHashMap thumbCache;
   private ArrayList loadedFiles;
   private ThumbnailLoader loader;

   public ThumbnailsPanel(PlugIn plugIn) {
      super(plugIn);
   }

   /**
    * Creates the UI
    */
   public void initUI() {
      // create caches
      thumbCache = new WeakHashMap(20);
      // The thumbnail cache and the loaded-files list are always cleared together.
      loadedFiles = new ArrayList(20);
      imageTable = new JTable();
      imageTable.setCellSelectionEnabled(true);
      // create renderer
      cellRenderer = new ThumbnailCellRenderer(this);
      imageTable.setTableHeader(null);
      // set default thumbnail widths and heights
      thumbWidth = Integer.parseInt(getPlugIn().getParam(THUMBNAIL_WIDTH));
      thumbHeight = Integer.parseInt(getPlugIn().getParam(THUMBNAIL_HEIGHT));
      // Rows are 25 pixels taller than the thumbnail, so a height of 100 gives rows of 125.
      imageTable.setRowHeight(thumbHeight + 25);
      scrollPane = createScrollPane(imageTable);
      add(scrollPane, BorderLayout.CENTER);
      // This builds the first table model and loader before the column tracker and listeners are
      // attached.
      setNewLocation(getPlugIn().getCurrentLocation());
      new ColumnStateTracker(getPlugIn(), imageTable, "File", true);
      imageTable.addMouseListener(new DirectoryTableMouseListener(imageTable, getPlugIn()));
      addComponentListener(new ThumbnailResizeListener(this));
      //-------------------- key actions -------------------------
      registerBrowseKeys();
      if ("1".equals(getPlugIn().getParam("DynamicClick")))
         imageTable.addMouseListener(new DynamicClickListener(this));
   }

   /**
    * Initializes the thumbnails list according to
    * files list.
    *
    * @param newLocation new folder
    */
   public void setNewLocation(FileObject newLocation) {
      try {
         // A location that is not a folder leaves the file list and table as they are, but it is
         // still passed on to super.
         if (newLocation.getType() == FileType.FOLDER) {
            // Only files with these four extensions are listed.
            files = newLocation.findFiles(new ExtensionFileSelector(".jpg,.jpeg,.gif,.png"));
            // perform sorting if needed
            if (getPlugIn().getParam(THUMBNAIL_SORT) != null && !getPlugIn().getParam(THUMBNAIL_SORT).equals(""))
               Arrays.sort(files, new FileSortComparator(getPlugIn().getParam(THUMBNAIL_SORT)));
            // clear and refresh
            // (under the cache's lock, as an old loader may still be filling them)
            synchronized (thumbCache) {
               thumbCache.clear();
               loadedFiles.clear();
            }
            refresh();
         }
      }
      catch (IOException e) {
         UiUtil.showError(e, getPlugIn());
      }
      super.setNewLocation(newLocation);
   }

   /**
    * Called on panel closing.
    */
   public void close() {
      // clear all thumbnails and release resources
      synchronized (thumbCache) {
         thumbCache.clear();
         loadedFiles.clear();
      }
      // The loader is created by the first refresh, so close expects initUI to have run.
      loader.cancel();
   }

   /**
    * Returns internal image table.
    *
    * @return image table
    */
   public JTable getImageTable() {
      return imageTable;
   }

   /**
    * Returns scroll pane.
    *
    * @return scroller
    */
   public JScrollPane getScrollImage() {
      return scrollPane;
   }

   /**
    * Returns table model.
    *
    * @return table model
    */
   public ThumbnailTableModel getTableModel() {
      return tableModel;
   }

   /**
    * Returns thumbnail width.
    *
    * @return thumbnail width.
    */
   public int getThumbnailWidth() {
      return thumbWidth;
   }

   /**
    * Forces table refresh.
    */
   public void refresh() {
      // cancel any pending thumbnail loader
      if (loader != null)
         loader.cancel();
      // The sort key of the old model is carried into the rebuilt one.
      String sortKey = tableModel == null ? null : tableModel.getSortKey();
      tableModel = new ThumbnailTableModel(files, this);
      if (sortKey != null)
         tableModel.setSortKey(sortKey);
      imageTable.setModel(tableModel);
      // Setting a new model recreates the columns, so the renderer must be attached to every
      // column again.
      Enumeration columns = imageTable.getColumnModel().getColumns();
      while (columns.hasMoreElements())
         ((TableColumn) columns.nextElement()).setCellRenderer(cellRenderer);
      // create a new loader
      // (last, so it takes the new model and renderer)
      loader = new ThumbnailLoader(this);
      loader.start();
   }

   /**
    * Registers browse keys.
    */
   void registerBrowseKeys() {
      // escape stops the image browsing
      StopBrowsingAction stopBrowsing = new StopBrowsingAction(this, "StopBrowsing");
      // Each key is registered under both focus conditions, so it works from anywhere in the
      // window and inside the panel.
      this.registerKeyboardAction(stopBrowsing, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
         JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.registerKeyboardAction(stopBrowsing, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // ctrl+F5 restarts image browsing
      RestartBrowsingAction restartBrowsing = new RestartBrowsingAction(this, "RestartBrowsing");
      this.registerKeyboardAction(restartBrowsing, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK),
         JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.registerKeyboardAction(restartBrowsing, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK),
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }

   /**
    * Loads a thumbnail image and stores it in cache.
    *
    * @param file file to generate thumbnail
    * @return thumbnail info
    */
   ThumbnailInfo loadThumbnail(FileObject file) {
      try {
         InputStream inStream = file.getContent().getInputStream();
         BufferedImage image;
         try {
            image = ImageIO.read(inStream);
         }
         finally {
            inStream.close();
         }
         // The thumbnail keeps the aspect ratio and fits within thumbWidth by thumbHeight in a
         // single pass.
         BufferedImage thumbnail = ZoomAction.getFitScaledInstance(image, thumbWidth, thumbHeight,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR, false);
         ThumbnailInfo info = new ThumbnailInfo();
         info.image = thumbnail;
         info.name = file.getName().getBaseName();
         info.size = LocationResolver.formatSize(file.getContent().getSize());
         // The dimension is that of the original image, for example "800 x 600".
         info.dimension = image.getWidth() + " x " + image.getHeight();
         info.date = DateFormat.getInstance().format(new Date(file.getContent().getLastModifiedTime()));
         // store in cache
         thumbCache.put(file, info);
         loadedFiles.add(file);
         return info;
      }
      catch (Throwable t) {
         // Any throwable, including checked IOExceptions, passes through unchanged without being
         // declared.
         throw rethrow(t);
      }
   }

   /**
    * Updates a cell with a given thumbnail.
    *
    * @param info    thumbnail info
    * @param cellLabel the label that draws the cell
    */
   void showThumbnail(ThumbnailInfo info, JLabel cellLabel) {
      // A null info clears only the icon; the text and tooltip keep their earlier values.
      if (info != null) {
         cellLabel.setIcon(new ImageIcon(info.image));
         cellLabel.setText(info.name);
         cellLabel.setToolTipText("<html><body>" +
         "<b>Name:</b> " +
            info.name +
            "<br>" +
            "<b>Size:</b> " +
            info.size +
            "<br>" +
            "<b>Dimension:</b> " +
            info.dimension +
            "<br>" +
            "<b>Date:</b> " +
            info.date
            + "<br>" +
            "</body></html>");
      }
      else
         cellLabel.setIcon(null);
   }

   // static accessors for the helper classes of this package

   static ThumbnailLoader loaderOf(ThumbnailsPanel panel) {
      return panel.loader;
   }

   /**
    * Returns the loader it stored, so the call can be used inline.
    */
   static ThumbnailLoader setLoader(ThumbnailsPanel panel, ThumbnailLoader loader) {
      panel.loader = loader;
      return loader;
   }

   static WeakHashMap thumbCacheOf(ThumbnailsPanel panel) {
      return panel.thumbCache;
   }

   static ArrayList loadedFilesOf(ThumbnailsPanel panel) {
      return panel.loadedFiles;
   }

   /**
    * Rethrows the given exception unchanged without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets any throwable escape undeclared. The return type allows callers to
      // write "throw rethrow(t)" so the method visibly ends there.
      throw (T) thrown;
   }

}

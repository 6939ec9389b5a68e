package drarozo.plugins.viewers;

import drarozo.model.GlobalModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import java.util.ArrayList;

import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;

/**
 * Viewer to display image thumbnails.
 * Supports JPEG, GIF and PNG files.
 */
public class ThumbnailsPlugIn extends PlugIn {

   /**
    * Constructor with viewer file.
    *
    * @param model    the Swing model
    * @param path     plug in path
    * @param fileName setup file
    * @throws PlugInException any error
    */
   public ThumbnailsPlugIn(final GlobalModel model, final String path, final String fileName) throws PlugInException {
      super(model, path, fileName);
   }

   /**
    * Returns selected files.
    */
   public FileObject[] getSelectedFiles(final boolean fileOnly) {
      JTable imageTable = ((ThumbnailsPanel) getPanel()).getImageTable();
      int startRow = imageTable.getSelectedRow();
      int endRow = imageTable.getSelectionModel().getMaxSelectionIndex();
      int startCol = imageTable.getSelectedColumn();
      int endCol = imageTable.getColumnModel().getSelectionModel().getMaxSelectionIndex();
      ArrayList files = new ArrayList();
      for (int row = startRow; row <= endRow; row++)
         for (int col = startCol; col <= endCol; col++) {
            if (imageTable.isCellSelected(row, col)) {
               Object value = imageTable.getValueAt(row, col);
               if (value != null)
                  files.add(value);
            }
         }
      // Every non-null cell value must be a FileObject, or this cast fails.
      return (FileObject[]) files.toArray(new FileObject[files.size()]);
   }

}

package drarozo.plugins.viewers;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileUtil;

/**
 * Image panel.
 */
public class ImagePanel extends ViewPanel {
   private JLabel imageLabel;
   private BufferedImage image;
   private JScrollPane scrollPane;

   public ImagePanel(PlugIn plugIn) {
      super(plugIn);
   }

   /**
    * Creates a label to display image,
    * adds it into the scroller and loads the image.
    */
   public void initUI() {
      imageLabel = new JLabel();
      imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
      scrollPane = createScrollPane(imageLabel);
      add(scrollPane, BorderLayout.CENTER);
      // load image ----------------------------------------------
      setNewLocation(getPlugIn().getCurrentLocation());
   }

   /**
    * Loads the image.
    */
   public void setNewLocation(FileObject newLocation) {
      // ImageIO returns null for an unreadable format rather than throwing, so only exceptions
      // reach the VFS fallback. That fallback reads the whole file into memory.
      try {
         //----------------------- read image -------------------------
         image = ImageIO.read(getPlugIn().getURLLocation());
      }
      catch (Exception e) {
         // in case of any problem with image loading try the
         // other method using VFS utils
         try {
            byte[] imageBytes = FileUtil.getContent(newLocation);
            image = ImageIO.read(new ByteArrayInputStream(imageBytes));
         }
         catch (IOException e1) {
            // ignored
         }
      }
      // With no image, the method returns before the panel location is updated.
      if (image == null)
         return;
      // The icon is cleared first because zoom sizes relative factors from the current icon. With
      // no icon it starts from the new image's own size.
      imageLabel.setIcon(null);
      String zoom = getPlugIn().getParam(ZoomAction.ZOOM_FACTOR);
      // A stored zoom factor is reapplied to each newly loaded image; without one the image is
      // shown at original size.
      if (zoom != null && !zoom.equals(""))
         ZoomAction.zoom(this, getPlugIn().getParam(ZoomAction.SCALE), zoom);
      else {
         imageLabel.setIcon(new ImageIcon(image));
         imageLabel.repaint();
      }
      super.setNewLocation(newLocation);
   }

   /**
    * Returns original image object.
    *
    * @return original image
    */
   public BufferedImage getImage() {
      return image;
   }

   /**
    * Returns image label containing a scaled image of the original.
    *
    * @return image label
    */
   public JLabel getImageLabel() {
      return imageLabel;
   }

   /**
    * Returns a scroll pane used to display image.
    *
    * @return scroll pane
    */
   public JScrollPane getScrollImage() {
      return scrollPane;
   }

}

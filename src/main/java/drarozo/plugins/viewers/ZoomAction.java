package drarozo.plugins.viewers;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Changes zoom factor for an image plug in.
 * Zoom factor 1:1 sets the original image scale
 * (100%). Fit changes zoom factor to fit the visible
 * area. 1:2 makes the image twice smaller.
 */
public class ZoomAction extends BaseAction {

   public static final String ZOOM_FACTOR = "Zoom";
   public static final String SCALE = "Scale";
   public static final String FIT = "Fit";
   public static final String ZOOM1 = "1:1";
   public static final String SMOOTH = "Smooth";
   public static final String FAST = "Fast";
   public static final String AREA_AVERAGING = "AreaAverage";

   /**
    * Creates a new action with given model
    * and initializes a definition string.
    * An optional parameter is defined to specify
    * the zoom factor for the action.
    *
    * @param model      the Swing model
    * @param definition action definition
    */
   public ZoomAction(final AppModel model, final String definition) {
      super(model);
      parseArguments(definition);
      // zoom factor is the default value
      putValue("Default", getValue(ZOOM_FACTOR));
      init(definition);
   }

   /**
    * Executes zoom action
    *
    * @param event the action event
    * @return true
    */
   protected boolean perform(final ActionEvent event) {
      ImagePanel panel = (ImagePanel) getPlugIn().getPanel();
      String scale = (String) getValue(SCALE);
      String zoomFactor = (String) getValue(ZOOM_FACTOR);
      boolean result = zoom(panel, scale, zoomFactor);
      // The factor and scale are stored in local properties, so ImagePanel reapplies them to the
      // next image it loads.
      getPlugIn().getLocalProps().setParam(ZOOM_FACTOR, zoomFactor);
      getPlugIn().getLocalProps().setParam(SCALE, scale);
      return result;
   }

   /**
    * Applies zoom factor on the image.
    *
    * @param panel      panel to zoom
    * @param scale      scale type
    * @param zoomFactor zoom factor
    */
   public static boolean zoom(ImagePanel panel, String scale, String zoomFactor) {
      JLabel label = panel.getImageLabel();
      BufferedImage image = panel.getImage();
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      Icon icon = label.getIcon();
      // The current icon size is the base for relative factors, so those zooms compound. Ratio
      // factors like "1:2" reset the base to the original image below.
      if (icon != null) {
         imageWidth = icon.getIconWidth();
         imageHeight = icon.getIconHeight();
      }
      ImageIcon newIcon = null;
      int hint = Image.SCALE_DEFAULT;
      Object value = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
      // A null or unknown scale keeps SCALE_DEFAULT with bilinear interpolation.
      if (scale != null) {
         if (scale.equals(SMOOTH)) {
            hint = Image.SCALE_SMOOTH;
            value = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
         }
         if (scale.equals(FAST)) {
            hint = Image.SCALE_FAST;
            value = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
         }
         if (scale.equals(AREA_AVERAGING)) {
            hint = Image.SCALE_AREA_AVERAGING;
            value = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
         }
      }
      if (zoomFactor.equals(FIT)) {
         JScrollPane scrollPane = panel.getScrollImage();
         int maxWidth = scrollPane.getViewport().getExtentSize().width;
         int maxHeight = scrollPane.getViewport().getExtentSize().height;
         // Visible scrollbar sizes are added back so the fit targets the full viewport, as if no
         // scrollbars were shown.
         if (scrollPane.getVerticalScrollBar().isVisible())
            maxWidth += scrollPane.getVerticalScrollBar().getWidth();
         if (scrollPane.getHorizontalScrollBar().isVisible())
            maxHeight += scrollPane.getHorizontalScrollBar().getHeight();
         image = getFitScaledInstance(image, maxWidth, maxHeight, value, false);
         newIcon = new ImageIcon(image);
      }
      else {
         // The numerator is the first character as a single digit, and the denominator is
         // everything from the third character on. For example, "1:2" halves the original image,
         // while "2/1" doubles the current icon size.
         boolean ratio = zoomFactor.charAt(1) == ':';
         int num = zoomFactor.charAt(0) - '0';
         int den = Integer.parseInt(zoomFactor.substring(2));
         if (ratio) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
         }
         // scale factor
         double factor = (double) num / den;
         // A factor of exactly 1 shows the unscaled image, not a copy.
         if (factor != 1.0) {
            // Sizes are truncated, so 801 x 601 at "1:2" becomes 400 x 300, but to no less than 1.
            image = getScaledInstance(image, Math.max(1, (int) (imageWidth * factor)),
               Math.max(1, (int) (imageHeight * factor)), value, false);
            newIcon = new ImageIcon(image);
         }
         else
            newIcon = new ImageIcon(image);
      }
      label.setIcon(newIcon);
      label.repaint();
      return true;
   }

   /**
    * Scales to fit inside maxWidth by maxHeight while keeping the aspect ratio. For example, 800 x
    * 600 into 200 x 200 gives 200 x 150, since 600 / (800 / 200) = 150. No side goes below 1.
    */
   public static BufferedImage getFitScaledInstance(BufferedImage img,
                                                    int maxWidth,
                                                    int maxHeight,
                                                    Object hint,
                                                    boolean higherQuality) {
      int width = img.getWidth();
      int height = img.getHeight();
      double srcRatio = (double) width / height;
      double dstRatio = (double) maxWidth / maxHeight;
      final int scaledWidth;
      final int scaledHeight;
      if (dstRatio < srcRatio) {
         // reduce height
         scaledWidth = maxWidth;
         scaledHeight = Math.max(1, (int) (height / ((double) width / maxWidth)));
      }
      else {
         // reduce width
         scaledHeight = maxHeight;
         scaledWidth = Math.max(1, (int) (width / ((double) height / maxHeight)));
      }
      return getScaledInstance(img, scaledWidth, scaledHeight, hint, higherQuality);
   }

   /**
    * Always returns a new ARGB image. In higher-quality mode each pass halves the size, never
    * going below the target, so 1000 goes 500, 250, 200 for a target of 200. Otherwise the loop
    * runs once, since w and h already equal the targets.
    */
   public static BufferedImage getScaledInstance(BufferedImage img,
                                                 int targetWidth,
                                                 int targetHeight,
                                                 Object hint,
                                                 boolean higherQuality) {
      int type = BufferedImage.TYPE_INT_ARGB;
      BufferedImage ret = img;
      int w, h;
      if (higherQuality) {
         // Use multi-step technique: start with original size, then
         // scale down in multiple passes with drawImage()
         // until the target size is reached
         w = img.getWidth();
         h = img.getHeight();
      }
      else {
         // Use one-step technique: scale directly from original
         // size to target size with a single drawImage() call
         w = targetWidth;
         h = targetHeight;
      }
      do {
         if (higherQuality && w > targetWidth) {
            w /= 2;
            if (w < targetWidth) {
               w = targetWidth;
            }
         }
         if (higherQuality && h > targetHeight) {
            h /= 2;
            if (h < targetHeight) {
               h = targetHeight;
            }
         }
         // Both sizes must be at least 1, because BufferedImage rejects zero or negative
         // dimensions.
         BufferedImage tmp = new BufferedImage(w, h, type);
         Graphics2D g2 = tmp.createGraphics();
         g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
         g2.drawImage(ret, 0, 0, w, h, null);
         g2.dispose();
         ret = tmp;
      }
      while (w != targetWidth || h != targetHeight);
      return ret;
   }

}

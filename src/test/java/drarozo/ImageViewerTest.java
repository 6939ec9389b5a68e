/*
 * Checks the image viewer's zoom and fit buttons and that the zoom chosen carries over to the next
 * image loaded into the same panel. Images of known sizes are written into the test home, the
 * first is opened in a viewer window, and after each step the size of the image label's icon is
 * compared with the expected width and height.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.misc.LocationLoader;
import drarozo.plugins.viewers.ImagePanel;
import drarozo.plugins.viewers.ZoomAction;
import drarozo.ui.MainPanel;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JFrame;

import org.junit.Test;

public class ImageViewerTest {

    /**
     * Reads the icon on the event dispatch thread and passes the result out through a one-element
     * array, since the lambda cannot assign a local; the result reads like 400x200.
     */
    private static String size(ImagePanel panel) throws Exception {
        String[] size = new String[1];
        TestSupport.onEdt(() -> {
            Icon icon = panel.getImageLabel().getIcon();
            size[0] = icon.getIconWidth() + "x" + icon.getIconHeight();
        });
        return size[0];
    }

    @Test
    public void showsImagesZoomedAsChosenAndKeepsTheZoomForTheNextImage() throws Exception {
        File home = TestSupport.home();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(home, "a.png"));
        ImageIO.write(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB), "gif", new File(home, "b.gif"));
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(home, "c.jpg"));
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        TestSupport.onEdt(() -> new LocationLoader(main.getPluginPanel().getPanel(0).getPlugIn(), "a.png").load());
        JFrame window = TestSupport.frame("a.png");
        ImagePanel panel = TestSupport.find(window, ImagePanel.class, p -> true);
        assertEquals("400x200", size(panel));

        TestSupport.click(window, "Zoom 1:2");
        assertEquals("200x100", size(panel));
        TestSupport.click(window, "Zoom 2/1");
        assertEquals("400x200", size(panel));
        TestSupport.onEdt(() -> window.setSize(300, 400));
        // Waits until the resize has been laid out, so Fit measures the viewport of the
        // 300-pixel-wide window rather than the earlier one.
        TestSupport.waitFor(() -> panel.getScrollImage().getViewport().getWidth() < 300);
        TestSupport.click(window, "Fit");
        int width = panel.getScrollImage().getViewport().getExtentSize().width;
        // Fit brings the 400x200 image to within 20 pixels of the viewport width and keeps its 2:1
        // ratio, so the height is about half that width.
        assertTrue(Math.abs(panel.getImageLabel().getIcon().getIconWidth() - width) <= 20);
        assertEquals(width / 2, panel.getImageLabel().getIcon().getIconHeight(), 10);
        TestSupport.click(window, "Zoom 1:1");
        assertEquals("400x200", size(panel));

        TestSupport.click(window, "Zoom 1:2");
        // With 1:2 still chosen, the 100x60 GIF comes up at 50x30 and then the 80x40 JPEG at
        // 40x20, with no zoom button pressed again.
        TestSupport.onEdt(() -> new LocationLoader(panel.getPlugIn(), "b.gif").load());
        assertEquals("50x30", size(panel));
        TestSupport.onEdt(() -> new LocationLoader(panel.getPlugIn(), "c.jpg").load());
        assertEquals("40x20", size(panel));

        // No zoom or fit makes a side of less than one pixel.
        ImageIO.write(new BufferedImage(1000, 1, BufferedImage.TYPE_INT_RGB), "png", new File(home, "d.png"));
        TestSupport.onEdt(() -> new LocationLoader(panel.getPlugIn(), "d.png").load());
        // Half of the one-pixel height would be 0.5, yet the height stays 1 while the width halves
        // to 500, and again to 250 for the next halving.
        assertEquals("500x1", size(panel));
        TestSupport.onEdt(() -> ZoomAction.zoom(panel, "Smooth", "1/2"));
        assertEquals("250x1", size(panel));
        TestSupport.onEdt(() -> ZoomAction.zoom(panel, null, "Fit"));
        assertEquals(1, panel.getImageLabel().getIcon().getIconHeight());
    }
}

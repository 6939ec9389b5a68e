/*
 * Sets the first panel to thumbnails of a subfolder and the second to an image viewer on an image
 * beside it. The thumbnails' DynamicClick setting is switched on by rewriting the packaged
 * settings before the start. A single click on a thumbnail must then load that image into the
 * viewer, which the differing image widths reveal.
 */
package drarozo;

import static org.junit.Assert.assertEquals;

import drarozo.plugins.viewers.ImagePanel;
import drarozo.plugins.viewers.ThumbnailsPanel;
import drarozo.ui.MainPanel;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.junit.Test;

public class ThumbnailsClickTest {

    /**
     * Reads a packaged resource as UTF-8 text, so that it can be edited and written to the working
     * folder.
     */
    private static String resource(String name) throws Exception {
        return new String(TestSupport.class.getResourceAsStream("/" + name).readAllBytes(), "UTF-8");
    }

    @Test
    public void withDynamicClickAClickShowsTheImageInTheOtherPanel() throws Exception {
        File home = TestSupport.home();
        new File(home, "pics").mkdir();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(home, "a.png"));
        ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "png", new File(home, "pics/b.png"));
        TestSupport.write(new File(home, "lib/Thumbnails.ini"),
            resource("lib/Thumbnails.ini").replace("DynamicClick=0", "DynamicClick=1"));
        TestSupport.write(new File(home, "DraroZo.ini"), resource("DraroZo.ini")
            .replace("Panel>Main>0=DirectoryTable", "Panel>Main>0=Thumbnails[Location=pics]")
            .replace("Panel>Main>1=DirectoryTable", "Panel>Main>1=ImageViewer[Location=a.png]"));
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        JTable table = ((ThumbnailsPanel) main.getPluginPanel().getPanel(0)).getImageTable();
        ImagePanel viewer = (ImagePanel) main.getPluginPanel().getPanel(1);
        // A width of 40 is a.png's, the image the viewer starts on.
        assertEquals(40, viewer.getImageLabel().getIcon().getIconWidth());

        // A click at 5,5 lands in the first cell, whose image is b.png, the only image in pics;
        // that image is 60 wide.
        TestSupport.onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals("b.png", viewer.getPlugIn().getCurrentLocation().getName().getBaseName());
        assertEquals(60, viewer.getImageLabel().getIcon().getIconWidth());
    }
}

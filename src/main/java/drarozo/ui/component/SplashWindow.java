package drarozo.ui.component;

import drarozo.DraroZo;
import drarozo.model.Resource;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The picture shown while the main window is built, when the program has one.
 */
public class SplashWindow extends JWindow {

    public SplashWindow(String imageName, Frame owner) {
        super(owner);
        ImageIcon image = Resource.getIcon(imageName, DraroZo.class);
        // With no image the window stays empty and is never shown, so callers may create it either
        // way.
        if (image == null)
            return;
        getContentPane().add(new JLabel(image));
        pack();
        // Centered on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }
}

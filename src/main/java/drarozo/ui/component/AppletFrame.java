package drarozo.ui.component;

import drarozo.model.Resource;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * The frame that dialogs hang on when the program runs inside an applet. It is never shown;
 * the program's window is the applet itself.
 */
public class AppletFrame extends JFrame {

    public AppletFrame(JApplet applet) {
        super(applet.getName());
        Resource.setEmbedded(true);
    }
}

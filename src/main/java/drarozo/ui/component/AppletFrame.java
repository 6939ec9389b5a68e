package drarozo.ui.component;

import drarozo.model.Resource;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * The frame that dialogs hang on when the program runs inside an applet. It is never shown;
 * the program's window is the applet itself.
 */
public class AppletFrame extends JFrame {

    private JApplet applet;

    public AppletFrame(JApplet applet) {
        super(applet.getName());
        this.applet = applet;
        Resource.setEmbedded(true);
    }

    public JApplet getApplet() {
        return applet;
    }
}

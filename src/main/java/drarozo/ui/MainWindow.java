package drarozo.ui;

import drarozo.DraroZo;
import drarozo.model.Resource;

import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The main window of the program. Closing it runs the Generic>Exit action.
 */
public class MainWindow extends JFrame {

    private MainPanel mainPanel;

    public MainWindow() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        ImageIcon icon = Resource.getIcon("iconAC.gif", DraroZo.class);
        if (icon != null)
            setIconImage(icon.getImage());
    }

    public void setMainPanel(MainPanel panel) {
        mainPanel = panel;
        getContentPane().add(panel);
        setTitle(panel.getName());
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Shows the window in the middle of the screen.
     */
    public void launch() {
        setSize(900, 650);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    protected void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        if (event.getID() == WindowEvent.WINDOW_CLOSING)
            close();
    }

    /**
     * Ends the program through its Exit action.
     */
    protected void close() {
        Action exit = mainPanel == null ? null : mainPanel.getModel().getActions().getAction("Generic>Exit");
        if (exit != null)
            exit.actionPerformed(null);
        else
            System.exit(0);
    }
}

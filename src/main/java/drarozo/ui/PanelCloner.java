package drarozo.ui;

/**
 * A second main window, with the setup of the settings files, that works on its own. Closing it
 * closes its panels and disposes it; the program goes on.
 */
public class PanelCloner extends MainWindow {

    protected void close() {
        if (getMainPanel() != null && getMainPanel().getPluginPanel() != null)
            getMainPanel().getPluginPanel().disposePanels();
        dispose();
    }
}

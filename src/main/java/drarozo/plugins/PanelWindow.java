package drarozo.plugins;

import drarozo.ui.component.MenuBar;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A window holding one panel, with the menus of the panel's own settings. Closing it closes
 * the panel.
 */
class PanelWindow extends JFrame {

    private final ViewPanel panel;

    PanelWindow(ViewPanel panel) {
        this.panel = panel;
        // Closing is done in processWindowEvent, which closes the panel before the window is
        // disposed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // A panel whose settings leave Menu empty gets no menu bar.
        if (!panel.getPlugIn().getRsc().getProperties().getParam("Menu").equals(""))
            setJMenuBar(new MenuBar(panel.getPlugIn()));
    }

    protected void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            panel.close();
            dispose();
        }
        // Once its window is gone, a panel of the main window is the active one again.
        if (event.getID() == WindowEvent.WINDOW_CLOSED) {
            PanelGroup group = panel.getPlugIn().getGlobalModel().getUi().getPluginPanel();
            // A panel that is no longer the active one leaves the active panel as it is.
            if (group.getViewPanel() == panel)
                group.setActivePanel(group.getPanel(0));
        }
    }
}

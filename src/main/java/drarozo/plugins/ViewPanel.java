package drarozo.plugins;

import drarozo.ui.MainPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.commons.vfs.FileObject;

/**
 * The panel of a plug-in. The active panel of the window is marked by its border. When the panel
 * sits in a window of its own, its client properties "window" and "title" hold the window and
 * its title.
 */
public abstract class ViewPanel extends JPanel {

    private PlugIn plugIn;

    public ViewPanel(PlugIn plugIn) {
        // Subclasses add their content to the NORTH and CENTER areas.
        super(new BorderLayout());
        this.plugIn = plugIn;
    }

    public PlugIn getPlugIn() {
        return plugIn;
    }

    /**
     * Builds the content of the panel.
     */
    public abstract void initUI() throws PlugInException;

    /**
     * Shows the location; the plug-in has already moved to it.
     */
    public void setNewLocation(FileObject location) {
        // Subclasses call this after showing the location, so it records when the panel was last
        // updated.
        putClientProperty("LastUpdateTime", Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Called when the panel is removed; releases what it holds.
     */
    public void close() {
    }

    /**
     * True when this is the active panel of its window.
     */
    public boolean isFocused() {
        MainPanel ui = plugIn.getGlobalModel().getUi();
        // This is false while the main window or its panel group does not exist yet.
        return ui != null && ui.getPluginPanel() != null && ui.getPluginPanel().getViewPanel() == this;
    }

    public void applyBorder() {
        // UIManager may return null for this key, and blue is used then.
        Color color = isFocused() ? UIManager.getColor("List.selectionBackground") : getBackground();
        // The width is 2 in both states, so changing the focus does not move the content.
        setBorder(BorderFactory.createLineBorder(color == null ? Color.BLUE : color, 2));
    }

    public JScrollPane createScrollPane(JComponent component) {
        return new JScrollPane(component);
    }
}

/*
 * Opens the selected bookmark. A node holding a VectorMap is a folder and is ignored. Any other
 * node's String, with a leading "Location=" stripped, is loaded in another view panel, or in a
 * newly added panel when no other panel is found.
 */
package drarozo.plugins.generic;

import drarozo.actions.AddPanelAction;
import drarozo.misc.LocationLoader;
import drarozo.misc.VectorMap;
import drarozo.plugins.ViewPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class BookmarkSelectionListener implements TreeSelectionListener {

    private final BookmarkPanel panel;

    BookmarkSelectionListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        Object obj = node.getUserObject();

        if (obj instanceof VectorMap) {
            return;
        }

        String location = (String)obj;

        if (location.startsWith("Location=")) { //$NON-NLS-1$
            // Drops the nine characters of "Location=", so "Location=/tmp" becomes "/tmp".
            location = location.substring(9);
        }

        ViewPanel selectedPanel = panel.getPlugIn().getGlobalModel().getViewPanel();
        // When nothing is selected, or the selection is the bookmark panel itself, the panel from
        // getOtherPanel is tried instead.
        if (selectedPanel == null || selectedPanel == panel) {
            selectedPanel = panel.getPlugIn().getGlobalModel().getUi().getPluginPanel().getOtherPanel(panel);
        }

        if (selectedPanel != null && selectedPanel != panel) {
            new LocationLoader(selectedPanel.getPlugIn(), location).load();
        } else {
            // The location is quoted inside PanelArguments so that the new panel opens at it.
            new AddPanelAction(panel.getPlugIn(), "PanelArguments=\"Location="+location+"\"").actionPerformed(null); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }
}

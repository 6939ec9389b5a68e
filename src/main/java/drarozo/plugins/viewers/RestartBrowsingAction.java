package drarozo.plugins.viewers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ctrl F5 in a thumbnails panel: loads again the thumbnails not loaded yet, after a stop.
 */
class RestartBrowsingAction extends AbstractAction {

    private final ThumbnailsPanel panel;

    RestartBrowsingAction(ThumbnailsPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // With no loader yet, there is nothing to restart.
        if (ThumbnailsPanel.loaderOf(panel) == null)
            return;
        // The old loader is cancelled first, so two loaders never fill the cache at once.
        ThumbnailsPanel.loaderOf(panel).cancel();
        ThumbnailsPanel.setLoader(panel, new ThumbnailLoader(panel)).start();
    }
}

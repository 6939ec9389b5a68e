/*
 * Cancels the thumbnails panel's loader, if there is one. The loader ends after the thumbnail it
 * is working on, and RestartBrowsingAction can start a fresh one for the rest.
 */
package drarozo.plugins.viewers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape in a thumbnails panel: stops loading its thumbnails.
 */
class StopBrowsingAction extends AbstractAction {

    private final ThumbnailsPanel panel;

    StopBrowsingAction(ThumbnailsPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        if (ThumbnailsPanel.loaderOf(panel) != null)
            ThumbnailsPanel.loaderOf(panel).cancel();
    }
}

/*
 * Resets the panel's history index to -1 whenever history entries are added, so the next forward
 * step starts again at entry 0. Changed or removed entries leave the index alone.
 */
package drarozo.plugins.shells;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Clear historyIndex on intervalAdded in history
 */
class ShellHistoryListener implements ListDataListener {
    private final ShellPanel panel;

    ShellHistoryListener(final ShellPanel panel) {
        this.panel = panel;
    }

    public void contentsChanged(ListDataEvent e) {
    }

    public void intervalAdded(ListDataEvent e) {
        ShellPanel.setHistoryIndex(panel, -1);
    }

    public void intervalRemoved(ListDataEvent e) {
    }
}

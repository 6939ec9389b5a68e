/*
 * Appends the history list's selected entry to the shell plug-in's terminal on a double click.
 * Both the list and the plug-in are reached through static accessors on the given action.
 */
package drarozo.plugins.shells;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double click to insert a command into the shell
 */
class ShellClickListener extends MouseAdapter {
    private final HistoricFrameAction action;

    ShellClickListener(final HistoricFrameAction action) {
        this.action = action;
    }

    public void mouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 appends, so a third rapid click does not append the
        // entry again.
        if (e.getClickCount() == 2) {
            ((ShellPlugIn) HistoricFrameAction.getActionPlugIn(action)).getTerminal().appendText(
                    (String) HistoricFrameAction.getHistoryList(action).getSelectedValue(), true);
        }
    }
}

/*
 * Steps through the shell's command history in one fixed direction. The current position is stored
 * on the panel, so every history action and the history listener for that panel share it. Each
 * perform moves the index, clamps it to the list bounds and writes the entry into the panel.
 */
package drarozo.plugins.shells;

import drarozo.actions.BaseAction;
import drarozo.plugins.PlugIn;

import java.awt.event.ActionEvent;

import javax.swing.ListModel;

/**
 * childActions to provide history navigation
 */
class ShellHistoryAction extends BaseAction {
  private ListModel historyModel;
  private int direction = 1;
  private final ShellPanel panel;

  public ShellHistoryAction(final ShellPanel panel, PlugIn plugin, String parameters, ListModel historyModel) {
    super(plugin);
    this.panel = panel;
    init(parameters);
    this.historyModel = historyModel;
    // Read after init(parameters) has run. A missing Direction keeps the step at 1, and a
    // non-numeric one makes Integer.parseInt throw from the constructor.
    final String dir = (String) getValue("Direction");
    if (dir != null)
      direction = Integer.parseInt(dir);
  }

  protected boolean perform(ActionEvent e) {
    // Example: after the listener resets the index to -1, a step of 1 lands on 0 and shows the
    // first entry. Stepping past either end puts the index back on that bound and returns false
    // without appending anything.
    ShellPanel.setHistoryIndex(panel, ShellPanel.getHistoryIndex(panel) + direction);
    if (ShellPanel.getHistoryIndex(panel) < 0) {
      ShellPanel.setHistoryIndex(panel, 0);
      return false;
    }
    if (ShellPanel.getHistoryIndex ( panel ) >= historyModel.getSize()) {
      ShellPanel.setHistoryIndex( panel, historyModel.getSize() - 1);
      return false;
    }
    panel.appendText((String) historyModel.getElementAt(ShellPanel.getHistoryIndex(panel)), true );
    return true;
  }
}

/*
 * Marks the editor text as changed on every document insert, removal or attribute change, unless
 * the panel is in HTML mode. Each event sets the plug-in's TEXT_CHANGED parameter to "true" and
 * adds a " *" marker to the title of the window stored in the panel's "window" client property.
 */
package drarozo.plugins.simpleeditor;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Simple listener to track text changes.
 */
class ChangeTrackingListener implements DocumentListener {

   private final TextEditorPanel editorPanel;

   ChangeTrackingListener(final TextEditorPanel panel) {
      editorPanel = panel;
   }

   public void changedUpdate(final DocumentEvent event) {
      markChanged();
   }

   public void insertUpdate(final DocumentEvent event) {
      markChanged();
   }

   public void removeUpdate(final DocumentEvent event) {
      markChanged();
   }

   private void markChanged() {
      // In HTML mode edits are not recorded, so neither the parameter nor the title changes.
      if (editorPanel.htmlEditor)
         return;

      // set parameter
      editorPanel.getPlugIn().setParam(TextEditorPanel.TEXT_CHANGED, "true");
      // ensure changed title on window if possible
      JFrame win = (JFrame) editorPanel.getClientProperty("window");
      // The suffix check keeps the marker from stacking, so "Notes" becomes "Notes *" once and
      // stays that way on later edits.
      if (win != null && !win.getTitle().endsWith(" *"))
         win.setTitle(win.getTitle() + " *");
   }

}

/*
 * Handles activated hyperlinks in the editor's HTML view and ignores other hyperlink event types
 * such as hover. Links that target a frame are passed to the HTMLDocument to load into that frame.
 * Any other link is resolved through LocationResolver into a new plug-in location, and the editor
 * then scrolls to the top or to the named anchor.
 */
package drarozo.plugins.simpleeditor;

import drarozo.model.LocationResolver;

import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Listener to handle HTML hyperlinks in the editor panel.
 */
class EditorHyperlinkListener implements HyperlinkListener {

   private final TextEditorPanel editorPanel;

   EditorHyperlinkListener(final TextEditorPanel panel) {
      editorPanel = panel;
   }

   public void hyperlinkUpdate(final HyperlinkEvent event) {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         // The cast requires the editor's document to be an HTMLDocument whenever a frame link
         // arrives.
         if (event instanceof HTMLFrameHyperlinkEvent)
            ((HTMLDocument) editorPanel.editor.getDocument()).processHTMLFrameHyperlinkEvent(
                  (HTMLFrameHyperlinkEvent) event);
         else {
            try {
               String url = event.getURL().toExternalForm();
               editorPanel.getPlugIn().setNewLocation(
                  LocationResolver.resolve(url, editorPanel.getPlugIn()));
               // No '#', a bare trailing '#', or "#_top" scrolls to the origin. Otherwise the text
               // after the first '#' names the anchor, so "page.html#intro" scrolls to "intro".
               if (url.indexOf('#') == -1 || url.endsWith("#") || url.endsWith("#_top"))
                  editorPanel.editor.scrollRectToVisible(new Rectangle(0, 0));
               else if (url.indexOf('#') != -1)
                  editorPanel.editor.scrollToReference(url.substring(url.indexOf('#') + 1));
            }
            catch (IOException e) {
               // A failure while resolving or switching the location is only printed, and the
               // scrolling after it is skipped.
               e.printStackTrace();
            }
         }
      }
   }

}

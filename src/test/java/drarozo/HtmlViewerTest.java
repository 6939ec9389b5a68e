/*
 * Checks the HTML viewer end to end: a generated page with a link to a second file and an anchor
 * below a hundred paragraphs is opened through a LocationLoader, then link activations fired on
 * the editor pane scroll to the anchor and load the other page.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import drarozo.misc.LocationLoader;
import drarozo.plugins.PlugIn;
import drarozo.ui.MainPanel;

import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class HtmlViewerTest {

    /**
     * The ACTIVATED event is fired on the event dispatch thread, as a click on a link would be, so
     * the viewer's hyperlink listener handles it.
     */
    private static void follow(JEditorPane editor, URL link) throws Exception {
        TestSupport.onEdt(() -> editor.fireHyperlinkUpdate(
            new HyperlinkEvent(editor, HyperlinkEvent.EventType.ACTIVATED, link)));
    }

    @Test
    public void showsThePageRenderedFollowsItsLinksAndScrollsToAnchors() throws Exception {
        File home = TestSupport.home();
        StringBuilder page = new StringBuilder("<html><body><h1>Page</h1><a href=\"other.html\">other</a>");
        // A hundred paragraphs make the page taller than the window, so jumping to the anchor at
        // its end must move the visible rectangle down from y = 0.
        for (int i = 0; i < 100; i++)
            page.append("<p>line</p>");
        File pageFile = TestSupport.write(new File(home, "page.html"), page + "<a name=\"end\">End</a></body></html>");
        File other = TestSupport.write(new File(home, "other.html"), "<html><body>Other page</body></html>");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        TestSupport.onEdt(() -> new LocationLoader(main.getPluginPanel().getPanel(0).getPlugIn(), "page.html").load());
        JFrame window = TestSupport.frame("page.html");
        JEditorPane editor = TestSupport.find(window, JEditorPane.class, e -> true);
        PlugIn plugIn = TestSupport.model(main).getPlugIn();
        // The page loads in the background: the anchor is there once its end is.
        TestSupport.waitFor(() -> TestSupport.pageText(editor).contains("End") && editor.getVisibleRect().height > 0);
        assertEquals("text/html", editor.getContentType());
        assertFalse(editor.isEditable());
        assertEquals(0, editor.getVisibleRect().y);

        follow(editor, new URL(pageFile.toURI().toURL(), "#end"));
        TestSupport.waitFor(() -> editor.getVisibleRect().y > 0);
        follow(editor, other.toURI().toURL());
        TestSupport.waitFor(() -> TestSupport.pageText(editor).contains("Other page"));
        // Following the link also moves the plug-in's current location to the other file, not only
        // the text shown.
        assertEquals("other.html", plugIn.getCurrentLocation().getName().getBaseName());
    }
}

package drarozo.plugins.generic;

import drarozo.misc.VectorMap;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the bookmark content panel from the map, wraps it in a scroll pane and adds it to the
 * toolbar's center area.
 */
class ToolbarBookmarkLoader implements Runnable {

    private final VectorMap map;

    private final MegaToolbarPanel toolbar;

    ToolbarBookmarkLoader(MegaToolbarPanel panel, VectorMap map) {
        this.toolbar = panel;
        this.map = map;
    }

    public void run() {
        JPanel content = toolbar.createPanel(map);
        JScrollPane pane = toolbar.createScrollPane(content);
        toolbar.add(pane,BorderLayout.CENTER);
        // The panel may already be shown, so its layout is done again.
        toolbar.revalidate();
    }
}

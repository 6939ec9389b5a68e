package drarozo.plugins.generic;

import drarozo.misc.VectorMap;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the content panel of actions from the map, wraps it in a scroll pane and adds it to the
 * toolbar's center area.
 */
class ToolbarContentLoader implements Runnable {

    private final VectorMap map;

    private final MegaToolbarPanel toolbar;

    ToolbarContentLoader(MegaToolbarPanel panel, VectorMap map) {
        this.toolbar = panel;
        this.map = map;
    }

    public void run() {
        // The map is read when this runs, not when the loader is created.
        JPanel content = toolbar.createPanel(map);
        JScrollPane pane = toolbar.createScrollPane(content);
        toolbar.add(pane,BorderLayout.CENTER);
        // The panel may already be shown, so its layout is done again.
        toolbar.revalidate();
    }
}

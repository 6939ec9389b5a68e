/*
 * Sizes the toolbar's action panel to the toolbar width, stacking content too wide for one row
 * into more rows.
 */
package drarozo.plugins.generic;

import java.awt.Dimension;

import javax.swing.JPanel;

class ToolbarContentPanel extends JPanel {

    private final MegaToolbarPanel toolbar;

    ToolbarContentPanel(MegaToolbarPanel panel) {
        toolbar=panel;
    }

    public Dimension getPreferredSize() {
        Dimension preferred = super.getPreferredSize();

        int width = toolbar.getSize().width;

        int columns = 1;
        // Preferred width 500 in a toolbar 200 wide gives 500/200+1 = 3 rows.
        if (width>0) columns = (preferred.width / width) + 1;

        return new Dimension(width-50,preferred.height * columns);
    }
}

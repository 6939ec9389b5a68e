/*
 * Draws bookmark tree nodes with the default tree look. Any node whose user object is a String
 * shows that string passed through ParserUtil.toVisibleURL, and other nodes keep the default
 * label.
 */
package drarozo.plugins.generic;

import drarozo.misc.ParserUtil;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class BookmarkCellRenderer extends DefaultTreeCellRenderer {

    private final BookmarkPanel panel;

    BookmarkCellRenderer(BookmarkPanel panel) {
        this.panel = panel;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets colors, icon and default text first, so setText below only
        // overrides the label.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object obj = node.getUserObject();

        if (obj instanceof String) {
            setText(ParserUtil.toVisibleURL((String)obj));
        }

        return this;
    }

}

package drarozo.ui.component;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the nodes of a VectorMap tree: a category by its text from the string bundle, an empty
 * entry (a separator of a menu or toolbar) as a line, any other entry as it is.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {

    private AppModel model;

    public TreeCellRenderer(AppModel model) {
        this.model = model;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base class is called first for its colors, icon and default text; only the text is
        // replaced after.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every value is expected to be a DefaultMutableTreeNode, as VectorMapTree builds them.
        Object entry = ((DefaultMutableTreeNode) value).getUserObject();
        if (entry instanceof VectorMap)
            setText(model.getRsc().getString(((VectorMap) entry).getName()));
        else if ("".equals(entry))
            setText("----------");
        return this;
    }
}

package drarozo.ui.component;

import drarozo.misc.Property;
import drarozo.misc.VectorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A VectorMap shown as a tree: a category is a node that allows children, an entry a leaf. In a
 * properties map the "key=value" entries are Property leaves. getMap gives the map as the tree
 * now holds it.
 */
public class VectorMapTree extends JScrollPane implements PropertyChangeListener {

    private VectorMap map;
    private JTree tree;
    private DefaultTreeModel treeModel;

    public VectorMapTree(VectorMap map, boolean editable) {
        this.map = map;
        DefaultMutableTreeNode root = createNode(map);
        // With asksAllowsChildren set, leaves are decided by allowsChildren, so an empty category
        // still shows as a category and not as a leaf.
        treeModel = new DefaultTreeModel(root, true);
        tree = new JTree(treeModel);
        // Nodes are never edited in place. The editable flag only decides whether the root is
        // shown.
        tree.setEditable(false);
        tree.setShowsRootHandles(true);
        tree.setRootVisible(editable);
        setViewportView(tree);
    }

    private DefaultMutableTreeNode createNode(VectorMap category) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category, true);
        for (int i = 0; i < category.size(); i++) {
            Object child = category.elementAt(i);
            if (child instanceof VectorMap)
                node.add(createNode((VectorMap) child));
            else if (category.isProperty() && ((String) child).indexOf('=') != -1)
                node.add(new DefaultMutableTreeNode(new Property((String) child), false));
            else
                node.add(new DefaultMutableTreeNode(child, false));
        }
        return node;
    }

    public JTree getJTree() {
        return tree;
    }

    /**
     * The map as the tree holds it now.
     */
    public VectorMap getMap() {
        // The tree is turned back into a new map with the same parent as the map shown; the map
        // itself is not changed.
        return createMap((DefaultMutableTreeNode) treeModel.getRoot(), map.getParent());
    }

    private VectorMap createMap(DefaultMutableTreeNode node, String parent) {
        // Every category takes the properties flag of the top map.
        VectorMap category = new VectorMap(nameOf(node), parent, map.isProperty());
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            // allowsChildren, not isLeaf, so an empty category comes back as an empty map and not
            // as a plain entry.
            if (child.getAllowsChildren())
                category.addElement(createMap(child, category.getFullName()));
            else if (child.getUserObject() instanceof Property)
                category.addElement(((Property) child.getUserObject()).getKey() + "="
                    + ((Property) child.getUserObject()).getValue());
            else
                category.addElement(child.getUserObject().toString());
        }
        return category;
    }

    private static String nameOf(DefaultMutableTreeNode node) {
        Object value = node.getUserObject();
        return value instanceof VectorMap ? ((VectorMap) value).getName() : value.toString();
    }

    /**
     * The full names, below the root, of the selected nodes: "Generic>Exit" for the entry Exit
     * of the category Generic.
     */
    public String[] getSelectedValues() {
        TreePath[] paths = tree.getSelectionPaths();
        // With nothing selected this returns an empty array, never null.
        if (paths == null)
            return new String[0];
        String[] values = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            StringBuffer value = new StringBuffer();
            Object[] nodes = paths[i].getPath();
            // Starts at 1 to leave out the root. A Property leaf adds only its key.
            for (int j = 1; j < nodes.length; j++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[j];
                if (j > 1)
                    value.append(VectorMap.separator);
                value.append(node.getUserObject() instanceof Property
                    ? ((Property) node.getUserObject()).getKey() : nameOf(node));
            }
            values[i] = value.toString();
        }
        return values;
    }

    /**
     * Shows the changed map that the event carries, as AddBookmarkAction hands it on.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // The whole tree is rebuilt from the new map, which getMap then uses for its parent.
        map = (VectorMap) event.getNewValue();
        treeModel.setRoot(createNode(map));
    }

    /**
     * Shows again what changed below the node.
     */
    public void reload(TreeNode node) {
        // For changes made directly on the nodes, which the model is not told about otherwise.
        treeModel.reload(node);
    }
}

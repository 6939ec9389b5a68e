package drarozo.plugins.directorytree;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * The directory tree: the folders below a root. With UseLocationAsRoot the root is the panel's
 * location, else the root of its file system, opened down to the location. While the tree moves
 * to a location the plug-in's Expanding parameter is true, so that its selection loads nothing.
 */
public class DirectoryTreePanel extends ViewPanel {

    private JTree tree;

    public DirectoryTreePanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        // The tree stays empty until a location is set.
        tree = new JTree((TreeModel) null);
        tree.setCellRenderer(new DirectoryTreeCellRenderer(getPlugIn()));
        DirectoryTreeListener listener = new DirectoryTreeListener(getPlugIn(), this);
        tree.addTreeSelectionListener(listener);
        tree.addMouseListener(listener);
        add(createScrollPane(tree), BorderLayout.CENTER);
        if (getPlugIn().getCurrentLocation() != null)
            setNewLocation(getPlugIn().getCurrentLocation());
    }

    /**
     * Reads the folders again and shows the location selected.
     */
    public void setNewLocation(FileObject location) {
        // This stays true while the selection is set below, and the finally block resets it even
        // on failure.
        getPlugIn().setParam("Expanding", "true");
        try {
            location.refresh();
            FileObject root = getPlugIn().getBoolParam("UseLocationAsRoot") ? location : location.getFileSystem().getRoot();
            // A new model drops the folders read for the previous location.
            tree.setModel(new DirectoryTreeModel(root));
            Vector path = new Vector();
            // Walks up from the location to the root, comparing names. For example, root / and
            // location /a/b give [/, /a, /a/b], and a location that is the root gives [root].
            for (FileObject folder = location; folder != null && !folder.getName().equals(root.getName());
                 folder = folder.getParent())
                path.insertElementAt(folder, 0);
            path.insertElementAt(root, 0);
            TreePath treePath = new TreePath(path.toArray());
            // The model matches the path's nodes by name, so these FileObjects need not be the
            // ones it read.
            tree.expandPath(treePath);
            tree.setSelectionPath(treePath);
            tree.scrollPathToVisible(treePath);
        } catch (FileSystemException e) {
            UiUtil.showError(e, getPlugIn());
        } finally {
            getPlugIn().setParam("Expanding", "false");
        }
        // The update time is recorded even when the tree could not be built.
        super.setNewLocation(location);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The selected folders.
     */
    public FileObject[] getSelectedFiles() {
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, and the result is an empty
        // array then.
        FileObject[] files = new FileObject[paths == null ? 0 : paths.length];
        for (int i = 0; i < files.length; i++)
            files[i] = (FileObject) paths[i].getLastPathComponent();
        return files;
    }
}

package drarozo.plugins.directorytree;

import drarozo.misc.FileSortComparator;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * The folders below a root as the nodes of a tree: a node is a FileObject, its children are its
 * sub-folders by name, read once when it is first opened. A folder that can't be read has none.
 */
class DirectoryTreeModel implements TreeModel {

    private FileObject root;
    /** The sub-folders of each folder read so far, by the folder's name. */
    private Hashtable folders = new Hashtable();

    DirectoryTreeModel(FileObject root) {
        this.root = root;
    }

    private FileObject[] foldersOf(Object node) {
        FileObject folder = (FileObject) node;
        // The cache is keyed by file name and never refreshed. The tree panel builds a new model
        // for each location to read the folders again.
        FileObject[] children = (FileObject[]) folders.get(folder.getName());
        if (children == null) {
            Vector found = new Vector();
            try {
                FileObject[] files = folder.getChildren();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getType() == FileType.FOLDER)
                        found.addElement(files[i]);
                }
            } catch (FileSystemException e) {
                // A folder that fails partway shows no children rather than only some of them.
                found.clear();
            }
            children = (FileObject[]) found.toArray(new FileObject[found.size()]);
            // The sorted order is cached, so indexes stay the same between getChild and
            // getIndexOfChild.
            Arrays.sort(children, new FileSortComparator("Name"));
            // An empty or unreadable folder is cached too, so it is not read again.
            folders.put(folder.getName(), children);
        }
        return children;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return foldersOf(parent)[index];
    }

    public int getChildCount(Object parent) {
        return foldersOf(parent).length;
    }

    /**
     * Every node is a folder; whether it has sub-folders is read when it is opened.
     */
    public boolean isLeaf(Object node) {
        // Every node shows an expand handle. Opening a folder without sub-folders shows nothing
        // below it.
        return false;
    }

    public int getIndexOfChild(Object parent, Object child) {
        FileObject[] children = foldersOf(parent);
        for (int i = 0; i < children.length; i++) {
            // Matching is by name because the child passed in may be a different object for the
            // same file.
            if (children[i].getName().equals(((FileObject) child).getName()))
                return i;
        }
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * The model never changes once built, so it sends no events. A new location brings a new
     * model.
     */
    public void addTreeModelListener(TreeModelListener listener) {
    }

    public void removeTreeModelListener(TreeModelListener listener) {
    }
}

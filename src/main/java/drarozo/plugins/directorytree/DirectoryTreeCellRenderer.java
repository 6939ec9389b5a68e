/*
 * Renders each directory-tree node, whose value is always cast to a FileObject, as a transparent
 * label. A root location shows its whole URI and every other node shows only its base name. Text
 * color and icon come from a color provider and a folder icon provider, which are set up once in
 * the constructor.
 */
package drarozo.plugins.directorytree;

import drarozo.model.AppModel;
import drarozo.plugins.ColorProvider;
import drarozo.plugins.FolderIconProvider;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.vfs.FileObject;

public class DirectoryTreeCellRenderer extends DefaultTreeCellRenderer {
    
    ColorProvider colorProvider;
    FolderIconProvider iconProvider;
    
    public DirectoryTreeCellRenderer(AppModel model) {
        colorProvider = ColorProvider.getInstance(model, false);
        iconProvider = FolderIconProvider.getInstance(false, null);
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Set after the superclass call, which prepares the label for this cell, so the label
        // itself paints no background behind the text.
        setOpaque(false);
        setBackground(null);
        
        FileObject fo = (FileObject)value;
        // A node whose URI equals its root URI is a root, and it shows the full URI. Deeper nodes
        // show only their last name segment.
        if (fo.getName().getURI().equals(fo.getName().getRootURI())) {
            setText(fo.getName().getURI());
        } else {
            setText(fo.getName().getBaseName());
        }
        
        // The custom color is skipped for selected or focused cells, so the selection text color
        // set by the superclass stays in place.
        if (!sel && !hasFocus) setForeground(colorProvider.colorFor(fo));
        Icon icon = iconProvider.iconFor(fo);
        // A null icon keeps the open, closed or leaf icon that the superclass already set.
        if (icon != null) setIcon(icon);
        
        return this;
    }
}

/*
 * Shows a bookmark tree built from a named parameter map in the global properties. The map name
 * comes from the "Map" parameter and is "Bookmark" when that is unset or empty. The tree is
 * registered for property changes under the map's full name, and a selection listener and a cell
 * renderer from this package are attached to it.
 */
package drarozo.plugins.generic;

import drarozo.misc.VectorMap;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;

/**
 * Panel with bookmark tree.
 */
public class BookmarkPanel extends ViewPanel {

    public static final String MAP = "Map";
    
    private VectorMapTree bookmarkTree;
    
    public BookmarkPanel(PlugIn plugIn) {
        super(plugIn);
    }
    
    public void initUI() {
        String localMap = getPlugIn().getParam(MAP);
        // An unset or empty "Map" parameter falls back to the "Bookmark" map.
        if (localMap == null || localMap.equals("")) localMap = "Bookmark";
        
        VectorMap bookmarkMap = getPlugIn().getGlobalModel().getRsc().getProperties()
                .getParamMap(localMap, true);
        
        bookmarkTree = new VectorMapTree(bookmarkMap, true);
        // The listener is keyed by the map's full name, so edits to that property reach this tree.
        getPlugIn().getGlobalModel().getPropSupport().addPropertyChangeListener(bookmarkMap.getFullName(), bookmarkTree);
        bookmarkTree.getJTree().addTreeSelectionListener(new BookmarkSelectionListener(this));
        bookmarkTree.getJTree().setCellRenderer(new BookmarkCellRenderer(this));
        add(createScrollPane(bookmarkTree.getJTree()), BorderLayout.CENTER);
    }
}

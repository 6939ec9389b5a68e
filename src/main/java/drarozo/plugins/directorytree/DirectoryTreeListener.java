/*
 * Listens for selection changes and mouse clicks on the directory tree in a DirectoryTreePanel.
 * When the "DynamicClick" parameter is 1, a new selection makes another view panel show the
 * resolved location, unless the "Expanding" flag is set. A double click either re-roots the tree
 * at the selected entry or opens it in a new tab through AddPanelAction. Alt-click expands the
 * selected path before the double-click check, and Ctrl-click only adds the clicked path to the
 * selection.
 */
package drarozo.plugins.directorytree;

import drarozo.actions.AddPanelAction;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.ViewPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs.FileObject;

public class DirectoryTreeListener extends MouseAdapter implements TreeSelectionListener {
    private AppModel model;
    private DirectoryTreePanel treePanel;
    
    public DirectoryTreeListener(AppModel model, DirectoryTreePanel treePanel) {
        this.model = model;
        this.treePanel = treePanel;
    }
    
    public void valueChanged(TreeSelectionEvent e) {
        // Selection events raised while the tree is expanding must not move other panels.
        if (model.getPlugIn().getBoolParam("Expanding")) return;
        if (Integer.parseInt(model.getPlugIn().getParam("DynamicClick")) != 1) return;
        FileObject observed = (FileObject)e.getPath().getLastPathComponent();
        
        ViewPanel observingPanel = model.getGlobalModel().getViewPanel();
        // The tree never drives itself. If no view panel is current, or the tree panel is the
        // current one, the other panel next to the tree is used instead.
        if (observingPanel == null || observingPanel == treePanel) {
            observingPanel = model.getGlobalModel().getUi().getPluginPanel().getOtherPanel(treePanel);
        }
        try {
            // Any failure to resolve or open the location is swallowed, and the observing panel
            // keeps its old location.
            observingPanel.getPlugIn().setNewLocation(LocationResolver.resolve(observed));
        } catch (Exception ex) { }
    }
    
    public void mouseClicked(MouseEvent e) {
        if (e.isAltDown()) {
            treePanel.getTree().expandPath(treePanel.getTree().getSelectionPath());
        } else if (e.isControlDown()) {
            // Ctrl-click extends the selection and returns early, so it never triggers navigation.
            TreePath path = treePanel.getTree().getPathForLocation(e.getX(), e.getY());
            treePanel.getTree().addSelectionPath(path);
            return;
        }
        
        // Navigation needs a double click and an existing selection. A single click, even after an
        // Alt expansion, ends here.
        if (e.getClickCount() != 2 || treePanel.getTree().getSelectionPath() == null) return;
        
        boolean useAsRoot = treePanel.getPlugIn().getBoolParam("UseLocationAsRoot");
        FileObject selected = (FileObject)treePanel.getTree().getSelectionPath().getLastPathComponent();
                
        try {
            // A browsable entry with "UseLocationAsRoot" set becomes the tree's new location.
            // Anything else opens in its own tab.
            if (useAsRoot && LocationResolver.isBrowsable(selected)) {
                               
                treePanel.getPlugIn().setNewLocation(selected);
                
            } else {
                
                //add new panel
                String panelName = selected.getName().getBaseName();
                // For an entry with base name "docs", the command reads: AddPanelAction's class
                // name, then
                // TabMode=true,UseDefaultPanel=true,PanelTabName="docs",PanelArguments="Location=<entry
                // URI>".
                String panelArguments = 
                        "PanelArguments=\"Location=" +
                        selected.getName().getURI() + "\"";
                ((AddPanelAction)model.getActions().createAction(AddPanelAction.class.getName() +
                        " TabMode=true,UseDefaultPanel=true,PanelTabName=\"" + panelName + "\"," +
                        panelArguments)).actionPerformed(null);
                
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}

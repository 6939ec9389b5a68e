/*
 * Shows a VectorMap as a tree and, when editable, offers buttons to add items, categories and
 * separators, remove nodes and edit node text. actionPerformed routes each button's command to the
 * selected node. The add and edit paths ask the user for values through InputDialog or
 * SelectionDialog before inserting or changing tree nodes. Selected values are recorded on each
 * non-Cancel action that has a selection, so callers can read the chosen entries after OK.
 */
package drarozo.ui;

import drarozo.ant.InputField;
import drarozo.misc.Property;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.ui.component.BaseDialog;
import drarozo.ui.component.TreeCellRenderer;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A dialog to edit a tree view with vectormaps
 */
public class TreeEditorDialog extends BaseDialog {

    /**
     * When false, only the tree and OK/Cancel show, and actionPerformed records the selection but
     * performs no edits.
     */
    protected boolean editable;
    private VectorMap map;
    private VectorMapTree tree;
    /**
     * Set from the tree on any non-Cancel action with a selection, and reset to null on Cancel or
     * when nothing is selected.
     */
    private String [] selectedValues;
    protected JPanel buttonPanel;

    private JButton addButton;
    private JButton addCategoryButton;
    private JButton addSeparatorButton;
    private JButton removeButton;
    private JButton editButton;

	public TreeEditorDialog(AppModel model, VectorMap map, boolean editable) {
        super(model, map.getName());
        this.map = map;

        this.editable = editable;
	} // close TreeEditorDialog

    public void initUI() {
        setLayout(new BorderLayout(5,5));
        
        tree = new VectorMapTree(map, editable);
        tree.getJTree().setCellRenderer(new TreeCellRenderer(getModel()));
        add(tree,BorderLayout.CENTER);

		if( editable ){
            addButton = getButton("Add");
            addCategoryButton = getButton("AddCategory");
            addSeparatorButton = getButton("AddSeparator");
            removeButton = getButton("Remove");
            editButton = getButton("Edit");
			
            buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS) );
            buttonPanel.add( addButton );  
            buttonPanel.add( addCategoryButton );  
            // Action and Panel maps get no separator button.
            if( ! map.getName().equals("Action") && ! map.getName().equals("Panel") )
                buttonPanel.add( addSeparatorButton );  
            buttonPanel.add( removeButton );  
            // An empty label spaces Edit apart from the add and remove buttons.
            buttonPanel.add( new JLabel() );  
            buttonPanel.add( editButton );  

            add(buttonPanel,BorderLayout.EAST);
		} // close if

        add(getOKCancelPanel(null),BorderLayout.SOUTH);
	} // close initUI

    public VectorMap getMap() {
        // Reads the map back from the tree rather than returning the map field given to the
        // constructor.
        return tree.getMap();
    } // close getMap
    
    public VectorMapTree getTree() {
        return tree;
	} // close getTree

    public void addItem(DefaultMutableTreeNode node) {
        String values[] = null;
        // How new values are obtained depends on the map name: Menu, Toolbar and Content let the
        // user pick several entries, Action adds nothing, bookmarks ask for a file location, and
        // other maps ask for text prefilled with the selected node's text.
        if( map.getName().equals("Menu") || map.getName().equals("Toolbar") || map.getName().equals("Content") ){
            SelectionDialog dialog = new SelectionDialog(getModel(),true);
            UiUtil.showDialog(dialog, getModel().getGlobalModel().getMainFrame() );
            if( dialog.hasCanceled() ) return;
            values = dialog.getSelectedValues();
        } else if(map.getName().equals("Action") ) {
            return;
        } else if(map.getName().equals("Bookmark") || map.getName().equals("LocalBookmark") ){
            InputField field = new InputField("Enter the new location","newLocation","file");
            InputDialog inputDialog = InputDialog.showField(getModel(),"Add a location",field);
            if( inputDialog.hasCanceled() ) return;
            values = new String[1];
            values[0] = inputDialog.getValue("newLocation");
        } else {
            // Relies on a selection existing, which actionPerformed ensures before calling
            // addItem.
            String selection = getTree().getJTree().getSelectionPath().getLastPathComponent().toString();
            InputField field = new InputField("Enter the new value","newValue","text",selection );
            InputDialog inputDialog = InputDialog.showField(getModel(), "Add a value", field);
            if( inputDialog.hasCanceled() ) return;
            values = new String[1];
            values[0] = inputDialog.getValue("newValue");
		} // close if
        // Values can be null when the selection dialog returns none.
        if(values == null) return;
		
        for(int i=0;i<values.length;i++){
            // Each value goes in as a non-category node, in the order returned.
            insertNode(node, values[i], false);
		} // close for
	} // close addItem

    /**
     * isLeaf is passed to setAllowsChildren, so categories (true) can hold children and items
     * (false) cannot; items in a property category are wrapped as Property objects built from
     * their text.
     */
    protected void insertNode(DefaultMutableTreeNode node, Object item, boolean isLeaf) {
        DefaultMutableTreeNode parent = null;
        DefaultMutableTreeNode child = null;

    // A category node receives the new node as its last child; any other node gets it as the next
    // sibling, e.g. a node at index 2 puts the new one at index 3.
    if (node.getUserObject() instanceof VectorMap) {
            VectorMap category = (VectorMap) node.getUserObject();

            if( !isLeaf && category.isProperty() )
	    child = new DefaultMutableTreeNode(new Property(item.toString()) );
	    else
            child = new DefaultMutableTreeNode(item);

    child.setAllowsChildren(isLeaf);
    node.add(child);
    tree.reload(node);
		} else {
            parent = (DefaultMutableTreeNode) node.getParent();
            // Assumes a non-category node's parent carries a VectorMap.
            VectorMap category = (VectorMap) parent.getUserObject();
            int pos = parent.getIndex(node);

            if( !isLeaf && category.isProperty() ) 
            child = new DefaultMutableTreeNode(new Property(item.toString()) );
            else
            child = new DefaultMutableTreeNode(item);

            child.setAllowsChildren(isLeaf);	
            parent.insert(child,pos+1);
            tree.reload(parent);
		} // close else
	} // close insertNode

    protected void addCategory(DefaultMutableTreeNode node) {
        InputField field = new InputField("Enter the name category","category","text","New");
        InputDialog dialog = InputDialog.showField(getModel(), "Add a category", field);
        if( dialog.hasCanceled() ) return;

        insertNode(node, dialog.getValue("category"), true);
	} // close addCategory

    protected void addPrograms(DefaultMutableTreeNode node) {
	} // close addPrograms	

    protected void execute(DefaultMutableTreeNode node, ActionEvent ae) {
	
	} // end of execute

    /**
     * Property nodes are edited as "key=value" text and rebuilt from the edited string; other
     * nodes just take the new text.
     */
    public void editNode(DefaultMutableTreeNode node) {
        Object userObject = node.getUserObject();
        String value;

        if( userObject instanceof Property)
        value = ((Property)userObject).getKey()+"="+((Property)userObject).getValue();
        else
        value = userObject.toString();

        String newValue = editValue( value );
        // Null means the edit dialog was cancelled, leaving the node unchanged.
        if( newValue != null ) { 
            if( userObject instanceof Property ) node.setUserObject( new Property( newValue ) );
            else node.setUserObject( newValue );
            tree.reload(node);
        } // close if
    } // close editNode
    
    protected String editValue(String value) {
        InputField field = new InputField("Enter the new value","newValue","text",value);
        InputDialog dialog = InputDialog.showField(getModel(), "Edit", field);
        if( dialog.hasCanceled() ) return null;
        return dialog.getValue("newValue");
	} // close editValue

    public String[] getSelectedValues() {
        return this.selectedValues;
	} // close getSelectedValues
    public String getSelectedValue() {
        return (selectedValues != null && selectedValues.length != 0 ? selectedValues[0] : null);
	} // close getSelectedValue

    public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);
        TreePath selection = tree.getJTree().getSelectionPath();
    
        // Warns for any button other than OK and Cancel when no node is selected; the action then
        // falls through to clearing selectedValues.
        if( selection == null && ! ae.getActionCommand().equals("Cancel") && ! ae.getActionCommand().equals("OK") ) {
            JOptionPane.showMessageDialog(getModel().getGlobalModel().getMainFrame(), "Please select an element.");
		} // close if

        if( selection != null && (!ae.getActionCommand().equals("Cancel")) ){
             DefaultMutableTreeNode node = ((DefaultMutableTreeNode) selection.getLastPathComponent());
			 // Captured before the editable check so a read-only dialog still reports the
			 // selection on OK.
			 selectedValues = tree.getSelectedValues();
			 if( ! editable ) return; 

			 if( ae.getActionCommand().equals("Add") ) {
                addItem(node);
			} else if ( ae.getActionCommand().equals("AddCategory") ) {
                addCategory(node);
			} else if( ae.getActionCommand().equals("AddSeparator") ) {
                // A separator is an item node whose text is the empty string.
                insertNode(node,"",false);
			} else if( ae.getActionCommand().equals("Remove") ) {
                // Removes every selected node, not just the one the action was routed to, then
                // reloads from the lead selection's node.
                TreePath paths[] = tree.getJTree().getSelectionPaths();
                for(int i=0;i<paths.length;i++){
                    ((DefaultMutableTreeNode)paths[i].getLastPathComponent()).removeFromParent();
		        } // close for
                tree.reload((DefaultMutableTreeNode) tree.getJTree().getLeadSelectionPath().getLastPathComponent());
			} else if( ae.getActionCommand().equals("Edit") ) {
                editNode(node);
			} else if( ae.getActionCommand().equals("AddPrograms") ) {
                // addPrograms and execute have empty bodies here, so these commands do nothing
                // unless a subclass overrides them.
                addPrograms(node);
			} else if (ae.getActionCommand().equals("Execute") ) {
                execute(node, ae);
		    } // elseif - close else if
			
	    } else {
            selectedValues = null;
	    } // close else
    } // close actionPerformed

} // close TreeEditorDialog

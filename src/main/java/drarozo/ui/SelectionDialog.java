package drarozo.ui;

import drarozo.misc.StringUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.ui.component.BaseDialog;
import drarozo.ui.component.TreeCellRenderer;
import drarozo.ui.component.VectorMapTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog to pick action names from the Action map: the tree shows the categories and their
 * actions, and getSelectedValues gives the chosen actions as "Category>Name".
 */
public class SelectionDialog extends BaseDialog {

    private boolean multiple;
    private VectorMap actions;
    private VectorMapTree tree;
    private String[] selectedValues;

    /**
     * multiple lets the user pick several actions at once.
     */
    public SelectionDialog(AppModel model, boolean multiple) {
        super(model, "SelectActions");
        this.multiple = multiple;
    }

    public void initUI() {
        setLayout(new BorderLayout(5, 5));
        actions = getModel().getGlobalModel().getActions().getAllActions();
        tree = new VectorMapTree(actions, false);
        tree.getJTree().setCellRenderer(new TreeCellRenderer(getModel()));
        tree.getJTree().getSelectionModel().setSelectionMode(multiple
            ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setPreferredSize(new Dimension(300, 400));
        add(tree, BorderLayout.CENTER);
        add(getOKCancelPanel(null), BorderLayout.SOUTH);
    }

    /**
     * Keeps the selected nodes that are actions; a selected category is left out.
     */
    protected void ok() {
        String[] values = tree.getSelectedValues();
        Vector chosen = new Vector();
        for (int i = 0; i < values.length; i++)
            if (actions.getValueForFullName(values[i]) != null)
                chosen.addElement(values[i]);
        selectedValues = StringUtil.toStringArray(chosen);
    }

    /**
     * The chosen actions, or null when the dialog was canceled.
     */
    public String[] getSelectedValues() {
        return selectedValues;
    }
}

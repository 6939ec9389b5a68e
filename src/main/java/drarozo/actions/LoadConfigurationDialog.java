/*
 * Dialog that shows the current configuration name above a scrollable list of configuration names,
 * with an OK/Cancel panel below, so the caller can read back the chosen name.
 */
package drarozo.actions;

import drarozo.model.AppModel;
import drarozo.ui.component.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JScrollPane;

//+----------------------------------------------------------------------------
/**
* Dialog window to select the configuration to load.
*/
//+----------------------------------------------------------------------------

class LoadConfigurationDialog extends BaseDialog implements ActionListener {

    private JList list;
    private String[] items;
    private String configName;

    LoadConfigurationDialog(AppModel model, String[] items, String configName) {
        super(model, "LoadConfiguration");
        this.items = items;
        this.configName = configName;
    }


    //+------------------------------------------------------------------------
    /**
    * Initialize UI.
    */
    //+------------------------------------------------------------------------

    public void initUI() {
        // The list is created here, not in the constructor, so getSelectedItem works only after
        // initUI has run.
        this.list = new JList(this.items);

        setLayout(new BorderLayout(5, 5));
        // The label text joins the configuration name as given, so a null name shows as "Current:
        // null".
        add(getLabel("Current: " + configName, false), BorderLayout.NORTH);
        add(new JScrollPane(this.list), BorderLayout.CENTER);
        add(getOKCancelPanel(null), BorderLayout.SOUTH);
    }



    public String getSelectedItem() {
        // Returns null when nothing is selected.
        return (String)this.list.getSelectedValue();
    }

}

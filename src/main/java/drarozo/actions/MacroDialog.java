/*
 * Dialog listing macro names, with Edit, Delete and Execute buttons beside the list. Each button
 * acts on the selected name. Edit opens that macro's XML file under macros/ in a text editor
 * window through an AddPanelAction. Execute runs a target from that file through an AntAction.
 * Delete removes the file and then drops the entry from the list. Button clicks reach
 * actionPerformed, which passes the event to the base dialog before doing anything.
 */
package drarozo.actions;

import drarozo.ant.AntAction;
import drarozo.model.AppModel;
import drarozo.model.Resource;
import drarozo.ui.UiUtil;
import drarozo.ui.component.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Dialog to edit, delete and execute macros.
*/

class MacroDialog extends BaseDialog implements ActionListener {

    private JList list;
    private String[] items;
    private JButton editButton;
    private JButton deleteButton;
    private JButton executeButton;

    MacroDialog(AppModel model, String[] items) {

        super(model, "Macros");

        this.items = items;
    }

    public void initUI() {

        list = new JList(items);

        setLayout(new BorderLayout(5, 5));
        add(new JScrollPane(list), BorderLayout.CENTER);

        editButton = getButton("Edit");
        deleteButton = getButton("Delete");
        executeButton = getButton("Execute");

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        // An empty label sits between Delete and Execute to space them apart.
        buttonPanel.add(new JLabel());
        buttonPanel.add(executeButton);

        add(buttonPanel, BorderLayout.EAST);
        add(getOKCancelPanel(null), BorderLayout.SOUTH);
    }

    public String getSelectedItem() {
        return (String)this.list.getSelectedValue();
    }

    public void editMacro(String macroName) {
        // For example, macro "build" opens macros/build.xml; the action runs at once with a null
        // event.
        String fileName = "macros/" + macroName + ".xml";
        AddPanelAction action = new AddPanelAction(getModel(),
            "PanelArguments=\"Location=" + fileName + "\",WindowMode=true,PanelClass=TextEditor");
        action.actionPerformed(null);
    }

    public boolean deleteMacro(String macroName) {
        // Uses the platform separator because this path goes straight to Resource.getFile, unlike
        // the slash-separated paths inside the action argument strings.
        String fileName = "macros" + File.separator + macroName + ".xml";
        if (Resource.getFile(fileName).delete())
            return true;
        UiUtil.showError(new IOException("Could not delete " + fileName), getModel());
        return false;
    }

    public void executeMacro(String macroName) {
        AntAction action = new AntAction(getModel(),
            "AntFile=\"macros/" + macroName + ".xml\",Target=\"" + macroName + "\"");
        action.actionPerformed(null);
    }

    public void actionPerformed(ActionEvent e) {

        super.actionPerformed(e);

        // With no selection, a button click gets only the base dialog's handling.
        if (this.list.getSelectedIndex() == -1) {
            return;
        }
        String macroName = getSelectedItem();

        if (e.getActionCommand().equals("Edit")) {
            editMacro(macroName);
        } else if (e.getActionCommand().equals("Delete")) {
            int index = this.list.getSelectedIndex();
            // When the delete fails, the error has already been shown and the list stays
            // unchanged.
            if (!deleteMacro(macroName))
                return;
            // drop the deleted macro from the list data
            String[] remaining = new String[items.length - 1];
            // Copies the entries before and after index, e.g. [a, b, c] with index 1 becomes [a,
            // c].
            System.arraycopy(items, 0, remaining, 0, index);
            System.arraycopy(items, index + 1, remaining, index, items.length - index - 1);
            // Keeps items in step with the list so that later deletions copy from the right array.
            items = remaining;
            this.list.setListData(items);
        } else if (e.getActionCommand().equals("Execute")) {
            executeMacro(macroName);
        }
    }
}

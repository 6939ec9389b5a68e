/*
 * Lets the user fill a text field by picking files or folders in a JFileChooser shown over the
 * input dialog. The chooser starts from the field's current text. It is limited to folders for a
 * FileTextField in directory mode, and it allows several picks for type "paths" and any type
 * starting with "files". When the user approves, the absolute paths replace the field's text.
 */
package drarozo.ui;

import drarozo.model.AppModel;
import drarozo.ui.component.FileTextField;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

/**
 * The "..." button beside a file or folder field: a file chooser starting at the field's value
 * puts the chosen names in the field. Types "paths" and "files" allow several, joined by ",".
 */
class BrowseAction extends AbstractAction {

    private final InputDialog dialog;
    private final JTextComponent field;
    private final AppModel model;
    private final String type;

    BrowseAction(InputDialog dialog, JTextComponent field, AppModel model, String type) {
        super("...");
        this.dialog = dialog;
        this.field = field;
        this.model = model;
        this.type = type;
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        File current = new File(field.getText());
        // A folder opens the chooser inside it; any other text, even a file that does not exist,
        // becomes the preselected file.
        if (current.isDirectory())
            chooser.setCurrentDirectory(current);
        else
            chooser.setSelectedFile(current);
        if (field instanceof FileTextField && ((FileTextField) field).isDirectoryMode())
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(type.equals("paths") || type.startsWith("files"));
        // Cancelling or closing the chooser leaves the field unchanged.
        if (chooser.showDialog(dialog, model.getRsc().getString("Choose")) != JFileChooser.APPROVE_OPTION)
            return;
        if (chooser.isMultiSelectionEnabled()) {
            File[] files = chooser.getSelectedFiles();
            StringBuffer names = new StringBuffer();
            // Two picks /a/x and /b/y give "/a/x,/b/y", with no spaces.
            for (int i = 0; i < files.length; i++)
                names.append(i == 0 ? "" : ",").append(files[i].getAbsolutePath());
            field.setText(names.toString());
        } else {
            field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}

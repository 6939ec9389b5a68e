package drarozo.ui.component;

import drarozo.model.AppModel;

import javax.swing.JTextField;

/**
 * A text field for a named value, a file or folder name when it is in directory mode.
 */
public class FileTextField extends JTextField {

    private AppModel model;
    private String property;
    private boolean directoryMode;

    public FileTextField(AppModel model, String property) {
        super(30);
        this.model = model;
        this.property = property;
    }

    public AppModel getModel() {
        return model;
    }

    public String getProperty() {
        return property;
    }

    public boolean isDirectoryMode() {
        return directoryMode;
    }

    public void setDirectoryMode(boolean directoryMode) {
        this.directoryMode = directoryMode;
    }
}

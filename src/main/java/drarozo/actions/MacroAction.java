package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.model.AppModel;
import drarozo.model.MacroRecorder;
import drarozo.model.Resource;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Macros. Type=Start records the actions that follow into a macro named MacroName (asked for
 * when not given), Type=Stop ends the recording and writes macros/NAME.xml, and Type=Dialog
 * shows the Macros dialog, which executes, edits and deletes the macros of the macros folder.
 */
public class MacroAction extends BaseAction {

    public static final String TYPE = "Type";
    public static final String MACRO_NAME = "MacroName";

    public MacroAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    /**
     * Returns false, so that a macro never records its own start or stop.
     */
    protected boolean perform(ActionEvent e) throws IOException {
        String type = (String) getValue(TYPE);
        if ("Start".equals(type)) {
            String name = (String) getValue(MACRO_NAME);
            if (name == null) {
                InputDialog dialog = InputDialog.showField(getModel(), "RecordMacro",
                    new InputField(MACRO_NAME, MACRO_NAME));
                name = dialog.getValue(MACRO_NAME);
                // Cancel or a blank name starts no recording.
                if (dialog.hasCanceled() || name == null || name.trim().equals(""))
                    return false;
            }
            // A new recorder takes the place of any that is running.
            getGlobalModel().setMacro(new MacroRecorder(name.trim()));
        } else if ("Stop".equals(type)) {
            MacroRecorder macro = getGlobalModel().getMacro();
            // Stop without a recording does nothing.
            if (macro != null) {
                // The listener is removed before saving, so events that come while it writes are
                // not recorded.
                Toolkit.getDefaultToolkit().removeAWTEventListener(macro);
                macro.save();
                getGlobalModel().setMacro(null);
            }
        } else {
            // Any other Type, a missing one included, shows the dialog.
            String[] names = Resource.getFile("macros").list(new XmlFileFilter());
            // list gives null when the macros folder is missing or unreadable; that is shown as no
            // macros.
            if (names == null)
                names = new String[0];
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++)
                names[i] = names[i].substring(0, names[i].length() - ".xml".length());
            // Not modal, so that a macro opened with Edit can be worked on beside it.
            UiUtil.showDialog(new MacroDialog(getModel(), names), getGlobalModel().getMainFrame(), false);
        }
        return false;
    }
}

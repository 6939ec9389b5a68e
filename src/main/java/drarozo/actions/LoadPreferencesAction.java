package drarozo.actions;

import drarozo.model.AppModel;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

/**
 * Loads a configuration: lists the settings files (*.ini) of the working folder, shows the one
 * in use, and rebuilds the window with the settings and layout of the chosen one (SettingFile).
 */
public class LoadPreferencesAction extends BaseAction {

    public LoadPreferencesAction(AppModel model) {
        this(model, "Default=Load Configuration...");
    }

    public LoadPreferencesAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    protected boolean perform(ActionEvent event) {
        String[] files = new File(System.getProperty("user.dir")).list(new IniFileFilter());
        // File.list gives null when the working folder cannot be read; that counts as no files.
        if (files == null)
            files = new String[0];
        Arrays.sort(files);
        String[] items = new String[files.length];
        for (int i = 0; i < files.length; i++)
            items[i] = files[i].substring(0, files[i].length() - ".ini".length());
        LoadConfigurationDialog dialog = new LoadConfigurationDialog(getModel(), items,
            getGlobalModel().getParam("SettingFile"));
        UiUtil.showDialog(dialog, getGlobalModel().getMainFrame());
        String chosen = dialog.getSelectedItem();
        // Cancel or no choice leaves the settings in use untouched.
        if (dialog.hasCanceled() || chosen == null)
            return false;
        // The main panel reads NAME.ini and rebuilds the window; the old value is left out so that
        // the setup in use can be loaded again as it is on disk.
        getGlobalModel().getPropSupport().firePropertyChange("SettingFile", null, chosen);
        return true;
    }
}

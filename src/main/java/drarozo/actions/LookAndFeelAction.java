package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.misc.StringUtil;
import drarozo.model.AppModel;
import drarozo.model.Resource;
import drarozo.ui.InputDialog;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

/**
 * Chooses the look and feel of the program among the installed ones and the theme packs
 * (*themepack.zip files of the Skin look and feel) of the program's folder, applies it to every
 * window and keeps it in the LookAndFeel setting: a class name, or a theme pack's file name.
 */
public class LookAndFeelAction extends BaseAction {

    public static final String LOOK_AND_FEEL = "LookAndFeel";

    public LookAndFeelAction(AppModel model) {
        this(model, "");
    }

    public LookAndFeelAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    protected boolean perform(ActionEvent event) {
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        // Theme packs are listed by file name only; changeLookAndFeel finds the file with
        // Resource.getFile.
        String[] themePacks = new File(System.getProperty("user.dir")).list(new ThemePackFileFilter());
        if (themePacks == null)
            themePacks = new String[0];
        // The installed ones come first, then the theme packs: 3 installed and 2 packs give 5
        // entries, the packs at 3 and 4.
        String[] names = new String[installed.length + themePacks.length];
        for (int i = 0; i < installed.length; i++)
            names[i] = installed[i].getClassName();
        System.arraycopy(themePacks, 0, names, installed.length, themePacks.length);
        InputField field = new InputField("Look and feel", LOOK_AND_FEEL, "combo");
        field.setPossibilities(StringUtil.join(names, ","));
        InputDialog dialog = InputDialog.showField(getModel(), "Look and feel", field);
        if (dialog.hasCanceled())
            return false;
        String lookAndFeel = dialog.getValue(LOOK_AND_FEEL);
        // The setting is kept only when the look and feel could be applied, so a failed choice
        // leaves the old one.
        if (!changeLookAndFeel(lookAndFeel))
            return false;
        getGlobalModel().setParam(LOOK_AND_FEEL, lookAndFeel);
        return true;
    }

    /**
     * Applies the look and feel, given by its class name or a theme pack's file name, to every
     * window. An empty name keeps the current one.
     * @return true when it was applied
     */
    public boolean changeLookAndFeel(String lookAndFeel) {
        if (lookAndFeel == null || lookAndFeel.equals(""))
            return false;
        try {
            // With no folder given, a theme pack is told by its name.
            if (new ThemePackFileFilter().accept(null, lookAndFeel)) {
                // The skin has to be set before a SkinLookAndFeel is installed.
                SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(Resource.getFile(lookAndFeel).toURI().toURL()));
                UIManager.setLookAndFeel(new SkinLookAndFeel());
            } else
                UIManager.setLookAndFeel(lookAndFeel);
        } catch (Exception e) {
            // A failure is only printed; the current look and feel stays.
            System.err.println("The look and feel " + lookAndFeel + " can't be set: " + e);
            return false;
        }
        // Open windows keep their old look until their components are updated, so every frame and
        // the windows it owns are updated.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            SwingUtilities.updateComponentTreeUI(frames[i]);
            Window[] owned = frames[i].getOwnedWindows();
            for (int j = 0; j < owned.length; j++)
                SwingUtilities.updateComponentTreeUI(owned[j]);
        }
        return true;
    }
}

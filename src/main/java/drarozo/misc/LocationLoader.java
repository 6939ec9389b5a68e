package drarozo.misc;

import drarozo.actions.AddPanelAction;
import drarozo.ant.AntAction;
import drarozo.ant.InputField;
import drarozo.ant.ProjectInspector;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;

/**
 * Loads a location in a panel. A folder, or an archive entered as one, is shown in a panel that
 * browses folders; a file opens in the panel that fits it. Which files a panel kind fits is the
 * FileTypes setting of its lib/NAME.ini: name endings, "*" for any file and &lt;dir> for folders.
 * An Ant build file offers its targets instead, and the chosen one runs as an AntAction.
 */
public class LocationLoader {

    public static final String FILE_TYPES = "FileTypes";

    private PlugIn plugIn;
    private String location;

    public LocationLoader(PlugIn plugIn, String location) {
        this.plugIn = plugIn;
        this.location = location;
    }

    /**
     * Shows the location in this panel when it fits, else opens it in a new panel that fits it.
     * A location that does not exist changes nothing.
     */
    public void load() {
        try {
            FileObject file = LocationResolver.resolve(location, plugIn);
            // A missing or unresolvable location is ignored.
            if (file == null || !file.exists())
                return;
            // Only a plain .xml file is checked for targets; an archive, or an XML file with no
            // targets, goes on to the panel kinds.
            if (!LocationResolver.isBrowsable(file) && file.getName().getBaseName().toLowerCase().endsWith(".xml")) {
                String[] targets = ProjectInspector.getTargetNames(file);
                if (targets.length > 0) {
                    runTarget(file, targets);
                    return;
                }
            }
            // This panel's setting file names its kind, so this panel is preferred when it fits.
            String kind = findPanelKind(plugIn, file, plugIn.getSettingFile());
            if (kind == null)
                return;
            // When it fits, the location stays in this panel; an archive is shown as the folder of
            // its content.
            if (kind.equals(plugIn.getSettingFile()))
                plugIn.setNewLocation(LocationResolver.resolve(file));
            else
                open(kind, file);
        } catch (IOException e) {
            UiUtil.showError(e, plugIn);
        }
    }

    /**
     * Asks which target of the build file to run, the default one first; Cancel runs none.
     */
    private void runTarget(FileObject file, String[] targets) throws IOException {
        Vector names = new Vector();
        // The default target leads the list, and the loop below leaves it out so that it is not
        // listed twice.
        String first = ProjectInspector.getDefaultTarget(file);
        if (first != null)
            names.addElement(first);
        for (int i = 0; i < targets.length; i++)
            if (!targets[i].equals(first))
                names.addElement(targets[i]);
        InputField field = new InputField("Target", "Target", "combo");
        field.setPossibilities(StringUtil.join(names, ","));
        InputDialog dialog = InputDialog.showField(plugIn, "RunTarget", field);
        if (dialog.hasCanceled())
            return;
        // Ant reads plain files, so the build file is copied to a local file first, whatever file
        // system it is on.
        File local = file.getFileSystem().replicateFile(file, Selectors.SELECT_SELF);
        // The values are quoted, as in open below, so that each is read as one argument.
        new AntAction(plugIn, "AntFile=\"" + local.getAbsolutePath() + "\",Target=\""
            + dialog.getValue("Target") + "\"").actionPerformed(null);
    }

    /**
     * Opens the location in a new panel of the kind that fits it, this panel's kind first: a
     * folder in a new tab, a file in a window of its own.
     */
    public void open() {
        try {
            FileObject file = LocationResolver.resolve(location, plugIn);
            if (file == null || !file.exists())
                return;
            String kind = findPanelKind(plugIn, file, plugIn.getSettingFile());
            if (kind != null)
                open(kind, file);
        } catch (IOException e) {
            UiUtil.showError(e, plugIn);
        }
    }

    private void open(String kind, FileObject file) throws IOException {
        boolean folder = LocationResolver.isBrowsable(file);
        // For an archive this is the URI of its content's folder.
        String uri = LocationResolver.resolve(file).getName().getURI();
        new AddPanelAction(plugIn, "PanelClass=" + kind + (folder ? ",TabMode=true" : ",WindowMode=true")
            + ",PanelArguments=\"Location=" + uri + "\"").actionPerformed(null);
    }

    /**
     * The installed panel kind that fits the file, the preferred one first; null when none does.
     */
    public static String findPanelKind(AppModel model, FileObject file, String preferred) throws IOException {
        boolean folder = LocationResolver.isBrowsable(file);
        String name = file.getName().getBaseName().toLowerCase();
        // The preferred kind is tried first, so a location stays in the panel it comes from when
        // that panel fits it.
        if (preferred != null && fits(model, preferred, folder, name))
            return preferred;
        VectorMap installed = model.getGlobalModel().getInstalledPanels();
        for (int i = 0; i < installed.size(); i++) {
            String entry = (String) installed.elementAt(i);
            // Every installed entry must contain '=': the kind is the text before the first one.
            String kind = entry.substring(0, entry.indexOf('='));
            if (fits(model, kind, folder, name))
                return kind;
        }
        return null;
    }

    private static boolean fits(AppModel model, String kind, boolean folder, String name) {
        VectorProperties settings = new VectorProperties();
        // A kind without lib/KIND.ini fits nothing.
        InputStream in = model.getGlobalModel().getRsc().getResourceStream("lib/" + kind + ".ini");
        if (in == null)
            return false;
        settings.load(in);
        // Empty FileTypes gives no entries, so the kind fits nothing.
        String[] types = StringUtil.split(settings.getParam(FILE_TYPES), ",");
        for (int i = 0; i < types.length; i++) {
            String type = types[i].trim().toLowerCase();
            if (type.equals(""))
                continue;
            // A folder fits only <dir>. A file fits "*" or an ending, compared in lower case:
            // ".txt" fits "Notes.TXT". "*" does not fit a folder.
            if (folder ? type.equals("<dir>") : type.equals("*") || !type.equals("<dir>") && name.endsWith(type))
                return true;
        }
        return false;
    }
}

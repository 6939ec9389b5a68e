/*
 * Runs one Ant target as an application action. perform first calls createProject, which loads the
 * build file and stores the Project in the project field that every other helper writes into, so
 * those helpers must not run before it. Action values then become Ant properties, source and
 * destination locations are expanded into prefixed property sets, missing properties can be asked
 * for in a dialog, and the console and registered listeners are attached. The target runs either
 * inline, followed by finishExecution to refresh panels, or on a TargetRunner thread behind a
 * non-modal progress dialog with a Cancel button.
 */
package drarozo.ant;

import drarozo.actions.BaseAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtil;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.model.Resource;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePlugIn;
import drarozo.ui.AntConsole;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntActionDelegate extends BaseAction {
    /**
     * Set by each createProject call; a new Project is built for every perform, so properties from
     * a previous run do not carry over.
     */
    private Project project;
    /**
     * Listeners added through addBuildListener; they are attached to every new Project in perform
     * and stay registered across runs until removed.
     */
    private Vector buildListeners = new Vector();

    public final static String SOURCE = "source";
    public final static String DESTINATION = "destination";

    public final static String PARSE_XML = "ParseXML";
    public final static String SHOW_ANT_CONSOLE = "ShowAntConsole";
    public final static String ANT_FILE = "AntFile";
    public final static String TARGET = "Target";
    public final static String PARALLEL = "Parallel";
    public final static String AUTO_REFRESH = "AutoRefresh";
    /**
     * When true, promptForDestination asks for a destination whenever it would equal the source
     * location.
     */
    public final static String REQUIRE_OTHER_DIRECTORY = "RequireOtherDestination";

    public AntActionDelegate(final AppModel model, String args) {
        super(model);
        parseArguments(args);
        putValue(DEFAULT, getValue(TARGET));
        init(args);
    }

    protected boolean perform(final ActionEvent e) {
        final Project project = createProject();

        // Each action key is treated as a String and mapped to Ant properties according to its
        // kind.
        Object keys[] = getKeys();
        for (int i = 0; i < keys.length; i++) {
            String param = (String) keys[i];

            if (param.equals(SMALL_ICON) 
                    || param.equals(ACCELERATOR_KEY) 
                    || param.equals(MNEMONIC_KEY) 
                    || param.equals("ActionPanel")) {
                // Unused parameters
            } 
            else if (param.equals(SOURCE) || param.equals(DESTINATION)) {
                // Source and destination are expanded into a set of
                // prefixed properties:
                // ${prefix} .filename
                //           .url
                //           .type     (scheme of the location)
                //           .type.<scheme>
                //           .dir
                //           .path     (only on layered file systems)
                //
                // In addition, all properties created by
                // ParserUtil.parseURL(URL) are added with the prefix.

                if (param.equals(DESTINATION) && promptForDestination()) {
                    // promptForDestination has already asked for the destination and added its
                    // properties, so the configured value is skipped.
                    continue;
                }
                // The value may already be a FileObject or be a location string resolved through
                // LocationResolver; a resolution failure is shown and the loop goes on with the
                // next key.
                Object value = getValue(param);
                if (value instanceof FileObject) {
                    addDefaultProperty(param, (FileObject) value);
                } else {
                    try {
                        addDefaultProperty(param, LocationResolver.resolve(value.toString(), getModel()));
                    } catch (IOException ex) {
                        UiUtil.showError(ex, getModel());
                    }
                }
            } else {
                String value = (String) getValue(param);
                // A value of the form ${name} is looked up in the model parameters, e.g.
                // "${verbose}" reads parameter verbose; the property is set only when that
                // parameter is non-null, non-empty and not "false", otherwise it stays unset.
                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    // this is a link to a property.
                    String propertyName = value.substring(2, value.length() - 1);
                    String propertyValue = getModel().getParam(propertyName);
                    if (propertyValue != null && !"".equals(propertyValue) && !"false".equals(propertyValue)) {
                        project.setProperty(param, propertyValue);
                    }

                } else {
                    // Plain values are copied as given; unlike the setNewProperty calls in
                    // addDefaultProperty, this can replace a value already set.
                    project.setProperty(param, value);
                }
            }

        }

        PlugIn source = getPlugIn();
        // Runs after the loop, so explicitly given source, destination and selected.files values
        // win; defaults fill only what is still missing.
        fillDefaultProperties(source);

        // The flag rule used for each option: an isTrue value enables it; otherwise the model's
        // boolean parameter of the same name decides, unless the action value is the string
        // "false", which disables it. Cancelling the dialog throws BuildException and aborts
        // perform before the target runs.
        if (isTrue(PARSE_XML) || !"false".equals(getValue(PARSE_XML)) && getModel().getBoolParam(PARSE_XML)) {
            createNeededInputWindow();
        }

        // The console is attached when the same flag rule asks for it or when it is already
        // visible, so an open console always receives the output.
        if (isTrue(SHOW_ANT_CONSOLE) 
                || !"false".equals(getValue(SHOW_ANT_CONSOLE)) && getModel().getBoolParam(SHOW_ANT_CONSOLE) 
                || AntConsole.isConsoleVisible()) {
            AntConsole console = AntConsole.getInstance(getModel());
            project.addBuildListener(console);
            console.log("Executing " + project.getProperty("ant.file") + "[" + getValue(TARGET) + "]...\n");
            // If the console is not showing, its window is sent behind other windows rather than
            // brought forward.
            if (!console.isShowing()) {
                Window window = UiUtil.windowOf(console);
                window.toBack();
            }
        }

        // Registered listeners are attached after the console, in the order they were added.
        for (int i = 0; i < buildListeners.size(); i++) {
            BuildListener listener = (BuildListener) buildListeners.elementAt(i);
            project.addBuildListener(listener);
        }

        // Same flag rule as for PARSE_XML, applied to PARALLEL.
        boolean parallelMode = isTrue(PARALLEL) || !"false".equals(getValue(PARALLEL)) && getModel().getBoolParam(PARALLEL);

        if (parallelMode) {
            // If we are running in parallel, a non-modal progress dialog is
            // shown and the script is executed on another thread.
            final JButton cancel = new JButton("Cancel");
            Object cancelObj[] = new Object[] { cancel };

            JProgressBar indeterminate = new JProgressBar();
            indeterminate.setIndeterminate(true);

            JOptionPane pane = new JOptionPane();
            pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
            pane.setOptions(cancelObj);
            pane.setMessage(indeterminate);

            JDialog dialog = pane
                    .createDialog(getGlobalModel().getMainFrame(), 
                            (String) getValue(TARGET));

            // The runner thread receives this delegate, the dialog and the source plugin; the
            // Cancel listener is bound to that same thread and dialog.
            Thread run = new TargetRunner(this, dialog, source);
            run.start();
            cancel.addActionListener(new CancelListener(this, run, dialog));

            // Non-modal, so setVisible returns at once and perform returns true while the target
            // is still running.
            dialog.setModal(false);
            dialog.pack();

            Container mf = getGlobalModel().getMainFrame();
            // Falls back to the UI container when the main frame is missing or hidden, since the
            // dialog is placed relative to a visible component.
            if (mf == null || !mf.isVisible()) {
                mf = getGlobalModel().getUi();
            }

            // Top-right placement: with the container at screen x 100, width 800 and a 300-wide
            // dialog, x = 100 + 800 - 300 = 600, and y is 20 below the container's top.
            dialog.setLocation(mf.getLocationOnScreen().x + mf.getWidth() - dialog.getWidth(), mf.getLocationOnScreen().y + 20);
            dialog.setVisible(true);
        } else {
            // Runs on the calling thread; a BuildException from the target propagates out of
            // perform and finishExecution is skipped.
            project.executeTarget((String) getValue(TARGET));
            finishExecution(source, true);
        }
        return true;
    }

    /**
     * Report the end of the execution if requested and refresh the table
     * associated with this build script.
     * 
     * @param removePromptWindow
     *            It must be true to report completion on the console and to
     *            also refresh the other panel.
     * 
     */
    private void finishExecution(PlugIn source, boolean removePromptWindow) {

        // Only the outer call reports completion, and only when the console is already visible.
        if (removePromptWindow && AntConsole.isConsoleVisible()) {
            String str = project.getProperty("ant.file") + "[" + getValue(TARGET) + "] Done.";
            AntConsole.getInstance(getModel()).println(str);
        }

        if (removePromptWindow) {
            // Update the other home panel
            PlugIn otherPlugIn = getGlobalModel().getUi().getPluginPanel().getOtherPanel(source.getPanel()).getPlugIn();
            // Recurses once for the other panel's plugin with false, so that call neither reports
            // nor recurses again and only refreshes.
            finishExecution(otherPlugIn, false);
        }

        // If it is not a directory table it is not necessary to refresh.
        if (!(source instanceof DirectoryTablePlugIn)) {
            return;
        }

        // Refreshing reloads the plugin's current location; same flag rule as for PARSE_XML,
        // applied to AUTO_REFRESH.
        if (isTrue(AUTO_REFRESH) 
                || !"false".equals(getValue(AUTO_REFRESH)) && getModel().getBoolParam(AUTO_REFRESH)) {
            // Refresh the scripts
            source.setNewLocation(source.getCurrentLocation(), false);
        }
    }

    private Project createProject() {
        // Without an AntFile value the file is named after the target, e.g. target "backup" gives
        // "backup.xml".
        String filename = (String) getValue(ANT_FILE);
        if (filename == null) {
            filename = (String) getValue(TARGET) + ".xml";
        }

        if (filename.startsWith("file:///") && System.getProperty("os.name").startsWith("Windows")) {
            filename = filename.substring("file:///".length()).replace('/', File.separatorChar);
        } else if (filename.startsWith("file:///")) {
            filename = filename.substring("file:///".length() - 1);
        }

        // The name is tried first; if that file does not exist the tasks subdirectory is tried,
        // and its result is used even if it does not exist either.
        File file = Resource.getFile(filename);
        if (!file.exists()) {
            file = Resource.getFile("tasks" + File.separator + filename);
        }

        project = new Project();
        DialogInputHandler inputHandler = new DialogInputHandler(getModel());
        project.setInputHandler(inputHandler);
        project.init();
        // drarozo is in application home, so use this property
        project.setProperty("ant.home", System.getProperty("user.dir"));
        // Only the base name is stored; perform and finishExecution show it in console messages.
        project.setProperty("ant.file", file.getName());

        // ProjectHelper reports a malformed or unreadable build file as BuildException, which
        // propagates out of perform.
        ProjectHelper.configureProject(project, file);

        // ModelBuildListener is attached here, before the console and registered listeners that
        // perform adds.
        project.addBuildListener(new ModelBuildListener(getModel()));
        return project;
    }

    /**
     * Takes effect on the next perform, since listeners are attached only when a project is built.
     */
    public void addBuildListener(BuildListener listener) {
        this.buildListeners.addElement(listener);
    }

    public void removeBuildListener(BuildListener listener) {
        this.buildListeners.removeElement(listener);
    }

    /**
     * Asks the user for every property the target references that has neither an action value nor
     * a project value; needs the project from createProject.
     */
    public void createNeededInputWindow() {
        Vector unassignedProperties = new Vector();

        ProjectInspector projectInspector = new ProjectInspector(project, (String) getValue(TARGET));
        Vector referencedProperties = projectInspector.getReferencedProperties();

        Enumeration properties = referencedProperties.elements();
        while (properties.hasMoreElements()) {
            String property = (String) properties.nextElement();

            // A property counts as assigned if either the action or the project holds it, so
            // defaults already set by fillDefaultProperties are not asked again.
            if (getValue(property) == null && project.getProperty(property) == null) {
                unassignedProperties.addElement(property);
            }
        }

        if (unassignedProperties.size() == 0) {
            return;
        }

        Vector inputs = new Vector();
        for (int i = 0; i < unassignedProperties.size(); i++) {
            String property = (String) unassignedProperties.elementAt(i);
            // The property name is passed as both arguments of the field.
            inputs.addElement(new InputField(property, property));
        }

        InputDialog dialog = new InputDialog(getModel(), "Set values", 
                inputs);
        UiUtil.showDialog(dialog, getGlobalModel().getMainFrame());

        if (dialog.hasCanceled()) {
            // Cancelling aborts the whole action; perform does not catch this exception.
            throw new BuildException("Operation canceled by user.");
        }

        Hashtable table = dialog.getValues();

        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Entered values use setProperty, so they replace anything of the same name.
            project.setProperty(key, (String) table.get(key));
        }
    }

    /**
     * Fills in the source, destination and selected.files properties the action did not give
     * explicitly, taking them from the given plugin and the plugin of the other panel.
     */
    public void fillDefaultProperties(PlugIn source) {
        FileObject file = source.getCurrentLocation();

        // Source

        if (file != null && getValue(SOURCE) == null) {
            addDefaultProperty(SOURCE, file);
        }

        // Destination

        PlugIn otherPlugin = getGlobalModel().getUi().getPluginPanel().getOtherPanel(source.getPanel()).getPlugIn();
        // The destination defaults to the other panel's current location, unless
        // promptForDestination has already asked for one and added it itself.
        FileObject goalFile = otherPlugin.getCurrentLocation();

        if (goalFile != null && getValue(DESTINATION) == null) {
            if (!promptForDestination()) {
                addDefaultProperty(DESTINATION, goalFile);
            }
        }

        // Selected files

        FileObject files[] = source.getSelectedFiles(false);
        // A comma-separated list is built only when selected.files was not given; a folder becomes
        // a pattern for its whole tree, a file a name relative to the current location.
        if (files.length > 0 && getValue("selected.files") == null) {
            String relatives[] = new String[files.length];
            String completes[] = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                try {
                    if (files[i].getType() == FileType.FOLDER) {
                        relatives[i] = quoteIfNeeded(files[i].getName().getBaseName() + "/**");
                        completes[i] = quoteIfNeeded(files[i].getName().getURI() + "/**");
                    } else {
                        relatives[i] = quoteIfNeeded(file.getName().getRelativeName(files[i].getName()));
                        // substring(1) drops the leading slash of the path.
                        completes[i] = quoteIfNeeded(files[i].getName().getPath().substring(1));

                        if (file.getName().getScheme().equals("file")) {
                            // These urls have the form "/names" so we don't
                            // have to treat
                            // it as uri

                            relatives[i] = UriParser.decode(relatives[i]);
                            completes[i] = UriParser.decode(completes[i]);
                        }
                    }
                } catch (IOException ex) {
                }
            }
            String value = StringUtil.join(relatives, ",");
            project.setProperty("selected.files", value);
            // With exactly one selection an unquoted, undecoded relative name is also given as
            // selected.files.noquote.
            if (files.length == 1) {
                try {
                    // Set the selected file relative to current location
                    value = file.getName().getRelativeName(files[0].getName());
                    project.setProperty("selected.files.noquote", value);
                } catch (IOException ex) {
                }
            }
        } else if (getValue("selected.files") != null && getValue("selected.files.noquote") == null) {
            String selectedFile = (String) getValue("selected.files");
            if (selectedFile.startsWith("\"")) {
                selectedFile = selectedFile.substring(1, selectedFile.indexOf("\"", 1));
            } else if (selectedFile.indexOf(",") != -1) {
                selectedFile = selectedFile.substring(0, selectedFile.indexOf(","));
            }
            project.setProperty("selected.files.noquote", selectedFile);
        }

    }

    /**
     * Expands a location into prefix.* properties; setNewProperty leaves any property already set
     * untouched, so the first value for a name wins across repeated or recursive calls.
     */
    public void addDefaultProperty(String prefix, FileObject file) {
        try {
            // Name and URL come from the location itself, before a file is replaced by its folder
            // below.
            project.setNewProperty(prefix + ".filename", file.getName().getBaseName());
            project.setNewProperty(prefix + ".url", file.getURL().toString());

            // Every key from ParserUtil.parseURL is added as prefix.key.
            Properties properties = ParserUtil.parseURL(file.getURL());
            Enumeration keys = properties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                project.setNewProperty(prefix + "." + key, properties.getProperty(key));
            }

            // The directory. For a file, its parent folder is used.

            if (file.getType() == FileType.FILE) {
                // From here on a plain file is replaced by its parent folder, so type and dir
                // describe that folder.
                file = file.getParent();
            }

            // E.g. a local location with prefix source gives source.type.file=true and
            // source.type=file.
            project.setNewProperty(prefix + ".type." + file.getName().getScheme(), "true");
            project.setNewProperty(prefix + ".type", file.getName().getScheme());

            // Local folders get a visible URL form; folders inside a layered file system get their
            // URI plus the path within the layer; all others get their URI.
            if (file.getName().getScheme().equals("file")) {
                project.setNewProperty(prefix + ".dir", ParserUtil.toVisibleURL(file));
            } else if (file.getFileSystem().getParentLayer() != null) {
                project.setNewProperty(prefix + ".dir", file.getName().getURI());

                /** Option for the path inside the layered file system */
                project.setNewProperty(prefix + ".path", file.getName().getPath().substring(1));

                // The layer's container is described again under parent.prefix, which nests: a
                // layer inside a layer yields parent.parent.source.* and so on.
                FileObject parent = file.getFileSystem().getParentLayer();
                /** Calculate the recursive parent properties */
                addDefaultProperty("parent." + prefix, parent);
            } else {
                project.setNewProperty(prefix + ".dir", file.getName().getURI());
            }

        } catch (IOException ex) {
            // A failure shows an error and stops, leaving only the properties set before it.
            UiUtil.showError(ex, getModel());
        }
    }

    /**
     * Wraps a path in double quotes when it contains a space or a comma, the separator of
     * selected.files, e.g. a,b.txt becomes "a,b.txt".
     */
    private String quoteIfNeeded(String path) {
        if (path.indexOf(" ") != -1 || path.indexOf(",") != -1) {
            return "\"" + path + "\"";
        }
        return path;
    }

    /**
     * Returns true only when REQUIRE_OTHER_DIRECTORY is true and source and destination resolve to
     * the same location; it then asks for a destination and adds its properties itself, so callers
     * must skip their own destination handling.
     */
    private boolean promptForDestination() {
        boolean mustCreate = isTrue(REQUIRE_OTHER_DIRECTORY);
        if (mustCreate) {
            FileObject file = null;
            FileObject other = null;

            try {
                // Explicit values may be location strings or FileObjects; missing ones fall back
                // to this plugin's location and to the other panel's location.
                if (getValue(SOURCE) instanceof String) {
                    file = LocationResolver.resolve((String) getValue(SOURCE), getGlobalModel());
                } else {
                    file = (FileObject) getValue(SOURCE);
                }

                if (getValue(DESTINATION) instanceof String) {
                    other = LocationResolver.resolve((String) getValue(DESTINATION), getGlobalModel());
                } else {
                    other = (FileObject) getValue(DESTINATION);
                }

                if (file == null) {
                    file = getPlugIn().getCurrentLocation();
                }

                if (other == null) {
                    other = getGlobalModel().getUi().getPluginPanel().getOtherPanel(getPlugIn().getPanel()).getPlugIn().getCurrentLocation();
                }

                // The dialog starts with the source location as the suggested destination.
                if (other != null && other.equals(file)) {
                    InputField field = new InputField("Choose the destination",
                            DESTINATION, "path", ParserUtil.toVisibleURL(file));
                    InputDialog dialog = InputDialog.showField(getModel(),
                            "Destination", field);
                    if (dialog.hasCanceled()) {
                        // Cancelling is raised as IOException and rethrown unchecked below, so it
                        // leaves perform or fillDefaultProperties as an exception.
                        throw new IOException("Canceled by user.");
                    }

                    FileObject location = LocationResolver.resolve(dialog
                            .getValue(DESTINATION), getGlobalModel());
                    if (location.equals(file)) {
                        // Choosing the source again asks once more; the inner call adds its own
                        // choice first, and because addDefaultProperty uses setNewProperty the
                        // outer call cannot replace those properties.
                        promptForDestination();
                    }
                    addDefaultProperty(DESTINATION, location);
                    return true;
                }

            } catch (IOException ex) {
                // Propagated to the caller without being declared.
                throw sneakyThrow(ex);
            }

        }
        return false;
    }

    /**
     * These static accessors let other classes of this package reach a delegate's project, model
     * and finishExecution.
     */
    static Project projectOf(AntActionDelegate delegate) {
        return delegate.project;
    }

    static AppModel modelOf(AntActionDelegate delegate) {
        return delegate.getModel();
    }

    static void finishExecutionOf(AntActionDelegate delegate, PlugIn source, boolean removePromptWindow)
            throws IOException {
        delegate.finishExecution(source, removePromptWindow);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

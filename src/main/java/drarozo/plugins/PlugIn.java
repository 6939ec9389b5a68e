package drarozo.plugins;

import drarozo.DraroZo;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.GlobalModel;
import drarozo.model.LocationResolver;
import drarozo.model.Resource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.vfs.FileObject;

/**
 * The model of one panel. Its parameters come from its own settings file lib/NAME.ini, then from
 * its panel arguments, then from the global settings. It creates its ViewPanel, the class named
 * by its ViewPanel setting, and holds the panel's location and history.
 */
public class PlugIn extends AppModel {

    public static final String VIEW_PANEL = "ViewPanel";
    public static final String LOCATION = "Location";

    private GlobalModel globalModel;
    private String settingFile;
    private Resource resource;
    private VectorProperties localProps;
    private FileObject currentLocation;
    private VectorMap historic = new VectorMap("Historic");
    private ViewPanel panel;

    public PlugIn(GlobalModel model, String settingFile, String arguments) throws PlugInException {
        this.globalModel = model;
        this.settingFile = settingFile;
        // For example, the setting file "Tree" is read from lib/Tree.ini, using the platform's
        // separator.
        resource = new Resource("lib" + File.separator + settingFile + ".ini", "misc/ACResource", null, DraroZo.class);
        // The panel arguments are looked up second by getParam, after the plug-in's own settings.
        localProps = ParserUtil.parseArguments(arguments);
        // getParam reads resource, localProps and globalModel, so all three must be set before
        // this line.
        String location = getParam(LOCATION);
        // A panel that browses folders starts in the working folder.
        if ((location == null || location.equals("")) && String.valueOf(getParam("FileTypes")).indexOf("<dir>") != -1)
            location = "<user.dir>";
        if (location != null && !location.equals("")) {
            try {
                // The panel does not exist yet, so this only records the location and its history.
                // initUI shows it later.
                setNewLocation(LocationResolver.resolve(location, this));
            } catch (IOException e) {
                throw new PlugInException("The location " + location + " can't be opened.", e);
            }
        }
    }

    /**
     * Creates the panel of this plug-in and builds its content.
     */
    public ViewPanel createPanel() throws PlugInException {
        String panelClass = getParam(VIEW_PANEL);
        try {
            // The class needs a public constructor taking a PlugIn. A missing setting, an unknown
            // class or one that isn't a ViewPanel all end as a PlugInException.
            panel = (ViewPanel) Class.forName(panelClass).getConstructor(PlugIn.class).newInstance(this);
        } catch (Exception e) {
            throw new PlugInException("The panel " + panelClass + " of " + settingFile + " can't be created.", e);
        }
        // The field is set before initUI, so getPanel already returns this panel while its content
        // is built.
        panel.initUI();
        // The border comes last because isFocused compares this panel with the window's active
        // one.
        panel.applyBorder();
        return panel;
    }

    /**
     * Creates an object of the named class, handing it this plug-in when it takes one.
     */
    public Object createObject(String className) throws PlugInException {
        try {
            Class objectClass = Class.forName(className);
            try {
                // A constructor taking the plug-in is preferred. Failing that, the no-argument one
                // is used.
                return objectClass.getConstructor(PlugIn.class).newInstance(this);
            } catch (NoSuchMethodException e) {
                return objectClass.newInstance();
            }
        } catch (Exception e) {
            // This also wraps any exception thrown by the constructor itself.
            throw new PlugInException("The class " + className + " can't be created.", e);
        }
    }

    public ViewPanel getPanel() {
        return panel;
    }

    public FileObject getCurrentLocation() {
        return currentLocation;
    }

    /**
     * The location as a URL, or null when there is none. Where Java knows the scheme, the URL is
     * Java's own, which keeps the host and user info that VFS's URL leaves out of its parts.
     */
    public URL getURLLocation() {
        try {
            if (currentLocation == null)
                return null;
            URL url = currentLocation.getURL();
            try {
                // Java throws MalformedURLException for a scheme it has no handler for. VFS's URL
                // is used then.
                return new URL(url.toString());
            } catch (MalformedURLException e) {
                return url;
            }
        } catch (IOException e) {
            // A location whose URL can't be read is treated as no location.
            return null;
        }
    }

    public void setNewLocation(FileObject location) {
        setNewLocation(location, true);
    }

    /**
     * Moves to the location and shows it in the panel; the history keeps it when asked to.
     */
    public void setNewLocation(FileObject location, boolean addToHistoric) {
        currentLocation = location;
        // A null location clears the current one and leaves the history unchanged.
        if (location != null && addToHistoric) {
            String visible = ParserUtil.toVisibleURL(location);
            // A location visited again moves to the front instead of appearing twice. For example,
            // history [b, a] becomes [a, b] after visiting a.
            historic.removeElement(visible);
            historic.insertElementAt(visible, 0);
        }
        // While the plug-in is being constructed there is no panel, so nothing is shown and no
        // event is sent.
        if (panel != null) {
            panel.setNewLocation(location);
            // The menus and boxes of the history, which show the active panel's, follow it.
            globalModel.getPropSupport().firePropertyChange(historic.getFullName(), null, historic);
        }
    }

    public VectorMap getHistoric() {
        return historic;
    }

    /**
     * The files selected in the panel; a panel without a selection has none.
     */
    public FileObject[] getSelectedFiles(boolean fileOnly) {
        // This returns an empty array, never null.
        return new FileObject[0];
    }

    public String getSettingFile() {
        return settingFile;
    }

    public VectorProperties getLocalProps() {
        return localProps;
    }

    public Resource getRsc() {
        return resource;
    }

    /**
     * The parameter from this plug-in's settings, its panel arguments or the global settings, in
     * that order; null when none has it.
     */
    public String getParam(String name) {
        String value = resource.getProperties().getProperty(name);
        if (value == null)
            value = localProps.getProperty(name);
        if (value == null)
            value = globalModel.getProperties().getProperty(name);
        return value;
    }

    public void setParam(String name, String value) {
        // The old value comes from the whole lookup, so it may be an argument or a global value.
        String oldValue = getParam(name);
        // Only the plug-in's own settings change. They come first in getParam, so this value hides
        // any argument or global one.
        resource.getProperties().setParam(name, value);
        getPropSupport().firePropertyChange(name, oldValue, value);
    }

    public GlobalModel getGlobalModel() {
        return globalModel;
    }

    public PlugIn getPlugIn() {
        return this;
    }
}

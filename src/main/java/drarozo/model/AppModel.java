package drarozo.model;

import drarozo.misc.StringUtil;
import drarozo.plugins.PlugIn;

import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * What an action or a dialog is handed: the settings, the strings and the parts of the
 * application. GlobalModel is the application's model, each panel's PlugIn is one too.
 */
public abstract class AppModel {

    /**
     * Each model has its own listeners: a change fired on the application's model, such as
     * SettingFile, reaches only the listeners added there.
     */
    private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    public abstract Resource getRsc();

    public abstract String getParam(String name);

    public abstract void setParam(String name, String value);

    public abstract GlobalModel getGlobalModel();

    public abstract PlugIn getPlugIn();

    /**
     * "true", "yes" and "1" count as true, in any case.
     */
    public boolean getBoolParam(String name) {
        return StringUtil.isTrue(getParam(name));
    }

    public PropertyChangeSupport getPropSupport() {
        return propSupport;
    }

    /**
     * These go to the application's model, so an action given a panel's model still reaches the
     * shared registry, frame and actions.
     */
    public ActionRegistry getActions() {
        return getGlobalModel().getActions();
    }

    public JFrame getMainFrame() {
        return getGlobalModel().getMainFrame();
    }

    public ImageIcon getImageIcon(String name) {
        return getRsc().getImageIcon(name);
    }
}

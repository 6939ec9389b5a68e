/*
 * Edits the "Content" map of the mega toolbar whose panel holds the event source. The map is read
 * from the plug-in's settings file, edited in a tree dialog and written back, and the toolbar is
 * then rebuilt from the updated in-memory properties. Cancelling the dialog leaves the file and
 * the toolbar unchanged.
 */
package drarozo.plugins.generic;

import drarozo.actions.BaseAction;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.Resource;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.TreeEditorDialog;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * An action for editing the content of a mega toolbar.
 */
public class ConfigureMegaToolbarAction extends BaseAction {

    public ConfigureMegaToolbarAction(AppModel model) {
        this(model, "");
    }
    
    public ConfigureMegaToolbarAction(AppModel model, String initString) {
        super(model);
        init(initString);
    }
    
    protected boolean perform(ActionEvent e) throws PlugInException, IOException {
        // The event source must be a JComponent inside a view panel. Without such a panel the
        // action reports that it did nothing.
        ViewPanel panel = UiUtil.findViewPanel((JComponent)e.getSource());
        if (panel == null) return false;
        
        String settingFile = panel.getPlugIn().getSettingFile();
        // A settings name of "tools" maps to the file tools.ini under the lib directory.
        File f = Resource.getFile("lib" + File.separator + settingFile + ".ini");
        VectorProperties props = new VectorProperties();
        FileInputStream fis = new FileInputStream(f);
        try {
            props.load(fis);
        } finally {
            fis.close();
        }
        VectorMap map = props.getParamMap(MegaToolbarPanel.CONTENT, false);
        TreeEditorDialog dialog = new TreeEditorDialog(getPlugIn(), map, true);
        UiUtil.showDialog(dialog, getPlugIn().getMainFrame());
        
        // Nothing has been written yet, so cancelling here leaves the file as it was.
        if (dialog.hasCanceled()) return false;
        
        map = dialog.getMap();
        props.setParamMap(map, false);
        FileOutputStream fos = new FileOutputStream(f);
        try {
            props.store(fos, "");
        } finally {
            fos.close();
        }
        
        // Reload toolbar.
        getPlugIn().getRsc().getProperties().setParamMap(map, false);
        // The old buttons are removed before initUI adds new ones, and updateUI refreshes the
        // look.
        getPlugIn().getPanel().removeAll();
        getPlugIn().getPanel().initUI();
        getPlugIn().getPanel().updateUI();
        
        return true;
    }
}

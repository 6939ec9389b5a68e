package drarozo.ui;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.model.GlobalModel;
import drarozo.ui.component.BaseDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The general options: the yes/no settings the program reads, the length of the histories, and
 * the Menu, Toolbar, Bookmark and Panel maps, each edited in a TreeEditorDialog. OK stores what
 * changed and rebuilds the window from the settings, the panels staying where they are; Cancel
 * drops every change, the map edits included.
 */
public class OptionsDialog extends BaseDialog {

    /** The yes/no settings, shown as check boxes. */
    private static final String[] SETTINGS = { "TipAtStartUp", "ShowAntConsole", "Parallel", "AutoRefresh",
        "ParseXML", "RecordBeforeAction", "UseInterneBrowser", "ShowTextInToolbar" };
    /** The maps that can be edited; Bookmark and Panel are indexed. */
    private static final String[] MAPS = { "Menu", "Toolbar", "Bookmark", "Panel" };

    private JCheckBox[] checks = new JCheckBox[SETTINGS.length];
    private JSpinner historicLength = new JSpinner(new SpinnerNumberModel(10, 0, 1000, 1));
    /** The maps edited and confirmed so far, by name. */
    private Hashtable editedMaps = new Hashtable();

    public OptionsDialog(AppModel model) {
        super(model, "GenOptions");
    }

    private GlobalModel getGlobalModel() {
        return getModel().getGlobalModel();
    }

    public void initUI() {
        for (int i = 0; i < SETTINGS.length; i++) {
            checks[i] = getCheckBox(SETTINGS[i], false);
            add(checks[i]);
        }
        JPanel length = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        length.add(getLabel("HistoricLength", true));
        length.add(historicLength);
        add(length);
        JPanel maps = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        maps.add(getLabel("EditMaps", true));
        for (int i = 0; i < MAPS.length; i++)
            maps.add(getButton(MAPS[i]));
        add(maps);
        add(getOKCancelPanel(null));
        for (int i = 0; i < getComponentCount(); i++)
            ((JComponent) getComponent(i)).setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    public void initData() {
        for (int i = 0; i < SETTINGS.length; i++)
            checks[i].setSelected(getGlobalModel().getBoolParam(SETTINGS[i]));
        try {
            historicLength.setValue(Integer.valueOf(getGlobalModel().getParam("HistoricLength").trim()));
        } catch (NumberFormatException e) {
            // an unreadable length shows the default
        }
    }

    private static boolean isIndexed(String mapName) {
        return mapName.equals("Bookmark") || mapName.equals("Panel");
    }

    public void actionPerformed(ActionEvent event) {
        for (int i = 0; i < MAPS.length; i++)
            if (MAPS[i].equals(event.getActionCommand()))
                editMap(MAPS[i]);
        super.actionPerformed(event);
    }

    /**
     * Opens the map, as edited before or else as the settings hold it (the panels at their
     * current locations), in a TreeEditorDialog, and keeps it when that closes with OK.
     */
    private void editMap(String name) {
        VectorMap map = (VectorMap) editedMaps.get(name);
        if (map == null) {
            if (name.equals("Panel"))
                getGlobalModel().getUi().getPluginPanel().storeLayout();
            map = getGlobalModel().getProperties().getParamMap(name, isIndexed(name));
        }
        TreeEditorDialog dialog = new TreeEditorDialog(getModel(), map, true);
        UiUtil.showDialog(dialog, this);
        if (!dialog.hasCanceled())
            editedMaps.put(name, dialog.getMap());
    }

    /**
     * Stores the changed settings and maps; when any changed, the window is rebuilt from them
     * (the "AllModel" change), after the panels' locations are stored unless the Panel map
     * itself was edited.
     */
    protected void ok() {
        GlobalModel model = getGlobalModel();
        boolean changed = !editedMaps.isEmpty();
        for (int i = 0; i < SETTINGS.length; i++) {
            if (checks[i].isSelected() != model.getBoolParam(SETTINGS[i])) {
                model.setParam(SETTINGS[i], checks[i].isSelected() ? "Yes" : "No");
                changed = true;
            }
        }
        String length = historicLength.getValue().toString();
        if (!length.equals(model.getParam("HistoricLength").trim()))
            model.setParam("HistoricLength", length);
        if (!changed)
            return;
        if (!editedMaps.containsKey("Panel"))
            model.getUi().getPluginPanel().storeLayout();
        for (Enumeration names = editedMaps.keys(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            model.getProperties().setParamMap((VectorMap) editedMaps.get(name), isIndexed(name));
        }
        model.getPropSupport().firePropertyChange("AllModel", null, Boolean.TRUE);
    }
}

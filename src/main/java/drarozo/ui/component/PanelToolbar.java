package drarozo.ui.component;

import drarozo.actions.BaseAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * A toolbar of the actions named in a map of the settings, "Toolbar>NAME" for instance; an
 * empty entry is a separator and a location map gives a combo box. As a status bar its
 * buttons are flat and show their text. It is filled when first shown, once the panels exist.
 */
public class PanelToolbar extends JToolBar {

    private AppModel model;
    private String mapName;
    private boolean statusBar;
    private boolean built = false;

    public PanelToolbar(AppModel model, String mapName) {
        this(model, mapName, false);
    }

    public PanelToolbar(AppModel model, String mapName, boolean statusBar) {
        this.model = model;
        this.mapName = mapName;
        this.statusBar = statusBar;
        setFloatable(false);
    }

    public void addNotify() {
        // Built only once, since addNotify runs again each time the toolbar is added.
        if (!built) {
            built = true;
            VectorMap map = model.getRsc().getProperties().getParamMap(mapName, false);
            for (int i = 0; i < map.size(); i++) {
                // The empty-string check comes before the String check, so an empty entry gives a
                // separator and not a lookup.
                if (map.elementAt(i).equals(""))
                    addSeparator();
                else if (map.elementAt(i) instanceof String)
                    addAction(model.getGlobalModel().getActions().getAction((String) map.elementAt(i)));
            }
        }
        super.addNotify();
    }

    private void addAction(BaseAction action) {
        if (action == null)
            return;
        if (action instanceof VectorMapAction) {
            final VectorMapAction mapAction = (VectorMapAction) action;
            // The combo box lists the map's entries and is editable, so a location can also be
            // typed. Both choosing and typing fire the action.
            final JComboBox combo = new JComboBox(mapAction.getMap());
            combo.setEditable(true);
            combo.addActionListener(action);
            // The map is asked again when it changes: the history when the active panel moves,
            // or when another panel becomes the active one.
            model.getPropSupport().addPropertyChangeListener(mapAction.getMap().getFullName(),
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                        // A new model is built from a fresh getMap call, since the map the box was
                        // created with may no longer be the current one.
                        combo.setModel(new DefaultComboBoxModel(mapAction.getMap()));
                    }
                });
            add(combo);
            return;
        }
        JButton button = add(action);
        // Text is shown in a status bar, on a button with no icon (which would otherwise be
        // blank), or when ShowTextInToolbar is set.
        boolean showText = statusBar || action.getValue(Action.SMALL_ICON) == null
            || model.getBoolParam("ShowTextInToolbar");
        button.setHideActionText(!showText);
        // Buttons in a status bar are drawn flat.
        button.setBorderPainted(!statusBar);
    }
}

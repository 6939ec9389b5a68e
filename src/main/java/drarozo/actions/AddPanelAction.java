package drarozo.actions;

import drarozo.misc.LocationLoader;
import drarozo.misc.ParserUtil;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * Opens a panel of an installed kind (PanelClass) with its PanelArguments. Without PanelClass
 * the kind is the one that fits the panel's Location, or the DefaultPanel setting with
 * UseDefaultPanel=true. The panel goes into a new tab (TabMode, named PanelTabName), into a
 * window of its own (WindowMode), or beside the panels of the current tab; the tabs are kept in
 * the settings.
 */
public class AddPanelAction extends BaseAction {

    public static final String PANEL_CLASS = "PanelClass";
    public static final String PANEL_ARGUMENTS = "PanelArguments";
    public static final String TAB_MODE = "TabMode";
    public static final String WINDOW_MODE = "WindowMode";
    public static final String PANEL_TAB_NAME = "PanelTabName";
    public static final String USE_DEFAULT_PANEL = "UseDefaultPanel";

    public AddPanelAction(AppModel model) {
        this(model, "");
    }

    public AddPanelAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    /**
     * Any exception while opening goes to UiUtil.showError and the action reports false, so
     * nothing is recorded as done.
     */
    protected boolean perform(ActionEvent event) {
        try {
            openPanel();
            return true;
        } catch (Exception e) {
            UiUtil.showError(e, getModel());
            return false;
        }
    }

    private void openPanel() throws PlugInException, IOException {
        String arguments = (String) getValue(PANEL_ARGUMENTS);
        if (arguments == null)
            arguments = "";
        // Location is read here only to choose the kind; the panel gets the arguments unchanged.
        String location = ParserUtil.parseArguments(arguments).getProperty("Location");
        String kind = (String) getValue(PANEL_CLASS);
        // PanelClass always wins. With UseDefaultPanel the location is not looked at, and when no
        // installed kind fits, DefaultPanel is used.
        if (kind == null && !isTrue(USE_DEFAULT_PANEL) && location != null)
            kind = LocationLoader.findPanelKind(getModel(),
                LocationResolver.resolve(location, getGlobalModel()), null);
        if (kind == null)
            kind = getGlobalModel().getParam("DefaultPanel");

        PanelGroup group = getGlobalModel().getUi().getPluginPanel();
        ViewPanel panel = group.createPanel(kind, arguments);
        // A panel marked CLOSED is neither shown nor stored with the layout.
        if (panel.getClientProperty(PanelGroup.CLOSED) != null)
            return; // it handed its location on to another panel
        String title = (String) getValue(PANEL_TAB_NAME);
        // The base name of the panel's location, or the kind when it has none.
        if (title == null)
            title = panel.getPlugIn().getCurrentLocation() == null ? kind
                : panel.getPlugIn().getCurrentLocation().getName().getBaseName();
        if (isTrue(WINDOW_MODE)) {
            group.openWindow(panel, title);
        } else {
            if (isTrue(TAB_MODE)) {
                Vector panels = new Vector();
                panels.addElement(panel);
                group.addTab(title, panels);
                // addTab appends, so the new tab is the last one.
                group.getPanel().setSelectedIndex(group.getPanel().getTabCount() - 1);
            } else {
                group.addPanel(panel);
            }
            // The layout is stored only for tabs; a panel in a window of its own is not kept in
            // the settings.
            group.storeLayout();
        }
        group.setActivePanel(panel);
    }
}

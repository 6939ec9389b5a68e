package drarozo.plugins;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.GlobalModel;
import drarozo.ui.MainPanel;
import drarozo.ui.UiUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panels of the window: tabs of panels side by side, built from the "Panel" map of the
 * settings. An entry of the map is a panel kind of InstalledPanels.txt, with its panel
 * arguments in brackets: "DirectoryTable[Location=/tmp]". The group knows the active panel,
 * the last one clicked, and stores its layout back into the settings.
 */
public class PanelGroup implements PropertyChangeListener, ChangeListener, AWTEventListener {

    private AppModel model;
    private JTabbedPane tabs = new JTabbedPane();
    /** One Vector of ViewPanels per tab. */
    private Vector tabPanels = new Vector();
    private ViewPanel activePanel;
    /** The client property of a panel that was closed to be removed; a rebuild leaves it out. */
    public static final String CLOSED = "closed";

    static {
        // One listener for the whole toolkit, added once when the class loads. It serves every
        // group by finding the group through the clicked panel, so its own model and tabs stay
        // unused.
        Toolkit.getDefaultToolkit().addAWTEventListener(new PanelGroup(),
            AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * The listener that marks the panel clicked or focused last as the active one.
     */
    private PanelGroup() {
    }

    public PanelGroup(AppModel model, VectorMap panelMap) {
        this.model = model;
        // At first there are no panels to keep.
        build(panelMap, new Vector());
        tabs.addChangeListener(this);
        model.getPropSupport().addPropertyChangeListener("Panel", this);
    }

    private void build(VectorMap panelMap, Vector oldPanels) {
        // Kept panels are taken out of their old split panes here and put into new ones by layout.
        tabs.removeAll();
        tabPanels.clear();
        for (int i = 0; i < panelMap.size(); i++) {
            Object tab = panelMap.elementAt(i);
            Vector entries = new Vector();
            String name;
            // A tab is either a map of several entries, named by the map, or a single entry, named
            // by its kind.
            if (tab instanceof VectorMap) {
                entries.addAll((VectorMap) tab);
                name = ((VectorMap) tab).getName();
            } else {
                entries.addElement(tab);
                name = kindOf((String) tab);
            }
            Vector panels = new Vector();
            for (int j = 0; j < entries.size(); j++) {
                String entry = (String) entries.elementAt(j);
                // A panel is kept only when its current entry, location included, equals the new
                // entry exactly.
                ViewPanel panel = takePanel(oldPanels, entry);
                try {
                    if (panel == null)
                        panel = createPanel(kindOf(entry), argumentsOf(entry));
                    panels.addElement(panel);
                } catch (PlugInException e) {
                    // A panel that cannot be created is reported and left out; a tab left without
                    // panels is dropped.
                    UiUtil.showError(e, model);
                }
            }
            if (panels.size() > 0)
                addTab(name, panels);
        }
    }

    /**
     * Takes out of the list the panel whose entry is the given one, so it is kept; a closed
     * panel is not.
     */
    private ViewPanel takePanel(Vector panels, String entry) {
        for (int i = 0; i < panels.size(); i++) {
            ViewPanel panel = (ViewPanel) panels.elementAt(i);
            // A closed panel is never reused, so a rebuild leaves it out.
            if (panel.getClientProperty(CLOSED) == null && entryOf(panel).equals(entry)) {
                panels.removeElementAt(i);
                return panel;
            }
        }
        return null;
    }

    /**
     * Creates a panel of an installed kind with its panel arguments.
     */
    public ViewPanel createPanel(String kind, String arguments) throws PlugInException {
        GlobalModel global = model.getGlobalModel();
        String plugInClass = global.getInstalledPanels().getValue(kind);
        if (plugInClass == null)
            throw new PlugInException("The panel " + kind + " is not installed.");
        // An installed kind may give default panel arguments after its class.
        int space = plugInClass.indexOf(' ');
        // With "a.B Sort=Name" installed and "Location=/tmp" given, the class is a.B and the
        // arguments are "Sort=Name,Location=/tmp", defaults first.
        if (space != -1) {
            arguments = plugInClass.substring(space + 1) + (arguments.equals("") ? "" : "," + arguments);
            plugInClass = plugInClass.substring(0, space);
        }
        PlugIn plugIn;
        try {
            plugIn = (PlugIn) Class.forName(plugInClass)
                .getConstructor(GlobalModel.class, String.class, String.class)
                .newInstance(global, kind, arguments);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The reflective constructor wraps what the plug-in threw; the cause is reported
            // instead.
            throw new PlugInException("The panel " + kind + " can't be created.", e.getCause());
        } catch (Exception e) {
            throw new PlugInException("The panel " + kind + " can't be created.", e);
        }
        return plugIn.createPanel();
    }

    public void addTab(String name, Vector panels) {
        tabPanels.addElement(panels);
        tabs.addTab(name, layout(panels, 0));
        // The first panel added to an empty group becomes the active one.
        if (activePanel == null)
            setActivePanel((ViewPanel) panels.firstElement());
    }

    /**
     * Puts the panel beside the others of the current tab.
     */
    public void addPanel(ViewPanel panel) {
        int index = tabs.getSelectedIndex();
        // Without a tab, the panel gets a tab of its own named by its setting file.
        if (index == -1) {
            Vector panels = new Vector();
            panels.addElement(panel);
            addTab(panel.getPlugIn().getSettingFile(), panels);
            return;
        }
        Vector panels = (Vector) tabPanels.elementAt(index);
        panels.addElement(panel);
        // A panel alone in its tab leaves the tab first: taken into a split pane, it would take
        // the tab away with it.
        tabs.setComponentAt(index, new JPanel());
        tabs.setComponentAt(index, layout(panels, 0));
    }

    /**
     * Shows the panel in a window of its own.
     */
    public JFrame openWindow(ViewPanel panel, String title) {
        JFrame window = new PanelWindow(panel);
        window.setTitle(title);
        panel.putClientProperty("window", window);
        panel.putClientProperty("title", title);
        window.getContentPane().add(panel);
        window.pack();
        window.setLocationRelativeTo(model.getMainFrame());
        window.setVisible(true);
        return window;
    }

    /** The panels from the given one on, side by side in split panes. */
    private JComponent layout(Vector panels, int from) {
        // The panels must not be empty: with none, from never equals size - 1 and elementAt(0)
        // throws.
        if (from == panels.size() - 1)
            return (JComponent) panels.elementAt(from);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            (Component) panels.elementAt(from), layout(panels, from + 1));
        // The weight gives each panel an equal share of extra width: with 3 panels the outer split
        // takes 1/3 and the inner one 1/2.
        split.setResizeWeight(1.0 / (panels.size() - from));
        return split;
    }

    /**
     * Writes the tabs and their panels, with their current locations, into the "Panel" map of
     * the settings.
     */
    public void storeLayout() {
        VectorMap panelMap = new VectorMap("Panel");
        Vector names = new Vector();
        for (int i = 0; i < tabPanels.size(); i++) {
            String name = tabs.getTitleAt(i);
            // Tabs of the same title are stored as "Files", "Files 2", "Files 3", so the names in
            // the map differ.
            for (int n = 2; names.contains(name); n++)
                name = tabs.getTitleAt(i) + " " + n;
            names.addElement(name);
            VectorMap tab = new VectorMap(name, "Panel");
            Vector panels = (Vector) tabPanels.elementAt(i);
            for (int j = 0; j < panels.size(); j++)
                tab.addElement(entryOf((ViewPanel) panels.elementAt(j)));
            panelMap.addElement(tab);
        }
        model.getGlobalModel().getProperties().setParamMap(panelMap, true);
    }

    /**
     * The entry of the "Panel" map that recreates the panel at its current location.
     */
    public static String entryOf(ViewPanel panel) {
        PlugIn plugIn = panel.getPlugIn();
        // The location is set on a copy, leaving the plug-in's own arguments as they are.
        VectorProperties arguments = (VectorProperties) plugIn.getLocalProps().clone();
        if (plugIn.getCurrentLocation() != null)
            arguments.setProperty(PlugIn.LOCATION, plugIn.getCurrentLocation().getName().getURI());
        String unparsed = ParserUtil.unparseArguments(arguments);
        // A panel without arguments is stored as its bare kind.
        return unparsed.equals("") ? plugIn.getSettingFile() : plugIn.getSettingFile() + "[" + unparsed + "]";
    }

    static String kindOf(String entry) {
        int index = entry.indexOf('[');
        return index == -1 ? entry : entry.substring(0, index);
    }

    static String argumentsOf(String entry) {
        int index = entry.indexOf('[');
        // The last ']' is taken, so "A[x=[1]]" gives "x=[1]". An entry with '[' must end with ']',
        // or substring throws.
        return index == -1 ? "" : entry.substring(index + 1, entry.lastIndexOf(']'));
    }

    /**
     * The Swing component holding the tabs.
     */
    public JTabbedPane getPanel() {
        return tabs;
    }

    /**
     * The active panel, else the first panel of the current tab.
     */
    public ViewPanel getViewPanel() {
        // Null when there is no active panel and the current tab has no panels.
        if (activePanel == null && getPanelCount() > 0)
            return getPanel(0);
        return activePanel;
    }

    public void setActivePanel(ViewPanel panel) {
        ViewPanel old = activePanel;
        activePanel = panel;
        // Redraws the old panel's border as inactive.
        if (old != null)
            old.applyBorder();
        panel.applyBorder();
        // The history shown is the active panel's.
        VectorMap historic = panel.getPlugIn().getHistoric();
        // The old value is null so the change always fires, even for the same history map.
        model.getPropSupport().firePropertyChange(historic.getFullName(), null, historic);
    }

    /**
     * The other panel of the pair that the panel belongs to: the next one of its tab, or the one
     * before the last. A panel outside the tabs has the active panel as its other one.
     */
    public ViewPanel getOtherPanel(ViewPanel panel) {
        for (int i = 0; i < tabPanels.size(); i++) {
            Vector panels = (Vector) tabPanels.elementAt(i);
            int index = panels.indexOf(panel);
            if (index != -1) {
                // A panel alone in its tab is its own other panel.
                if (panels.size() == 1)
                    return panel;
                // In A, B, C, A pairs with B, B with C, and C with B.
                return (ViewPanel) panels.elementAt(index + 1 < panels.size() ? index + 1 : index - 1);
            }
        }
        ViewPanel active = getViewPanel();
        // For a panel in a window the other is the active panel, unless that is the panel itself;
        // then it is the first of the current tab.
        return active != null && active != panel ? active : getPanel(0);
    }

    public int getSelectedIndex() {
        return tabs.getSelectedIndex();
    }

    private Vector currentPanels() {
        int index = tabs.getSelectedIndex();
        return index == -1 ? new Vector() : (Vector) tabPanels.elementAt(index);
    }

    /** The number of panels in the current tab. */
    public int getPanelCount() {
        return currentPanels().size();
    }

    /** A panel of the current tab. */
    public ViewPanel getPanel(int index) {
        return (ViewPanel) currentPanels().elementAt(index);
    }

    /** A panel of the given tab. */
    public ViewPanel getPanel(int tabIndex, int panelIndex) {
        return (ViewPanel) ((Vector) tabPanels.elementAt(tabIndex)).elementAt(panelIndex);
    }

    /** A panel of the tab that comes the given number of tabs after the tab named by the ID. */
    public ViewPanel getPanel(String id, int tabIndex, int panelIndex) {
        return getPanel(tabs.indexOfTab(id) + tabIndex, panelIndex);
    }

    /** The index of the active panel in the current tab. */
    public int getActiveIndex() {
        // An active panel outside the current tab gives 0.
        return Math.max(0, indexOf(activePanel));
    }

    public int getDefaultPanelIndex() {
        return getActiveIndex();
    }

    public int indexOf(ViewPanel panel) {
        return currentPanels().indexOf(panel);
    }

    /**
     * Closes every panel.
     */
    public void disposePanels() {
        for (int i = 0; i < tabPanels.size(); i++) {
            Vector panels = (Vector) tabPanels.elementAt(i);
            for (int j = 0; j < panels.size(); j++)
                ((ViewPanel) panels.elementAt(j)).close();
        }
        // Unregistered, so a later "Panel" change does not rebuild the closed panels.
        model.getPropSupport().removePropertyChangeListener("Panel", this);
    }

    /**
     * A new "Panel" map rebuilds the tabs; the panels whose entries stay are kept.
     */
    public void propertyChange(PropertyChangeEvent event) {
        MainPanel ui = model.getGlobalModel().getUi();
        // A group the window no longer shows drops out on the next change and ignores it.
        if (ui != null && ui.getPluginPanel() != this) {
            model.getPropSupport().removePropertyChangeListener("Panel", this);
            return;
        }
        Vector oldPanels = new Vector();
        for (int i = 0; i < tabPanels.size(); i++)
            oldPanels.addAll((Vector) tabPanels.elementAt(i));
        int selected = tabs.getSelectedIndex();
        // Cleared so the first panel built becomes the active one in addTab.
        activePanel = null;
        build((VectorMap) event.getNewValue(), oldPanels);
        // The selected tab keeps its index, clamped when there are fewer tabs.
        if (selected != -1 && tabs.getTabCount() > 0)
            tabs.setSelectedIndex(Math.min(selected, tabs.getTabCount() - 1));
        tabs.revalidate();
        tabs.repaint();
    }

    /**
     * Choosing a tab makes its first panel the active one.
     */
    public void stateChanged(ChangeEvent event) {
        // Only changes the active panel when it is not in the chosen tab.
        if (getPanelCount() > 0 && indexOf(activePanel) == -1)
            setActivePanel(getPanel(0));
    }

    /**
     * A click or the focus in a panel makes it the active panel of its group.
     */
    public void eventDispatched(AWTEvent event) {
        // Every event of the program reaches this listener; all but presses and focus gains are
        // dropped at once.
        if (event.getID() != MouseEvent.MOUSE_PRESSED && event.getID() != FocusEvent.FOCUS_GAINED)
            return;
        if (!(event.getSource() instanceof Component))
            return;
        Component source = (Component) event.getSource();
        // A click reaches the nearest component that listens to the mouse; the panel is the one
        // of the component under the mouse, such as a label.
        if (event instanceof MouseEvent && source instanceof Container) {
            Component under = SwingUtilities.getDeepestComponentAt(source,
                ((MouseEvent) event).getX(), ((MouseEvent) event).getY());
            if (under != null)
                source = under;
        }
        ViewPanel panel = source instanceof ViewPanel ? (ViewPanel) source
            : (ViewPanel) SwingUtilities.getAncestorOfClass(ViewPanel.class, source);
        // Panels of a model without a window are ignored.
        if (panel == null || panel.getPlugIn().getGlobalModel().getUi() == null)
            return;
        PanelGroup group = panel.getPlugIn().getGlobalModel().getUi().getPluginPanel();
        // Setting the same panel again would fire the history change once more.
        if (group != null && group.activePanel != panel)
            group.setActivePanel(panel);
    }
}

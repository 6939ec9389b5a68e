/*
 * Takes panels through their life in one main window: adding a Directory Table as a new tab and
 * beside the current one, opening a Text Editor in a window of its own, removing panels and tabs
 * down to the last, and adding a panel with no kind given. After each step it checks the
 * PanelGroup and the Panel layout kept in the model's properties, a list of tabs whose entries are
 * lists of panels.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import drarozo.actions.AddPanelAction;
import drarozo.misc.VectorMap;
import drarozo.model.ActionRegistry;
import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.ViewPanel;
import drarozo.ui.MainPanel;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.Test;

public class PanelsTest {

    private static VectorMap layout(GlobalModel model) {
        // The layout as a VectorMap: one element per tab, each itself a VectorMap of that tab's
        // panels.
        return model.getProperties().getParamMap("Panel", true);
    }

    /**
     * The Remove items act on the active panel, so the panel is made active before the menu item
     * is pressed.
     */
    private static void use(PanelGroup group, ViewPanel panel, JMenuBar menus, String item) throws Exception {
        TestSupport.onEdt(() -> group.setActivePanel(panel));
        TestSupport.press(menus, item);
    }

    @Test
    public void panelsOpenInTabsBesideOthersAndInWindowsAndAreRemoved() throws Exception {
        TestSupport.home();
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        GlobalModel model = TestSupport.model(main);
        PanelGroup group = main.getPluginPanel();
        JMenuBar menus = TestSupport.mainWindow().getJMenuBar();

        TestSupport.click(menus, "Directory Table");
        // The plain Directory Table action has TabMode true, so it opens a second tab, selected at
        // index 1.
        assertEquals(1, group.getSelectedIndex());
        // With TabMode=false the table joins the current tab, so that tab's entry in the layout
        // grows to two panels.
        TestSupport.later(() -> model.getActions().getAction("Panels>DirectoryTable[TabMode=false]").actionPerformed(null));
        TestSupport.waitFor(() -> group.getPanelCount() == 2);
        assertEquals(2, layout(model).size());
        // Each list of arguments is an action of its own, apart from the plain one.
        ActionRegistry actions = model.getActions();
        // The same argument string gives back the same action object each time.
        assertSame(actions.getAction("Panels>DirectoryTable[TabMode=false]"), actions.getAction("Panels>DirectoryTable[TabMode=false]"));
        assertEquals("true", actions.getAction("Panels>DirectoryTable").getValue("TabMode"));
        assertEquals(2, ((VectorMap) layout(model).elementAt(1)).size());

        // A panel of its own window: removing it closes the window and keeps the layout.
        TestSupport.click(menus, "Text Editor");
        JFrame[] windows = new JFrame[1];
        TestSupport.waitFor(() -> {
            for (Frame frame : Frame.getFrames())
                if (frame.isShowing() && "TextEditor".equals(frame.getTitle()))
                    windows[0] = (JFrame) frame;
            return windows[0] != null;
        });
        JFrame window = windows[0];
        use(group, (ViewPanel) window.getContentPane().getComponent(0), menus, "Remove Panel");
        TestSupport.waitFor(() -> !window.isDisplayable());
        // The group is back to the two panels of the second tab once the window has closed.
        assertEquals(2, group.getPanelCount());

        // Once its window is closed, the active panel is the first of the tab again.
        ViewPanel kept = group.getPanel(1);
        TestSupport.press(menus, "Remove Panel");
        TestSupport.waitFor(() -> group.getPanelCount() == 1);
        assertEquals(kept, group.getPanel(0));
        assertEquals(1, ((VectorMap) layout(model).elementAt(1)).size());

        use(group, group.getPanel(0), menus, "Remove Tab");
        TestSupport.waitFor(() -> group.getPanel().getTabCount() == 1);
        assertEquals(1, layout(model).size());
        use(group, group.getPanel(0), menus, "Remove Tab");
        // Removing the last tab is refused with an Error dialog, and the group keeps its two
        // panels.
        TestSupport.click(TestSupport.dialog("Error"), "OK");
        assertEquals(2, group.getPanelCount());

        use(group, group.getPanel(0), menus, "Remove Panel");
        TestSupport.waitFor(() -> group.getPanelCount() == 1);
        use(group, group.getPanel(0), menus, "Remove Panel");
        TestSupport.click(TestSupport.dialog("Error"), "OK");
        assertEquals(1, group.getPanelCount());
        // The refused removal leaves the last panel without the CLOSED client property, and the
        // layout keeps its one entry.
        assertNull(group.getPanel(0).getClientProperty(PanelGroup.CLOSED));
        assertEquals(1, ((VectorMap) layout(model).elementAt(0)).size());

        // Without a kind, the one that fits the location.
        TestSupport.later(() -> new AddPanelAction(model, "PanelArguments=\"Location=<user.dir>/lib\",PanelTabName=Lib,"
            + "TabMode=true").actionPerformed(null));
        // The lib folder gives a DirectoryTable panel, opened as a new tab under the name Lib that
        // PanelTabName asks for.
        TestSupport.waitFor(() -> group.getPanel().getTabCount() == 2);
        assertEquals("Lib", group.getPanel().getTitleAt(1));
        assertEquals("lib", group.getViewPanel().getPlugIn().getCurrentLocation().getName().getBaseName());
        assertEquals("DirectoryTable", group.getViewPanel().getPlugIn().getSettingFile());
    }
}

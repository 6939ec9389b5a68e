/*
 * Checks saving and loading setups through the Options dialogs, the stored custom actions, and one
 * merge rule of VectorProperties.setParamMap. Tests start the program in a fresh home and act
 * through choose and TestSupport. They then read the written .ini files, or a new Resource over
 * DraroZo.ini, as the next start would.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.actions.AddActionAction;
import drarozo.actions.AddPanelAction;
import drarozo.model.GlobalModel;
import drarozo.model.Resource;
import drarozo.ui.MainPanel;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class ConfigurationTest {

    /**
     * Presses the menu item named item and returns the dialog titled dialog.
     */
    private static JDialog choose(String item, String dialog) throws Exception {
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), item);
        return TestSupport.dialog(dialog);
    }

    @Test
    public void saveWritesTheSetupAndTheNextStartOpensIt() throws Exception {
        File home = TestSupport.home();
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        TestSupport.click(choose("Save Configuration...", "Save Configuration"), "Cancel");
        // Turning on the Mega Toolbar adds a second panel entry, so the saved layout differs from
        // the default.
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Mega Toolbar");

        // A name without ".ini" gets it, in a folder whose name holds a dot too.
        File folder = new File(home, "set.up");
        folder.mkdir();
        JDialog chooser = choose("Save Configuration...", "Save Configuration");
        // The name typed into the chooser has no extension.
        TestSupport.onEdt(() -> TestSupport.find(chooser, JTextField.class, t -> true).setText(new File(folder, "work").getPath()));
        TestSupport.click(chooser, "Save");
        File work = new File(folder, "work.ini");
        // A save writes both the chosen work.ini and DraroZo.ini, which records which setup to
        // open next.
        TestSupport.waitFor(() -> work.isFile() && new File(home, "DraroZo.ini").isFile());
        assertEquals(2, TestSupport.model(main).getProperties().getParamMap("Panel", true).size());
        String saved = new File(folder, "work").getAbsolutePath();
        Resource next = new Resource("DraroZo.ini", "misc/ACResource", null, DraroZo.class);
        // SettingFile keeps the absolute path without .ini, and the saved layout holds MegaToolbar
        // as Panel>1.
        assertEquals(saved, next.getProperties().getParam("SettingFile"));
        assertEquals("MegaToolbar", next.getProperties().getParam("Panel>1"));

        // With FileName given, the action saves without a dialog; Fixed.ini is written and stored
        // as SettingFile=Fixed in both files.
        TestSupport.onEdt(() -> main.getModel().getActions().getAction("Options>SaveConfiguration[FileName=Fixed.ini]")
            .actionPerformed(null));
        assertTrue(TestSupport.read(new File(home, "DraroZo.ini")).contains("SettingFile=Fixed\n"));
        assertTrue(TestSupport.read(new File(home, "Fixed.ini")).contains("SettingFile=Fixed\n"));
    }

    @Test
    public void aMapWithoutItsOwnKeyReplacesTheKeysLeftUnderItsName() {
        // Menu>Old=x exists, and a map named Menu holding only New is set with false. The result
        // is just Menu=New, so the old key under that name is gone.
        drarozo.misc.VectorProperties props = new drarozo.misc.VectorProperties();
        props.setProperty("Menu>Old", "x");
        drarozo.misc.VectorMap menu = new drarozo.misc.VectorMap("Menu");
        menu.addElement("New");
        props.setParamMap(menu, false);
        assertEquals("Menu=New", props.toString());
    }

    @Test
    public void loadRebuildsTheWindowWithTheChosenLayout() throws Exception {
        File home = TestSupport.home();
        String settings = new String(getClass().getResourceAsStream("/DraroZo.ini").readAllBytes(), "UTF-8");
        // Two.ini copies the bundled setup with its own SettingFile and adds a Tools tab holding
        // MegaToolbar.
        TestSupport.write(new File(home, "Two.ini"), settings.replace("SettingFile=DraroZo", "SettingFile=Two")
            + "Panel>1=Tools\nPanel>Tools>0=MegaToolbar\n");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");

        JDialog dialog = choose("Load Configuration...", "Load Configuration");
        JList list = TestSupport.find(dialog, JList.class, l -> true);
        // The list offers three setups, with Two at index 2.
        assertEquals(3, list.getModel().getSize());
        assertEquals("Two", list.getModel().getElementAt(2));
        TestSupport.find(dialog, javax.swing.JLabel.class, l -> l.getText().equals("Current: DraroZo"));
        TestSupport.onEdt(() -> list.setSelectedValue("Two", false));
        TestSupport.click(dialog, "Cancel");
        // Cancel ignores the selection, and the window keeps its one tab.
        assertEquals(1, main.getPluginPanel().getPanel().getTabCount());

        JDialog again = choose("Load Configuration...", "Load Configuration");
        TestSupport.onEdt(() -> TestSupport.find(again, JList.class, l -> true).setSelectedValue("Two", false));
        TestSupport.click(again, "OK");
        // OK rebuilds the window with Two's two tabs and makes Two the current setting file.
        TestSupport.waitFor(() -> main.getPluginPanel().getPanel().getTabCount() == 2);
        assertEquals("Two", main.getModel().getParam("SettingFile"));
    }

    @Test
    public void addedActionIsSavedOnceAsACustomAction() throws Exception {
        File home = TestSupport.home();
        GlobalModel model = TestSupport.model(TestSupport.start("-TipAtStartUp", "No"));
        // Mega is added twice and Editor once; the saved file must hold only indexes 0 and 1.
        String[] names = { "Mega", "Mega", "Editor" };
        for (String name : names)
            TestSupport.onEdt(() -> new AddActionAction(model, "ActionCategory=Panels,ActionName=" + name
                + ",Action=drarozo.actions.AddPanelAction,Arguments=\"PanelClass=MegaToolbar\"").actionPerformed(null));
        String saved = TestSupport.read(new File(home, "DraroZo.ini"));
        assertTrue(saved.contains("CustomAction>0=Panels\nCustomAction>Panels>0=Mega=drarozo.actions.AddPanelAction "
            + "PanelClass=MegaToolbar\nCustomAction>Panels>1=Editor="));
        assertFalse(saved.contains("CustomAction>Panels>2"));
        assertTrue(model.getActions().getAction("Panels>Mega") instanceof AddPanelAction);
        // The built-in DirectoryTable action is still an AddPanelAction next to the custom one.
        assertTrue(model.getActions().getAction("Panels>DirectoryTable") instanceof AddPanelAction);
    }
}

/*
 * Checks settings changed from the menus and the look-and-feel dialog: a custom action kept out of
 * the menus answering its accelerator, check items, the toolbar and locale choices, the choice
 * items that VectorMapMenu builds from a PropertyAction, and switching to an installed look and
 * feel and then to a theme pack zip in the test home. Every outcome is read back through
 * GlobalModel.getParam or the UIManager.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import drarozo.actions.PropertyAction;
import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.ui.MainPanel;
import drarozo.ui.component.VectorMapMenu;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void optionItemsChangeTheirSettingsAndHiddenActionsAnswerTheirKeys() throws Exception {
        TestSupport.home();
        // The -CustomAction arguments define a group Test holding an action Tips bound to
        // TipAtStartUp with ctrl T, and -InvisibleActions keeps Test>Tips out of the menus.
        MainPanel main = TestSupport.start("-TipAtStartUp", "No", "-InvisibleActions", "Test>Tips",
            "-CustomAction>0", "Test", "-CustomAction>Test>0",
            "Tips=drarozo.actions.PropertyAction Default=TipAtStartUp,Property=TipAtStartUp,Accelerator=ctrl T");
        GlobalModel model = TestSupport.model(main);

        // The hidden action is in no menu; its key turns the setting over.
        TestSupport.onEdt(() -> TestSupport.mainWindow().toFront());
        // Real key events go to the focused window, which is why the main window is brought to the
        // front first; the setting changes asynchronously, hence the waitFor.
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_T);
        robot.keyRelease(KeyEvent.VK_T);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        TestSupport.waitFor(() -> model.getParam("TipAtStartUp").equals("Yes"));

        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Run Ant Actions in Parallel");
        assertEquals("Yes", model.getParam("Parallel"));

        PanelGroup before = main.getPluginPanel();
        TestSupport.onEdt(TestSupport.find(TestSupport.mainWindow().getJMenuBar(), JRadioButtonMenuItem.class,
            i -> "Panels".equals(i.getText()))::doClick);
        assertEquals("Panels", model.getParam("Toolbar"));
        // Choosing another toolbar builds a new panel group rather than changing the old one, and
        // that group's Remove Tab button is then found in the main panel.
        assertNotSame(before, main.getPluginPanel());
        TestSupport.find(main, javax.swing.JButton.class, b -> "Remove Tab".equals(b.getText()));
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "German");
        assertEquals("de", model.getParam("Locale"));
    }

    @Test
    public void choiceItemsKeepAnIndexOrAListOfIndices() throws Exception {
        TestSupport.home();
        GlobalModel model = TestSupport.model(TestSupport.start("-TipAtStartUp", "No"));
        JMenu menu = new JMenu();
        TestSupport.onEdt(() -> {
            // The items are built on the event dispatch thread into a JMenu that is never shown,
            // then clicked by their text.
            VectorMapMenu menus = new VectorMapMenu(model, new drarozo.misc.VectorMap("Test"));
            menu.add(menus.createItem(new PropertyAction(model,
                "Default=Size,Property=Size,Type=DirectAsNumbers,Range=\"S,M,L\",Separator=2")));
            menu.add(menus.createItem(new PropertyAction(model,
                "Default=Columns,Property=Columns,Type=Underlined,Range=\"Name,Size,Date\"")));
        });
        JMenu size = (JMenu) menu.getItem(0);
        // The three choices plus the separator asked for by Separator=2 make four components in
        // the submenu.
        assertEquals(4, size.getMenuComponentCount());
        TestSupport.click(menu, "M");
        // DirectAsNumbers keeps the index of the choice: M is the second of S,M,L, so Size becomes
        // 1.
        assertEquals("1", model.getParam("Size"));
        TestSupport.click(menu, "Name");
        TestSupport.click(menu, "Date");
        // Underlined keeps the chosen indices joined by underscores: Name and Date give 0_2, and
        // clicking Name again takes it out, leaving 2.
        assertEquals("0_2", model.getParam("Columns"));
        TestSupport.click(menu, "Name");
        assertEquals("2", model.getParam("Columns"));
    }

    @Test
    public void lookAndFeelIsAnInstalledOneOrAThemePackOfTheFolder() throws Exception {
        File home = TestSupport.home();
        // A theme pack of the Skin look and feel: a GTK skin drawn with one picture.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "orangethemepack.zip")))) {
            // The zip holds skinlf-themepack.xml pointing at a gtkrc file, whose pixmap style
            // draws boxes with the 8x8 box.png written last.
            zip.putNextEntry(new ZipEntry("skinlf-themepack.xml"));
            zip.write("<skinlf-themepack><skin url=\"gtkrc\"/></skinlf-themepack>".getBytes());
            zip.putNextEntry(new ZipEntry("gtkrc"));
            zip.write(("style \"default\" { bg[NORMAL] = { 0.8, 0.5, 0.3 } engine \"pixmap\" { image { function = BOX "
                + "file = \"box.png\" } } }\nclass \"*\" style \"default\"\n").getBytes());
            zip.putNextEntry(new ZipEntry("box.png"));
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", zip);
        }
        GlobalModel model = TestSupport.model(TestSupport.start("-TipAtStartUp", "No"));
        String[] choices = { "javax.swing.plaf.nimbus.NimbusLookAndFeel", "orangethemepack.zip" };
        for (String choice : choices) {
            TestSupport.press(TestSupport.mainWindow().getJMenuBar(), "Look and Feel...");
            JDialog dialog = TestSupport.dialog("Look and feel");
            TestSupport.onEdt(() -> TestSupport.find(dialog, JComboBox.class, c -> true).setSelectedItem(choice));
            TestSupport.click(dialog, "OK");
            // The dialog's effect is awaited through the LookAndFeel setting, which holds the
            // class name or the zip file name that was chosen.
            TestSupport.waitFor(() -> choice.equals(model.getParam("LookAndFeel")));
        }
        // The last choice wins: the theme pack is applied through the Skin look and feel, named
        // SkinLF, and the menu bar gets a Skin UI class.
        assertEquals("SkinLF", UIManager.getLookAndFeel().getName());
        assertTrue(TestSupport.mainWindow().getJMenuBar().getUI().getClass().getName().contains("Skin"));
    }
}

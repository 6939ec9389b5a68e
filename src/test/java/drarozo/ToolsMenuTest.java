/*
 * Each test starts the program on a working folder reset to its first-run state, with two small
 * text files added. Menu items are pressed later on the event thread, and the dialogs and windows
 * they open are then found by title. The first panel is made active with chosen rows selected
 * before file actions run, so that those actions work on it. Every window is disposed after each
 * test, so the next start finds only its own.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.AntConsole;
import drarozo.ui.MainPanel;
import drarozo.ui.MainWindow;
import drarozo.ui.PanelCloner;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Tools menu, General Options and the clock of the status bar.
 */
public class ToolsMenuTest {

    /**
     * The working folder, which prepare resets before each test.
     */
    private File home;

    @Before
    public void prepare() throws Exception {
        home = TestSupport.home();
        // The two files give the selection and clipboard checks known names.
        TestSupport.write(new File(home, "a.txt"), "a");
        TestSupport.write(new File(home, "b.txt"), "b");
    }

    @After
    public void close() {
        // Disposing every window leaves no displayable main window behind for mainWindow, which
        // returns the last one, to find in the next test.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /**
     * Puts "-TipAtStartUp No" ahead of the given arguments and returns the started window's global
     * model. Two arguments give an array of four: copyOf pads it with nulls, and arraycopy then
     * fills them.
     */
    private static GlobalModel start(String... args) throws Exception {
        String[] all = Arrays.copyOf(new String[] { "-TipAtStartUp", "No" }, 2 + args.length);
        System.arraycopy(args, 0, all, 2, args.length);
        return TestSupport.model(TestSupport.start(all));
    }

    /**
     * Presses the menu bar item later on the event thread, so an item that opens a modal dialog
     * does not block the test.
     */
    private static void menu(String item) {
        TestSupport.press(TestSupport.mainWindow().getJMenuBar(), item);
    }

    /**
     * The plug-in's current location as a path, for comparing with folder paths.
     */
    private static String location(PlugIn plugIn) {
        return plugIn.getCurrentLocation().getName().getPath();
    }

    /**
     * Selects the named files in the first panel, which shows the working folder, and makes it
     * the active one.
     */
    private static void select(GlobalModel model, String... names) throws Exception {
        // Matches rows by base name in the first column. Names that are not in the table are
        // ignored, and with no names the selection is left empty.
        PanelGroup group = model.getUi().getPluginPanel();
        JTable table = ((DirectoryTablePanel) group.getPanel(0)).getTable();
        TestSupport.onEdt(() -> {
            table.clearSelection();
            for (int row = 0; row < table.getRowCount(); row++)
                if (Arrays.asList(names).contains(((FileObject) table.getValueAt(row, 0)).getName().getBaseName()))
                    table.addRowSelectionInterval(row, row);
            group.setActivePanel(group.getPanel(0));
        });
    }

    @Test
    public void memoryShowsUsedFreeAndTotalMemoryAndFollowsThem() throws Exception {
        start();
        menu("Memory");
        JFrame monitor = TestSupport.frame("Memory");
        TestSupport.find(monitor, JLabel.class, l -> l.getText().startsWith("Free: "));
        TestSupport.find(monitor, JLabel.class, l -> l.getText().startsWith("Total: "));
        JLabel used = TestSupport.find(monitor, JLabel.class, l -> l.getText().startsWith("Used: "));
        String before = used.getText();
        // A 64 MiB allocation changes the used memory the monitor shows; the assert after the wait
        // keeps the array in use until then.
        byte[] ballast = new byte[64 << 20];
        TestSupport.waitFor(() -> !used.getText().equals(before));
        assertEquals(64 << 20, ballast.length);
    }

    @Test
    public void theConsoleOpensOnceAndShowsWhatLaterAntActionsLog() throws Exception {
        System.clearProperty("basedir");
        GlobalModel model = start();
        menu("Ant Console");
        // Choosing the item twice must still leave exactly one showing frame with the console's
        // title.
        menu("Ant Console");
        TestSupport.waitFor(() -> AntConsole.isConsoleVisible());
        TestSupport.onEdt(() -> assertEquals(1, Arrays.stream(Frame.getFrames())
            .filter(f -> f.isShowing() && "Ant Console".equals(f.getTitle())).count()));
        select(model, "a.txt");
        // Touch on a.txt runs an Ant action, and its "touch:" log line must reach the console
        // opened before it.
        menu("Touch");
        TestSupport.waitFor(() -> AntConsole.getInstance(model).getText().contains("touch:"));
    }

    @Test
    public void cloneOpensASecondWindowThatWorksOnItsOwnAndClosesAlone() throws Exception {
        GlobalModel model = start();
        MainWindow first = TestSupport.mainWindow();
        // The clone is a PanelCloner and the last displayable main window, so mainWindow returns
        // it once it shows.
        menu("New Window");
        TestSupport.waitFor(() -> TestSupport.mainWindow() instanceof PanelCloner && TestSupport.mainWindow().isShowing());
        MainWindow clone = TestSupport.mainWindow();
        MainPanel panel = clone.getMainPanel();
        // The clone has a model of its own, so its Up moves only its own panel to the parent
        // folder while the first window stays on the working folder.
        assertNotSame(model, panel.getModel());
        assertEquals(first.getJMenuBar().getMenuCount(), clone.getJMenuBar().getMenuCount());

        TestSupport.click(clone.getJMenuBar(), "Up");
        assertEquals(home.getParentFile().getCanonicalPath(), location(panel.getModel().getPlugIn()));
        assertEquals(home.getCanonicalPath(), location(model.getPlugIn()));
        // Closing is dispatched on the event thread and waited for, so the clone is gone by the
        // checks while the first window still shows.
        TestSupport.onEdt(() -> clone.dispatchEvent(new WindowEvent(clone, WindowEvent.WINDOW_CLOSING)));
        assertFalse(clone.isDisplayable());
        assertTrue(first.isShowing());
    }

    @Test
    public void copyFileNamesAndPathsPutTheSelectionOnTheClipboard() throws Exception {
        GlobalModel model = start();
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        select(model, "a.txt", "b.txt");
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Copy File Names");
        // Names are joined by single spaces in table order; each path is the canonical folder
        // path, the separator and the name.
        assertEquals("a.txt b.txt", clipboard.getData(DataFlavor.stringFlavor));
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Copy File Paths");
        String path = home.getCanonicalPath() + File.separator;
        assertEquals(path + "a.txt " + path + "b.txt", clipboard.getData(DataFlavor.stringFlavor));

        // With nothing selected, the copy leaves the clipboard as it was.
        select(model);
        clipboard.setContents(new StringSelection("kept"), null);
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Copy File Names");
        assertEquals("kept", clipboard.getData(DataFlavor.stringFlavor));
    }

    @Test
    public void clearHistoriesEmptiesTheTextFieldHistories() throws Exception {
        GlobalModel model = start();
        menu("Go To...");
        // Going to the working folder records its path as entry 0 of the GotoLocation history in
        // the model's parameters.
        TestSupport.answer("Choose New Location", "GotoLocation", home.getPath());
        TestSupport.waitFor(() -> model.getParam("TextFieldHistoric>GotoLocation>0").equals(home.getPath()));
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Clear Histories");
        // Clearing removes every TextFieldHistoric entry, so reading one of them yields an empty
        // string.
        assertEquals(0, model.getProperties().getParamMap("TextFieldHistoric", true).size());
        assertEquals("", model.getParam("TextFieldHistoric>GotoLocation>0"));
    }

    @Test
    public void addParamAndRemoveParamSetAndRemoveANamedSetting() throws Exception {
        // The arguments define a custom action group Test with two SimpleActions, one adding the
        // Greeting parameter and one removing it. Each action is run directly by its name,
        // Test>Add or Test>Remove.
        GlobalModel model = start("-CustomAction>0", "Test",
            "-CustomAction>Test>0", "Add=drarozo.actions.SimpleAction Type=AddParam,ParamName=Greeting,ParamValue=Hello",
            "-CustomAction>Test>1", "Remove=drarozo.actions.SimpleAction Type=RemoveParam,ParamName=Greeting");
        TestSupport.onEdt(() -> model.getActions().getAction("Test>Add").actionPerformed(null));
        assertEquals("Hello", model.getParam("Greeting"));
        TestSupport.onEdt(() -> model.getActions().getAction("Test>Remove").actionPerformed(null));
        assertFalse(model.getProperties().containsKey("Greeting"));
    }

    @Test
    public void generalOptionsApplyOnOkAndTheWindowFollowsCancelChangesNothing() throws Exception {
        GlobalModel model = start();
        // The first panel is moved to lib before the options open, to show that applying them
        // leaves the panel there.
        FileObject lib = VFS.getManager().resolveFile(new File(home, "lib").toURI().toString());
        TestSupport.onEdt(() -> model.getUi().getPluginPanel().getPanel(0).getPlugIn().setNewLocation(lib));
        menu("General Options...");
        JDialog options = TestSupport.dialog("General Options");
        TestSupport.click(options, "Run Ant actions in parallel");
        // Menus is pressed without waiting, because it opens a modal dialog over the options.
        TestSupport.press(options, "Menus");
        JDialog menus = TestSupport.dialog("Menus");
        JTree tree = TestSupport.find(menus, JTree.class, t -> true);
        TestSupport.onEdt(() -> {
            // Selects the row of the Help menu, so that Remove takes it out.
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals("Help"))
                    tree.setSelectionRow(row);
        });
        TestSupport.click(menus, "Remove");
        TestSupport.click(menus, "OK");
        TestSupport.click(options, "OK");

        // OK stores Parallel as Yes, checks the matching Options menu item and rebuilds the menu
        // bar without Help.
        assertEquals("Yes", model.getParam("Parallel"));
        JMenu optionsMenu = TestSupport.find(TestSupport.mainWindow().getJMenuBar(), JMenu.class, m -> m.getText().equals("Options"));
        assertTrue(TestSupport.find(optionsMenu, JCheckBoxMenuItem.class, i -> i.getText().equals("Run Ant Actions in Parallel")).isSelected());
        assertTrue(TestSupport.findAll(TestSupport.mainWindow().getJMenuBar(), JMenu.class, m -> m.getText().equals("Help")).isEmpty());
        assertEquals(lib.getName().getPath(), location(model.getUi().getPluginPanel().getPanel(0).getPlugIn()));

        menu("General Options...");
        JDialog again = TestSupport.dialog("General Options");
        TestSupport.click(again, "Run Ant actions in parallel");
        // Cancel drops the second toggle, so Parallel stays Yes.
        TestSupport.click(again, "Cancel");
        assertEquals("Yes", model.getParam("Parallel"));
    }

    @Test
    public void theClockShowsTheTimeWithSecondsTheDateAsTooltipAndOpensTheCalendar() throws Exception {
        GlobalModel model = start();
        // The clock is the button whose text is a time with seconds, such as "9:05:07" or "9:05:07
        // PM"; the whole interface is searched until it appears.
        TestSupport.waitFor(() -> !TestSupport.findAll(model.getUi(), JButton.class,
            b -> b.getText() != null && b.getText().matches("\\d+:\\d\\d:\\d\\d.*")).isEmpty());
        JButton clock = TestSupport.find(model.getUi(), JButton.class, b -> b.getText().matches("\\d+:\\d\\d:\\d\\d.*"));
        String time = clock.getText();
        // A change of text shows the clock ticks; its tooltip must be today's date in the default
        // format.
        TestSupport.waitFor(() -> !clock.getText().equals(time));
        assertEquals(DateFormat.getDateInstance().format(new Date()), clock.getToolTipText());

        // The clock is clicked through its current text among its parent's buttons; the Calendar
        // window that opens names the month as "MMMM yyyy" formats it, and ">" moves it on one
        // month.
        TestSupport.click(clock.getParent(), clock.getText());
        JFrame calendar = TestSupport.frame("Calendar");
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        TestSupport.find(calendar, JLabel.class, l -> l.getText().equals(month.format(next.getTime())));
        next.add(Calendar.MONTH, 1);
        TestSupport.click(calendar, ">");
        TestSupport.find(calendar, JLabel.class, l -> l.getText().equals(month.format(next.getTime())));
    }

    @Test
    public void aClockWithoutSecondsShowsMinutesAndWithoutCalenderOpensNothing() throws Exception {
        // A TimerAction with WithSeconds=false is put on the status bar through -Statusbar. It
        // shows hours and minutes only, such as "9:05" or "9:05 PM", and its button is disabled.
        GlobalModel model = start("-CustomAction>0", "Test",
            "-CustomAction>Test>0", "Clock=drarozo.actions.TimerAction WithSeconds=false", "-Statusbar", "Test>Clock");
        TestSupport.waitFor(() -> !TestSupport.findAll(model.getUi(), JButton.class,
            b -> b.getText() != null && b.getText().matches("\\d+:\\d\\d( .*)?")).isEmpty());
        assertFalse(TestSupport.find(model.getUi(), JButton.class, b -> b.getText().matches("\\d+:\\d\\d( .*)?")).isEnabled());
    }
}

/*
 * Drives the running program through its menus and toolbar as a user would. Each test puts a.txt
 * and b.txt in src under the TestSupport home, shows src in the left table and an empty dst in the
 * right, selects rows and chooses an entry. The test then polls the files and the table listings
 * until the expected result appears. Entries are clicked without waiting, so the test thread stays
 * free to answer their dialogs. start runs before each test and close disposes the window after
 * it, so each test gets its own program window.
 */
package drarozo.ant;

import static drarozo.TestSupport.answer;
import static drarozo.TestSupport.click;
import static drarozo.TestSupport.dialog;
import static drarozo.TestSupport.waitFor;
import static drarozo.ant.Tables.choose;
import static drarozo.ant.Tables.listed;
import static drarozo.ant.Tables.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import drarozo.TestSupport;
import drarozo.actions.MacroAction;
import drarozo.actions.SetFileLocationAction;
import drarozo.ui.AntConsole;
import drarozo.plugins.ViewPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The file operations of the menus and the toolbar, the selection of one table going to the
 * folder of the other, and the macros.
 */
public class AntActionsTest {

    /**
     * src holds a.txt and b.txt when each test begins and dst starts empty; both lie under home.
     */
    private File home, src, dst;
    private Tables tables;

    @Before
    public void start() throws Exception {
        home = TestSupport.home();
        new File(home, "user").mkdirs();
        // user.home points into the test's own folder, so the trash that Delete uses and the
        // folder the last macro test ends in lie under home.
        System.setProperty("user.home", new File(home, "user").getPath());
        src = new File(home, "src");
        dst = new File(home, "dst");
        dst.mkdirs();
        TestSupport.write(new File(src, "a.txt"), "hello world");
        TestSupport.write(new File(src, "b.txt"), "bye");
        tables = new Tables("-TipAtStartUp", "No");
        Tables.show(tables.left, src);
        Tables.show(tables.right, dst);
    }

    @After
    public void close() throws Exception {
        TestSupport.onEdt(() -> TestSupport.mainWindow().dispose());
    }

    @Test
    public void copyMoveDeleteAndDeleteForGoodShowInBothTables() throws Exception {
        tables.select(tables.left, "a.txt");
        choose("Copy");
        // choose returns before the copy is done, so the check waits for both the copied text in
        // dst and the refreshed listing of the right table.
        waitFor(() -> text(new File(dst, "a.txt")).equals("hello world") && listed(tables.right).contains("a.txt"));

        tables.select(tables.left, "b.txt");
        choose("Move");
        waitFor(() -> listed(tables.right).contains("b.txt"));
        // A move leaves only a.txt in src, and the left table is refreshed to show just that.
        assertFalse(new File(src, "b.txt").exists());
        assertEquals(Arrays.asList("a.txt"), listed(tables.left));

        // To the trash of the user; a second file of the same name gets a name of its own.
        String xdg = System.getenv("XDG_DATA_HOME");
        // The trash lies under XDG_DATA_HOME when it is set and not empty, and otherwise under the
        // user folder set as user.home above.
        File trash = xdg == null || xdg.equals("") ? new File(home, "user/.local/share/Trash") : new File(xdg, "Trash");
        for (String name : new String[] { "a.txt", "a.txt.2" }) {
            // Each round writes a new a.txt whose text is the name it should get in the trash. The
            // first goes in as a.txt; the second, with a.txt already there, goes in as a.txt.2.
            TestSupport.write(new File(src, "a.txt"), name);
            // Shows src again so the table lists the newly written file.
            Tables.show(tables.left, src);
            tables.select(tables.left, "a.txt");
            choose("Delete");
            waitFor(() -> listed(tables.left).isEmpty());
            assertEquals(name, text(new File(trash, "files/" + name)));
            // The info file records the original path as a URI path and then the deletion date;
            // only the date's leading digits are compared, since the rest depends on when the test
            // runs.
            assertTrue(text(new File(trash, "info/" + name + ".trashinfo")).startsWith(
                "[Trash Info]\nPath=" + new File(src, "a.txt").toURI().getPath() + "\nDeletionDate=20"));
        }

        // By now dst holds the copied a.txt and the moved b.txt. Delete for Good asks first, and
        // the dialog's Delete button confirms, after which the folder is empty.
        tables.select(tables.right, "a.txt", "b.txt");
        choose("Delete for Good");
        answer("Delete");
        waitFor(() -> dst.list().length == 0 && listed(tables.right).isEmpty());
    }

    @Test
    public void newFolderNewFileReplaceFileInfoZipAndUnzip() throws Exception {
        // Selecting no names still clears the selection and makes the left table active, so the
        // new folder and file are made in src.
        tables.select(tables.left);
        choose("New Folder...");
        answer("New Folder", "folder.name", "made");
        waitFor(() -> listed(tables.left).contains("made"));
        assertTrue(new File(src, "made").isDirectory());
        choose("New File...");
        answer("New File", "file.name", "new.txt");
        waitFor(() -> listed(tables.left).contains("new.txt"));

        tables.select(tables.left, "a.txt");
        choose("Replace...");
        // The token world is replaced by there in the selected file, turning hello world into
        // hello there.
        answer("Replace", "replace.token", "world", "replace.value", "there");
        waitFor(() -> text(new File(src, "a.txt")).equals("hello there"));

        tables.select(tables.left, "a.txt", "b.txt");
        choose("File Info");
        JDialog info = dialog("File Info");
        // The label sums the selection: hello there has 11 bytes and bye has 3, so it reads 2
        // files, 14 bytes.
        TestSupport.find(info, JLabel.class, l -> "2 files, 14 bytes".equals(l.getText()));
        click(info, "OK");

        tables.select(tables.left, "a.txt", "b.txt");
        // The archive is written to the folder of the other table, dst, and holds one entry per
        // selected file.
        choose("Zip...");
        answer("Zip", "zip.name", "ab.zip");
        waitFor(() -> listed(tables.right).contains("ab.zip"));
        try (ZipFile zip = new ZipFile(new File(dst, "ab.zip"))) {
            assertEquals(2, zip.size());
        }

        File out = new File(home, "out");
        out.mkdirs();
        // The left table now shows an empty folder, so Unzip, run from the right table, extracts
        // into out and the listing holds just the two entries.
        Tables.show(tables.left, out);
        tables.select(tables.right, "ab.zip");
        choose("Unzip");
        waitFor(() -> listed(tables.left).equals(Arrays.asList("a.txt", "b.txt")));
        assertEquals("bye", text(new File(out, "b.txt")));
    }

    @Test
    public void aPropertyNobodySetIsAskedForAndCancelRunsNothing() throws Exception {
        // Run Command needs a command property that no one has set, so it asks in a Set values
        // dialog; cancelling leads to an Error dialog and runs nothing.
        tables.select(tables.left, "a.txt");
        choose("Run Command...");
        click(dialog("Set values"), "Cancel");
        click(dialog("Error"), "OK");
        choose("Run Command...");
        // Once given a value, the shell command runs in src, the folder of the selected file, and
        // writes ran.txt there.
        answer("Set values", "command", "echo ran > ran.txt");
        waitFor(() -> text(new File(src, "ran.txt")).equals("ran\n"));
    }

    @Test
    public void theSameFolderOnBothSidesAsksForTheDestination() throws Exception {
        // With src on both sides there is no separate target folder, so Copy asks for one in a
        // Destination dialog.
        Tables.show(tables.right, src);
        tables.select(tables.left, "a.txt");
        choose("Copy");
        answer("Destination", "destination", dst.getPath());
        waitFor(() -> new File(dst, "a.txt").exists());
    }

    @Test
    public void theConsoleShowsTheLogAndCancelStopsAParallelTarget() throws Exception {
        // ShowAntConsole makes the console window show the Ant log. With Parallel set, Run Command
        // shows a cmdline dialog whose Cancel stops the run.
        tables.model.setParam("ShowAntConsole", "Yes");
        tables.model.setParam("Parallel", "Yes");
        tables.select(tables.left, "a.txt");
        choose("Copy");
        waitFor(() -> AntConsole.isConsoleVisible() && AntConsole.getInstance(tables.model).getText()
            .contains("[copy] Copying 1 file to " + dst + "\ncopy.xml[copy] Done."));

        choose("Run Command...");
        answer("Set values", "command", "echo started; sleep 10");
        JDialog progress = dialog("cmdline");
        // Cancelled once the command runs: a thread stopped while Ant still loads its task
        // definitions leaves them broken for the later targets of the program.
        waitFor(() -> AntConsole.getInstance(tables.model).getText().contains("[exec] started"));
        // A TargetRunner thread is alive while the command sleeps.
        assertTrue(running());
        click(progress, "Cancel");
        // The stopped thread may wait for the output of the command it started to end.
        waitFor(() -> !running() && !progress.isShowing(), 30000);
    }

    /**
     * Returns true when any thread the JVM reports is a live TargetRunner; the threads are scanned
     * afresh at each call.
     */
    private static boolean running() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof TargetRunner && thread.isAlive())
                return true;
        return false;
    }

    @Test
    public void aMultiActionEntryRunsItsActionsInOrder() throws Exception {
        tables.select(tables.left, "a.txt");
        // The entry runs File Info and then Copy. The half-second pause shows that Copy has not
        // started while the File Info dialog is open; it runs once OK closes that dialog.
        choose("File Info, then Copy");
        JDialog info = dialog("File Info");
        Thread.sleep(500);
        assertFalse(new File(dst, "a.txt").exists());
        click(info, "OK");
        waitFor(() -> new File(dst, "a.txt").exists());
    }

    @Test
    public void copyingOutOfAZipGoesThroughTheExtractedCopy() throws Exception {
        // A one-entry zip, in.txt holding the text inside, is written into dst.
        File zip = new File(dst, "ab.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("in.txt"));
            out.write("inside".getBytes());
        }
        // The zip location ending in !/ opens the archive's root in the left table. The right
        // table is moved to src, so the copy goes out of the archive into a plain folder.
        Tables.show(tables.left, "zip:" + zip.toURI() + "!/");
        Tables.show(tables.right, src);
        tables.select(tables.left, "in.txt");
        choose("Copy");
        waitFor(() -> text(new File(src, "in.txt")).equals("inside"));
    }

    /**
     * Compares the left table's location with the folder as a URI path. The trailing slash that
     * File.toURI gives a folder is stripped first, so a path ending in /dst/ is compared as one
     * ending in /dst.
     */
    private boolean at(File folder) {
        return tables.left.getPlugIn().getCurrentLocation().getName().getPath()
            .equals(folder.getAbsoluteFile().toURI().getPath().replaceAll("/$", ""));
    }

    @Test
    public void aRecordedMacroIsListedExecutedEditedAndDeleted() throws Exception {
        // Recording starts under the name m1, and the steps that follow up to Stop Recording are
        // what it may capture.
        choose("Record Macro...");
        answer("Record a Macro", "MacroName", "m1");
        tables.select(tables.left, "a.txt");
        choose("Copy");
        waitFor(() -> new File(dst, "a.txt").exists());
        TestSupport.onEdt(() -> new SetFileLocationAction(tables.model, "Location=" + dst).actionPerformed(null));
        // Of a component's actions, the one that the event names is recorded.
        JPanel keys = new JPanel();
        // The panel's action map holds two actions. The event below carries the command Go, so the
        // saved macro is expected to hold the SetFileLocationAction stored under that key and not
        // the MacroAction stored under Dialog.
        keys.getActionMap().put("Dialog", new MacroAction(tables.model, "Type=Dialog"));
        keys.getActionMap().put("Go", new SetFileLocationAction(tables.model, "Location=" + dst));
        TestSupport.onEdt(() -> tables.model.getMacro().eventDispatched(new ActionEvent(keys, ActionEvent.ACTION_PERFORMED, "Go")));
        // Without its folder the macro is not saved: that is shown, and it is still recorded.
        File folder = new File(home, "macros"), away = new File(home, "macros.away");
        // Moving the macros folder aside makes the first Stop Recording fail with an Error dialog;
        // once the folder is back, a second Stop Recording writes m1.xml.
        assertTrue(folder.renameTo(away));
        choose("Stop Recording");
        click(dialog("Error"), "OK");
        assertTrue(away.renameTo(folder));
        choose("Stop Recording");
        File macro = new File(home, "macros/m1.xml");
        waitFor(macro::exists);
        String xml = TestSupport.read(macro);
        // The saved macro holds an ant entry for the copy target and an entry naming the location
        // action's class.
        assertTrue(xml, xml.contains("<ant antfile=\"tasks/copy.xml\" target=\"copy\">")
            && xml.contains(" actionclass=\"drarozo.actions.SetFileLocationAction\">"));
        assertFalse(xml, xml.contains("MacroAction"));

        // The earlier copy is removed so that executing the macro can be seen to copy again.
        new File(dst, "a.txt").delete();
        Tables.show(tables.left, src);
        tables.select(tables.left, "a.txt");
        choose("Macros...");
        JDialog macros = dialog("Macros");
        JList<?> list = TestSupport.find(macros, JList.class, l -> true);
        // The list holds one other macro before m1, at index 0.
        assertEquals(2, list.getModel().getSize());
        assertEquals("m1", list.getModel().getElementAt(1));
        TestSupport.onEdt(() -> list.setSelectedIndex(1));
        click(macros, "Execute");
        // Executing the macro repeats the copy and leaves the left table at dst.
        waitFor(() -> new File(dst, "a.txt").exists() && at(dst));

        // Edit opens the macro in a showing window that holds a view panel whose plug-in uses the
        // TextEditor setting file.
        click(macros, "Edit");
        waitFor(() -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && !TestSupport.findAll(window, ViewPanel.class,
                    p -> "TextEditor".equals(p.getPlugIn().getSettingFile())).isEmpty())
                    return true;
            return false;
        });

        click(macros, "Delete");
        // Delete removes both the file and the list entry before click returns, so no waiting is
        // needed.
        assertTrue(!macro.exists() && list.getModel().getSize() == 1);
        TestSupport.onEdt(() -> list.setSelectedIndex(0));
        // The remaining macro runs with nothing selected in the left table. It is expected to ask
        // in a File Info dialog and then take the left table to the folder that user.home names.
        tables.select(tables.left);
        JButton execute = TestSupport.find(macros, JButton.class, b -> "Execute".equals(b.getText()));
        // The click goes through later, so the test thread stays free to answer the dialog the
        // macro opens.
        TestSupport.later(execute::doClick);
        answer("File Info");
        waitFor(() -> at(new File(home, "user")));
    }
}

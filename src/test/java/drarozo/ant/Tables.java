package drarozo.ant;

import drarozo.TestSupport;
import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.ui.MainPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

/**
 * The program started on two directory tables, with helpers to show folders, select files and
 * choose menu entries as a user does.
 */
class Tables {

    final GlobalModel model;
    final PanelGroup group;
    final DirectoryTablePanel left, right;

    Tables(String... args) throws Exception {
        // Surefire sets basedir, which Ant would take as the base folder of every build file.
        System.clearProperty("basedir");
        MainPanel main = TestSupport.start(args);
        model = TestSupport.model(main);
        group = main.getPluginPanel();
        left = (DirectoryTablePanel) group.getPanel(0);
        right = (DirectoryTablePanel) group.getPanel(1);
    }

    static void show(DirectoryTablePanel panel, String location) throws Exception {
        FileObject file = VFS.getManager().resolveFile(location);
        // Locations change on the event thread, like every Swing state change.
        TestSupport.onEdt(() -> panel.getPlugIn().setNewLocation(file));
    }

    static void show(DirectoryTablePanel panel, File folder) throws Exception {
        show(panel, folder.toURI().toString());
    }

    /**
     * Selects the named files in the panel and makes it the active one.
     */
    void select(DirectoryTablePanel panel, String... names) throws Exception {
        TestSupport.onEdt(() -> {
            JTable table = panel.getTable();
            // Cleared first, so a selection left from an earlier step does not add to this one.
            table.clearSelection();
            for (String name : names) {
                // Rows are found by name in the current listing, so the panel must already show
                // the named files.
                int row = listed(panel).indexOf(name);
                table.addRowSelectionInterval(row, row);
            }
            // The active panel is the one whose selection an action takes; the other panel gives
            // the destination.
            group.setActivePanel(panel);
        });
    }

    static List<String> listed(DirectoryTablePanel panel) {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < panel.getTable().getRowCount(); row++)
            names.add(((FileObject) panel.getTable().getValueAt(row, 0)).getName().getBaseName());
        return names;
    }

    /**
     * The file's text, empty while it cannot be read.
     */
    static String text(File file) {
        try {
            return TestSupport.read(file);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Chooses the menu entry or toolbar button without waiting, for entries that ask things.
     */
    static void choose(String text) {
        AbstractButton button = TestSupport.find(TestSupport.mainWindow(), AbstractButton.class,
            b -> text.equals(b.getText()));
        // Clicked later, so an entry that opens a modal dialog does not block the caller.
        TestSupport.later(button::doClick);
    }
}

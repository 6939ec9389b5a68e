/*
 * Checks the Mega Toolbar panel: that it shows a button for each entry of its groups, that its
 * content editor leaves lib/MegaToolbar.ini unchanged on Cancel, and that an edit confirmed with
 * OK is written to that file and shown in the rebuilt toolbar. The content editor and the action
 * chooser are both driven through their JTrees, by selecting rows whose text matches.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.plugins.PanelGroup;
import drarozo.plugins.generic.MegaToolbarPanel;
import drarozo.ui.MainPanel;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class MegaToolbarTest {

    private static List<String> buttons(MegaToolbarPanel toolbar) {
        // Buttons with empty text are left out, so only labelled buttons are counted and compared.
        return TestSupport.findAll(toolbar, JButton.class, b -> !b.getText().isEmpty()).stream().map(JButton::getText).toList();
    }

    /** Selects the tree rows whose text is given, expanding the tree first. */
    private static void select(JDialog dialog, String... rows) throws Exception {
        JTree tree = TestSupport.find(dialog, JTree.class, t -> true);
        TestSupport.onEdt(() -> {
            // The row count is read again on every pass, so rows uncovered by expanding a parent
            // are reached and expanded too, leaving the whole tree open.
            for (int row = 0; row < tree.getRowCount(); row++)
                tree.expandRow(row);
            tree.clearSelection();
            // Each row whose text equals one of the given strings is added to the selection, so
            // several rows can be selected at once.
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                for (String text : rows)
                    if (path.getLastPathComponent().toString().equals(text))
                        tree.addSelectionPath(path);
            }
        });
    }

    @Test
    public void toolbarShowsItsGroupsAndItsContentIsEdited() throws Exception {
        File settings = new File(TestSupport.home(), "lib/MegaToolbar.ini");
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        PanelGroup group = main.getPluginPanel();
        TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Mega Toolbar");
        MegaToolbarPanel toolbar = (MegaToolbarPanel) group.getViewPanel();
        TestSupport.waitFor(() -> buttons(toolbar).size() == 7);
        assertEquals(List.of("Save Configuration...", "Load Configuration...", "Look and Feel...", "Directory Table",
            "Text Editor", "Remove Panel", "Configure..."), buttons(toolbar));

        // Cancel keeps the content.
        String before = TestSupport.read(settings);
        TestSupport.press(toolbar, "Configure...");
        JDialog editor = TestSupport.dialog("Mega Toolbar Content");
        select(editor, "Panels>RemovePanel");
        TestSupport.click(editor, "Remove");
        TestSupport.click(editor, "Cancel");
        TestSupport.press(toolbar, "Configure...");
        JDialog second = TestSupport.dialog("Mega Toolbar Content");
        // The file is read again only once the second editor is open, so it shows that the earlier
        // Remove followed by Cancel wrote nothing.
        assertEquals(before, TestSupport.read(settings));
        select(second, "Panels>RemovePanel");
        TestSupport.click(second, "Remove");
        select(second, "Configuration");
        TestSupport.press(second, "Add");
        JDialog actions = TestSupport.dialog("Select Actions");
        // The saved line lists ShowAntConsole before Parallel, so added actions are not kept in
        // the order given here.
        select(actions, "Options", "Parallel", "ShowAntConsole");
        TestSupport.click(actions, "OK");
        select(second, "Configuration");
        TestSupport.press(second, "Add Category");
        TestSupport.answer("Add a category", "category", "More");
        TestSupport.click(second, "OK");

        // The file is written before the toolbar is built again.
        TestSupport.waitFor(() -> buttons(toolbar).contains("Show the Ant Console") && !buttons(toolbar).contains("Remove Panel"));
        String saved = TestSupport.read(settings);
        // A setting's button turns it over.
        TestSupport.click(toolbar, "Show the Ant Console");
        assertEquals("Yes", main.getModel().getParam("ShowAntConsole"));
        assertTrue(saved.contains("Content>Configuration=Options>SaveConfiguration,Options>LoadConfiguration,"
            + "Generic>Look&Feel,Options>ShowAntConsole,Options>Parallel,More\nContent>Configuration>More=\n"));
        // The saved Panels list has an empty entry between TextEditor and ConfigureMegaToolbar.
        assertTrue(saved.contains("Content>Panels=Panels>DirectoryTable,Panels>TextEditor,,Panels>ConfigureMegaToolbar\n"));
    }
}

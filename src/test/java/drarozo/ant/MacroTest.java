package drarozo.ant;

import static drarozo.TestSupport.answer;
import static drarozo.TestSupport.click;
import static drarozo.TestSupport.dialog;
import static drarozo.TestSupport.waitFor;
import static drarozo.ant.Tables.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.TestSupport;
import drarozo.plugins.ViewPanel;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

public class MacroTest {

    private static boolean at(Tables tables, File folder) {
        return tables.left.getPlugIn().getCurrentLocation().getName().getPath()
            .equals(folder.getAbsoluteFile().toURI().getPath().replaceAll("/$", ""));
    }

    @Test
    public void aRecordedMacroIsListedExecutedEditedAndDeleted() throws Exception {
        File home = TestSupport.home();
        File user = new File(home, "user");
        user.mkdirs();
        System.setProperty("user.home", user.getPath());
        File src = new File(home, "src");
        File dst = new File(home, "dst");
        dst.mkdirs();
        TestSupport.write(new File(src, "a.txt"), "a");
        Tables tables = new Tables("-TipAtStartUp", "No");
        Tables.show(tables.left, src);
        Tables.show(tables.right, dst);

        choose("Record Macro...");
        answer("Record a Macro", "MacroName", "m1");
        tables.select(tables.left, "a.txt");
        choose("Copy");
        waitFor(() -> new File(dst, "a.txt").exists());
        TestSupport.onEdt(() -> {
            try {
                tables.model.getActions().createAction("drarozo.actions.SetFileLocationAction Location=" + dst)
                    .actionPerformed(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        choose("Stop Recording");
        File macro = new File(home, "macros/m1.xml");
        waitFor(macro::exists);
        String xml = TestSupport.read(macro);
        assertTrue(xml, xml.contains("<ant antfile=\"tasks/copy.xml\" target=\"copy\">")
            && xml.contains("<antcommandergui actionclass=\"drarozo.actions.SetFileLocationAction\">"));

        new File(dst, "a.txt").delete();
        Tables.show(tables.left, src);
        tables.select(tables.left, "a.txt");
        choose("Macros...");
        JDialog macros = dialog("Macros");
        JList<?> list = TestSupport.find(macros, JList.class, l -> true);
        assertEquals(2, list.getModel().getSize());
        assertEquals("m1", list.getModel().getElementAt(1));
        TestSupport.onEdt(() -> list.setSelectedIndex(1));
        click(macros, "Execute");
        waitFor(() -> new File(dst, "a.txt").exists() && at(tables, dst));

        click(macros, "Edit");
        waitFor(() -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && !TestSupport.findAll(window, ViewPanel.class,
                    p -> "TextEditor".equals(p.getPlugIn().getSettingFile())).isEmpty())
                    return true;
            return false;
        });

        click(macros, "Delete");
        assertTrue(!macro.exists() && list.getModel().getSize() == 1);
        TestSupport.onEdt(() -> list.setSelectedIndex(0));
        tables.select(tables.left);
        TestSupport.later(() -> TestSupport.find(macros, javax.swing.AbstractButton.class,
            b -> "Execute".equals(b.getText())).doClick());
        answer("File Info");
        waitFor(() -> at(tables, user));
    }
}

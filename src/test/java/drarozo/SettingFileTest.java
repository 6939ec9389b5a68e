/*
 * Starts the program with -SettingFile Explorer and checks that the model records Explorer as its
 * setting file and that the panel group holds two panels: a directory tree first and a directory
 * table second.
 */
package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drarozo.plugins.PanelGroup;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytree.DirectoryTreePanel;
import drarozo.ui.MainPanel;

import org.junit.Test;

public class SettingFileTest {

    @Test
    public void settingFileArgumentOpensThatLayout() throws Exception {
        TestSupport.home();
        MainPanel main = TestSupport.start("-SettingFile", "Explorer", "-TipAtStartUp", "No");
        assertEquals("Explorer", main.getModel().getParam("SettingFile"));
        PanelGroup group = main.getPluginPanel();
        assertEquals(2, group.getPanelCount());
        assertTrue(group.getPanel(0) instanceof DirectoryTreePanel);
        assertTrue(group.getPanel(1) instanceof DirectoryTablePanel);
    }
}

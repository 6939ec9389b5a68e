package drarozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import drarozo.ui.MainPanel;

import org.junit.Test;

public class SettingFileTest {

    @Test
    public void settingFileArgumentOpensThatLayout() throws Exception {
        TestSupport.home();
        MainPanel main = TestSupport.start("-SettingFile", "Explorer", "-TipAtStartUp", "No");
        assertEquals("Explorer", main.getModel().getParam("SettingFile"));
        assertNotNull(main.getPluginPanel());
        assertFalse(main.getModel().getBoolParam("TipAtStartUp"));
    }
}

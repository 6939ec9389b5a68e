/*
 * Checks that DraroZo.checkRegistration returns true both before and after a
 * registrationDraroZo.txt key file is written, and that the main panel started afterwards has no
 * panel group and the main window no menu bar.
 */
package drarozo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import drarozo.ui.MainPanel;

import java.io.File;

import org.junit.Test;

public class RegistrationTest {

    @Test
    public void anyKeyLeavesTheProgramUnregisteredAndBuildsNoWindowContent() throws Exception {
        File home = TestSupport.home();
        assertTrue(DraroZo.checkRegistration());
        TestSupport.write(new File(home, "registrationDraroZo.txt"), "someone@example.org=123456\n");
        assertTrue(DraroZo.checkRegistration());
        MainPanel main = TestSupport.start("-TipAtStartUp", "No");
        assertNull(main.getPluginPanel());
        assertNull(TestSupport.mainWindow().getJMenuBar());
    }
}

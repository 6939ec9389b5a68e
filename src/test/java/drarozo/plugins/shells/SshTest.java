/*
 * Starts a private sshd on a free loopback port with a new host key, launches the application
 * aimed at that user@host:port, and opens the SSH Terminal through its host-key and password
 * dialogs. It then types a command and waits for the shell's evaluated output. Finally it clears
 * UserHost and checks that the reopened terminal shows its File menu and an empty screen. The sshd
 * process is destroyed in the finally block however the test ends.
 */
package drarozo.plugins.shells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import drarozo.TestSupport;
import drarozo.plugins.PanelGroup;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.Test;

public class SshTest {

    @Test
    public void theTerminalLogsInAtUserHostAndRunsTypedCommands() throws Exception {
        assumeTrue("root".equals(System.getProperty("user.name")) && new File("/usr/sbin/sshd").exists());
        File home = TestSupport.home();
        String[] user = TestSupport.loginUser();
        int port;
        // Port 0 makes the OS pick a free port, which is read and then released for sshd to use.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        new File("/run/sshd").mkdirs();
        // The empty -N passphrase lets sshd load the host key without a prompt.
        TestSupport.run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", home + "/hostkey");
        // With -f /dev/null no config file applies, only these options; -D keeps sshd a foreground
        // child that destroy can stop.
        Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", "/dev/null", "-h", home + "/hostkey",
            "-o", "ListenAddress=127.0.0.1", "-p", "" + port, "-o", "PidFile=none").redirectErrorStream(true)
            .redirectOutput(new File(home, "sshd.log")).start();
        try {
            TestSupport.waitForPort(port);
            PanelGroup group = TestSupport.start("-TipAtStartUp", "No", "-UserHost", user[0] + "@127.0.0.1:" + port)
                .getPluginPanel();
            TestSupport.later(TestSupport.find(TestSupport.mainWindow().getJMenuBar(), AbstractButton.class,
                b -> "SSH Terminal".equals(b.getText()))::doClick);
            // The new host key is unknown to the client, so the host-key dialog comes before the
            // password dialog.
            TestSupport.click(TestSupport.dialog("Host key"), "Yes");
            JDialog password = TestSupport.dialog("Password");
            TestSupport.onEdt(() -> TestSupport.find(password, JPasswordField.class, f -> true).setText(user[1]));
            TestSupport.click(password, "OK");

            TestSupport.waitFor(() -> group.getViewPanel() instanceof SshPanel);
            SshPanel panel = (SshPanel) group.getViewPanel();
            JTextArea screen = TestSupport.find(panel, JTextArea.class, t -> true);
            TestSupport.waitFor(() -> screen.getText().endsWith("$ "));
            TestSupport.onEdt(() -> {
                // The remote shell expands $((6*7)), so "hi42" on its own line can only come from
                // the command's output, not from the echoed input.
                for (char c : "echo hi$((6*7))\n".toCharArray())
                    panel.getTerm().keyTyped(new KeyEvent(screen, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            });
            TestSupport.waitFor(() -> screen.getText().contains("\nhi42\n"));

            // Without UserHost the terminal waits with its menu bar.
            TestSupport.onEdt(() -> TestSupport.model(TestSupport.mainWindow().getMainPanel()).setParam("UserHost", ""));
            TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "SSH Terminal");
            SshPanel waiting = (SshPanel) group.getViewPanel();
            assertEquals("File", waiting.getTerm().getJMenuBar().getMenu(0).getText());
            assertEquals("", TestSupport.find(waiting, JTextArea.class, t -> true).getText());
        } finally {
            sshd.destroy();
        }
    }
}

/*
 * Runs commands through the Rexec Shell against a rexec server on the local machine, reached
 * through an http location that the shell panel opens. The test runs only as root with in.rexecd
 * and inetd installed; otherwise the assumption skips it. The finally block stops the super-server
 * and the web server whatever the outcome.
 */
package drarozo.plugins.shells;

import static org.junit.Assume.assumeTrue;

import drarozo.TestSupport;
import drarozo.plugins.PanelGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;

public class RExecTest {

    @Test
    public void eachCommandRunsOnTheRexecServerOfTheLocation() throws Exception {
        assumeTrue("root".equals(System.getProperty("user.name")) && new File("/usr/sbin/in.rexecd").exists()
            && new File("/usr/sbin/inetd").exists());
        File home = TestSupport.home();
        // user holds the login name and its password, used as the credentials of the location.
        String[] user = TestSupport.loginUser();
        // The rexec server listens on loopback only, started by a super-server of its own.
        File config = TestSupport.write(new File(home, "inetd.conf"),
            "127.0.0.1:exec stream tcp nowait root /usr/sbin/in.rexecd in.rexecd\n");
        // The panel's location is an http location of the host, which the program opens.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets status 200 with no body, which the -1 length tells the server.
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        web.start();
        // inetd runs in debug mode on the config above, with its output kept in inetd.log.
        Process inetd = new ProcessBuilder("/usr/sbin/inetd", "-d", config.getPath()).redirectErrorStream(true)
            .redirectOutput(new File(home, "inetd.log")).start();
        try {
            // Waits for port 512, where the exec service listens.
            TestSupport.waitForPort(512);
            String actions = TestSupport.read(new File(getClass().getResource("/Actions.txt").toURI()));
            // The Actions.txt resource is copied into home with its placeholder credentials and
            // host replaced by the login user and the web server's address, so the shell's
            // location points at this machine.
            TestSupport.write(new File(home, "Actions.txt"),
                actions.replace("user:password@localhost", user[0] + ":" + user[1] + "@127.0.0.1:" + web.getAddress().getPort()));
            PanelGroup group = TestSupport.start("-TipAtStartUp", "No").getPluginPanel();
            TestSupport.click(TestSupport.mainWindow().getJMenuBar(), "Rexec Shell");
            ShellPanel shell = (ShellPanel) group.getViewPanel();

            // The command's output, then a fresh prompt.
            String prompt = shell.getConsole().getText().substring(shell.getConsole().getText().indexOf('\n') + 1);
            CommandLineTest.enter(shell, "echo one; echo two");
            // Both echoed lines come back before the prompt returns.
            TestSupport.waitFor(() -> shell.getConsole().getText().endsWith("\none\ntwo\n" + prompt));
            CommandLineTest.enter(shell, "echo $HOME");
            // The command runs as the login user, whose home is expected under /home.
            TestSupport.waitFor(() -> shell.getConsole().getText().endsWith("\n/home/" + user[0] + "\n" + prompt));
        } finally {
            inetd.destroy();
            web.stop(0);
        }
    }
}

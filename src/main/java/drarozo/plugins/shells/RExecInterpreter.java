/*
 * Runs commands on a remote host through rexec, with the host, user name and password parsed from
 * the plug-in's URL location. The constructor connects once. execute sends a command, copies each
 * output line to the terminal and then prints a prompt. Connection errors are printed, not thrown.
 */
package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.net.bsd.RExecClient;

public class RExecInterpreter implements ShellInterpreter {

    private ShellPlugIn plugIn;

    private RExecClient client;

    private String username;

    private String password;

    private String host;

    /** Set once a command has used the connection. */
    private boolean used;

    public RExecInterpreter(PlugIn plugIn) {
        this.plugIn = (ShellPlugIn) plugIn;
        // A property missing from the URL leaves its field null.
        Properties props = ParserUtil.parseURL(plugIn.getURLLocation());
        try {
            client = new RExecClient();
            host = props.getProperty("host"); //$NON-NLS-1$
            client.connect(host);
            username = props.getProperty("username"); //$NON-NLS-1$
            password = props.getProperty("password"); //$NON-NLS-1$

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean execute(String command) {
        try {
            // A rexec connection carries one command, so each later command connects anew.
            if (used) {
                client.disconnect();
                client.connect(host);
            }
            // Set before the command is sent, so even a failed attempt makes the next call
            // reconnect.
            used = true;
            client.rexec(username,password,command);
            // The command's output, then a fresh prompt, as the command line shows them.
            BufferedReader output = new BufferedReader(new InputStreamReader(client.getInputStream()));
            for (String line = output.readLine(); line != null; line = output.readLine())
                plugIn.getTerminal().appendText(line + "\n");
            plugIn.getTerminal().appendText(ParserUtil.toVisibleURL(plugIn.getCurrentLocation()) + ">\n");
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error while reconnecting, sending or reading returns false after printing
            // the trace.
            return false;
        }
        return true;
    }

}

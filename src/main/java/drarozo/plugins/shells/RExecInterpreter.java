package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.bsd.RExecClient;

public class RExecInterpreter implements ShellInterpreter {

    private ShellPlugIn plugIn;

    private RExecClient client;

    private String username;

    private String password;

    /**
     * Connects to the host taken from the plugin's URL location and keeps the username and
     * password for every command. A failed connect is printed and not rethrown.
     */
    public RExecInterpreter(PlugIn plugIn) {
        this.plugIn = (ShellPlugIn) plugIn;
        Properties props = ParserUtil.parseURL(plugIn.getURLLocation());
        try {
            client = new RExecClient();
            client.connect(props.getProperty("host")); //$NON-NLS-1$
            username = props.getProperty("username"); //$NON-NLS-1$
            password = props.getProperty("password"); //$NON-NLS-1$

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * An IOException is printed and reported as false.
     */
    public boolean execute(String command) {
        try {
            client.rexec(username,password,command);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}

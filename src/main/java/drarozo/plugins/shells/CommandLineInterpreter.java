/*
 * Runs a typed command as the cmdline target of an Ant action, with the current location as the
 * source directory. The build output goes to the terminal through a BuildLogListener.
 */
package drarozo.plugins.shells;

import drarozo.ant.AntAction;
import drarozo.ant.AntActionDelegate;
import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;

public class CommandLineInterpreter implements ShellInterpreter {

    private ShellPlugIn plugIn;

    public CommandLineInterpreter(PlugIn plugIn) {
        this.plugIn = (ShellPlugIn) plugIn;
    }

    public boolean execute(String command) {
        // Backslashes become forward slashes, so a folder shown as a\b is passed as a/b.
        String args="Target=cmdline,source.dir=\""+ParserUtil.toVisibleURL(plugIn.getCurrentLocation()).replace('\\','/')+"\",Parallel=true,AutoRefresh=false,IconName=Shell,command="+command; //$NON-NLS-1$ //$NON-NLS-2$
        AntAction action = new AntAction(plugIn,args);
        ((AntActionDelegate) action.getDelegate()).addBuildListener(new BuildLogListener(plugIn));

        action.actionPerformed(null);

        return true;
    }

}

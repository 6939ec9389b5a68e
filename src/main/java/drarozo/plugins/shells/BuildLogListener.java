/*
 * Copies Ant build output into the shell plug-in's terminal. Info and warning messages are shown
 * one per line. When the first target that started finishes, a prompt with the current location is
 * printed.
 */
package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;

import java.io.UnsupportedEncodingException;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

public class BuildLogListener implements BuildListener {

    ShellPlugIn plugIn;

    String targetName;

    public BuildLogListener(ShellPlugIn plugIn) {
        this.plugIn = plugIn;
    }

    public void buildFinished(BuildEvent be) {
    }

    public void buildStarted(BuildEvent be) {
    }

    public void messageLogged(BuildEvent be) {
        if (be.getPriority()==Project.MSG_INFO || be.getPriority()==Project.MSG_WARN) {
            String s = be.getMessage();
            try {
                // Reinterprets the message's cp1252 bytes as cp850 text. If an encoding is
                // unsupported, the message is shown unchanged.
                s = new String(s.getBytes("cp1252"),"cp850");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            plugIn.getTerminal().appendText(s+"\n");
        }
    }

    public void targetFinished(BuildEvent be) {
        if (be.getTarget().getName().equals(targetName)) {
            plugIn.getTerminal().appendText(ParserUtil.toVisibleURL(plugIn.getCurrentLocation())+">\n");  //$NON-NLS-1$
        }
    }

    public void targetStarted(BuildEvent be) {
        // Only the first target seen is remembered, so targets with other names print no prompt
        // when they finish.
        if (targetName==null) targetName = be.getTarget().getName();
    }

    public void taskFinished(BuildEvent be) {
    }

    public void taskStarted(BuildEvent be) {
    }

}

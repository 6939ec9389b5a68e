/*
 * Shows an SSH terminal with its menu bar above it, and opens a session at once when the UserHost
 * parameter is set.
 */
package drarozo.plugins.shells;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;

import com.jcraft.jcterm.JCTerm;

public class SshPanel extends ViewPanel {

    public static final String USER_HOST = "UserHost"; //$NON-NLS-1$

    private JCTerm term;

    public SshPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        term = new JCTerm();
        add(term.getJMenuBar(),BorderLayout.NORTH);
        add(term,BorderLayout.CENTER);

        String userHost = getPlugIn().getParam(USER_HOST);
        // Without UserHost the terminal is shown with no session open.
        if (userHost!=null && !userHost.equals("")) {  //$NON-NLS-1$
            term.setUserHost(userHost);
            term.openSession();
        }
    }

    public JCTerm getTerm() {
        return term;
    }

}

/*
 * Shows a BeanShell console and runs its interpreter on a thread of its own. initUI starts that
 * thread and close stops it.
 */
package drarozo.plugins.shells;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;

import bsh.Interpreter;
import bsh.util.JConsole;

public class BeanShellPanel extends ViewPanel {

    private Thread interpreterThread;

    public BeanShellPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
		JConsole console = new JConsole();
		add(console,BorderLayout.CENTER);

		Interpreter interpreter = new Interpreter( console);
		// Each typed expression prints its value.
		interpreter.setShowResults(true);

		interpreterThread = new Thread(interpreter);
		interpreterThread.start();
    }

    public void close() {
        // initUI must have run first, because the thread is only created there.
        interpreterThread.stop();
    }
}

package drarozo.ant;

import drarozo.plugins.PlugIn;
import drarozo.ui.UiUtil;

import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Runs an Ant target.
 * 
 *  
 */

class TargetRunner extends Thread {

    private final JDialog dialog;

    private final PlugIn plugIn;

    private final AntActionDelegate delegate;

    TargetRunner(final AntActionDelegate antActionDelegate, final JDialog dialog,
            final PlugIn plugIn) {
        super();
        delegate = antActionDelegate;
        this.dialog = dialog;
        this.plugIn = plugIn;
    }

    /**
     * Runs the target named by the delegate's "Target" value on its own thread.
     */
    public void run() {
        try {
            AntActionDelegate.projectOf(delegate).executeTarget(
                    (String) delegate.getValue("Target"));
        } catch (final Exception e) {
            // Ant wraps the ThreadDeath of a cancel (CancelListener) in BuildExceptions.
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
                if (cause instanceof ThreadDeath)
                    throw (ThreadDeath) cause;
            UiUtil.showError(e, AntActionDelegate.modelOf(delegate));
        } finally {
            // The dialog closes on success, on failure and when the thread is stopped, on the event
            // thread: after it is shown, and without waiting on a Cancel that disposes it there.
            SwingUtilities.invokeLater(dialog::dispose);
        }

        // Not reached after Thread.stop, because ThreadDeath is an Error and passes the Exception
        // catch above.
        try {
            AntActionDelegate.finishExecutionOf(delegate, plugIn, true);
        } catch (final IOException e) {
            UiUtil.showError(e, AntActionDelegate.modelOf(delegate));
        }
    }
}

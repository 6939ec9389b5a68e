/*
 * Cancels a running job from a button press: it stops the given thread, then hides and disposes
 * the dialog.
 */
package drarozo.ant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancels execution by killing the thread.
 * 
 *  
 */

class CancelListener implements ActionListener {

    private final Thread thread;

    private final JDialog dialog;

    private final AntActionDelegate delegate;

    CancelListener(final AntActionDelegate antActionDelegate, final Thread thread,
            final JDialog dialog) {
        delegate = antActionDelegate;
        this.thread = thread;
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent event) {
        // Thread.stop throws ThreadDeath inside the target thread at whatever point it has
        // reached.
        thread.stop();
        dialog.setVisible(false);
        dialog.dispose();
    }
}

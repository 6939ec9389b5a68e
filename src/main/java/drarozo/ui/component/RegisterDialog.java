/*
 * A non-modal dialog with a fixed English notice about registering and a Close button that
 * disposes it.
 */
package drarozo.ui.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tells how to register DraroZo: on the registration page, which the Register action opens in
 * the browser. No key is made or entered here.
 */
public class RegisterDialog extends JDialog implements ActionListener {

    /**
     * The constructor only fills the content pane: it neither packs, positions nor shows the
     * dialog, so the caller must do that before anything appears.
     */
    public RegisterDialog(JFrame owner) {
        super(owner, "Register DraroZo", false);
        JLabel text = new JLabel("<html>DraroZo is free for personal use.<br>"
            + "For any other use, please register it on the registration page,<br>"
            + "http://www.filetool.example/register.html, which opens in your browser.<br>"
            + "The page tells how to register and what you receive.</html>");
        text.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        getContentPane().add(text, BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Close is the only source this class wires to the listener, so any event simply releases the
     * dialog's window.
     */
    public void actionPerformed(ActionEvent event) {
        dispose();
    }
}

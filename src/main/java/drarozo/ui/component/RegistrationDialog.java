/*
 * Builds and at once shows a non-modal notice dialog, owned by the main frame, with its texts
 * taken from the model's string bundle and an OK button that disposes it.
 */
package drarozo.ui.component;

import drarozo.DraroZo;
import drarozo.model.AppModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The notice that the program runs as its free version, shown once per start.
 */
public class RegistrationDialog extends JDialog implements ActionListener {

    public RegistrationDialog(AppModel model) {
        super(model.getMainFrame(), model.getRsc().getString("RegistrationTitle"), false);
        // When DraroZo.sharewareShown is already set, the constructor stops here and leaves an
        // empty dialog that is never made visible; this class only reads the flag and never sets
        // it.
        if (DraroZo.sharewareShown)
            return;
        JLabel notice = new JLabel(model.getRsc().getString("RegistrationNotice"));
        notice.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        getContentPane().add(notice, BorderLayout.CENTER);
        JButton ok = new JButton(model.getRsc().getString("OK"));
        ok.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        dispose();
    }
}

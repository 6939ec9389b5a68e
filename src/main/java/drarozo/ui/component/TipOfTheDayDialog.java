/*
 * A non-modal tip dialog: the constructor lays out a read-only, word-wrapped text area and a row
 * with the start-up check box, Next and Close, then loads the first tip; the caller shows it.
 */
package drarozo.ui.component;

import drarozo.model.AppModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows one of the tips of the string bundle (tip.0, tip.1, ...), the next one on each call. Next
 * shows the following tip; the check box is the TipAtStartUp setting.
 */
public class TipOfTheDayDialog extends JDialog implements ActionListener {

    /**
     * Static, so the position survives between dialogs: a new dialog continues after the last tip
     * an earlier one showed.
     */
    private static int nextTip = 0;

    private AppModel model;
    private JTextArea tipText = new JTextArea(6, 40);
    private JCheckBox atStartUp;

    public TipOfTheDayDialog(AppModel model) {
        super(model.getMainFrame(), model.getRsc().getString("TipOfTheDay"), false);
        this.model = model;
        tipText.setEditable(false);
        tipText.setLineWrap(true);
        tipText.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(tipText), BorderLayout.CENTER);
        atStartUp = new JCheckBox(model.getRsc().getString("TipAtStartUp"), model.getBoolParam("TipAtStartUp"));
        atStartUp.setActionCommand("TipAtStartUp");
        atStartUp.addActionListener(this);
        JButton next = new JButton(model.getRsc().getString("NextTip"));
        next.setActionCommand("Next");
        next.addActionListener(this);
        JButton close = new JButton(model.getRsc().getString("Close"));
        close.setActionCommand("Close");
        close.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(atStartUp);
        buttons.add(next);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        showNextTip();
        pack();
        setMinimumSize(new Dimension(400, 200));
    }

    /**
     * A bundle lookup that returns its own key counts as missing and wraps the index: with tip.0
     * to tip.2 defined, nextTip 3 finds "tip.3" unchanged, resets to 0, shows tip.0 and leaves
     * nextTip at 1.
     */
    public void showNextTip() {
        if (model.getRsc().getString("tip." + nextTip).equals("tip." + nextTip))
            nextTip = 0;
        tipText.setText(model.getRsc().getString("tip." + nextTip));
        nextTip++;
    }

    public void actionPerformed(ActionEvent event) {
        // The check box writes Yes or No to the global model at once; Close and any other command
        // dispose the dialog.
        if (event.getActionCommand().equals("Next"))
            showNextTip();
        else if (event.getActionCommand().equals("TipAtStartUp"))
            model.getGlobalModel().setParam("TipAtStartUp", atStartUp.isSelected() ? "Yes" : "No");
        else
            dispose();
    }
}

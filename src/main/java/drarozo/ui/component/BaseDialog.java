package drarozo.ui.component;

import drarozo.model.AppModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The content of a dialog: its title and texts come from the string bundle, OK and Cancel close
 * it. initUI builds the content and initData fills it when the dialog is shown (UiUtil).
 * Closing it any other way than with OK counts as canceled.
 */
public class BaseDialog extends JPanel implements ActionListener {

    private AppModel model;
    private String title;
    private boolean canceled = true;
    private JButton okButton;

    public BaseDialog(AppModel model, String name) {
        this.model = model;
        this.title = model.getRsc().getString(name);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public void initUI() {
    }

    public void initData() {
    }

    /**
     * Called when OK is chosen, before the dialog closes.
     */
    protected void ok() {
    }

    public AppModel getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasCanceled() {
        return canceled;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK")) {
            ok();
            canceled = false;
            disposeWindow();
        } else if (event.getActionCommand().equals("Cancel")) {
            canceled = true;
            disposeWindow();
        }
    }

    protected void disposeWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null)
            window.dispose();
    }

    /**
     * Enter chooses OK and Escape cancels once the dialog is in its window.
     */
    public void addNotify() {
        super.addNotify();
        if (okButton != null && getRootPane() != null)
            getRootPane().setDefaultButton(okButton);
        registerKeyboardAction(this, "Cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * The OK and Cancel buttons; their events go to the listener, or to this dialog when it is
     * null.
     */
    public JPanel getOKCancelPanel(ActionListener listener) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setOpaque(false);
        okButton = getButton("OK");
        JButton cancelButton = getButton("Cancel");
        if (listener != null) {
            okButton.removeActionListener(this);
            okButton.addActionListener(listener);
            cancelButton.removeActionListener(this);
            cancelButton.addActionListener(listener);
        }
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * A button with the text of the bundle for its name, which is its action command.
     */
    public JButton getButton(String name) {
        JButton button = new JButton(model.getRsc().getString(name));
        button.setActionCommand(name);
        button.addActionListener(this);
        return button;
    }

    public JCheckBox getCheckBox(String name, boolean selected) {
        JCheckBox check = new JCheckBox(model.getRsc().getString(name), selected);
        check.setOpaque(false);
        return check;
    }

    public JRadioButton getRadioButton(String name, Icon icon, boolean selected) {
        JRadioButton radio = new JRadioButton(model.getRsc().getString(name), icon, selected);
        radio.setActionCommand(name);
        radio.setOpaque(false);
        return radio;
    }

    /**
     * A label with the text of the bundle, followed by a colon when asked.
     */
    public JLabel getLabel(String text, boolean colon) {
        return new JLabel(model.getRsc().getString(text) + (colon ? ":" : ""));
    }

    /**
     * A labelled text field on one line.
     */
    public JPanel createHorizontalTFPanel(String name, JTextField field) {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setOpaque(false);
        panel.add(getLabel(name, true), BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }
}

/*
 * Shows one centred label with the bundle's AboutText above a centred OK button, stacked by
 * BaseDialog's vertical layout; OK goes through BaseDialog.actionPerformed, which marks the dialog
 * not canceled and disposes its window.
 */
package drarozo.ui.component;

import drarozo.model.AppModel;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The name, version and copyright of DraroZo; OK closes it.
 */
public class AboutDialog extends BaseDialog {

    public AboutDialog(AppModel model) {
        super(model, "About");
    }

    public void initUI() {
        JLabel text = new JLabel(getModel().getRsc().getString("AboutText"));
        text.setAlignmentX(Component.CENTER_ALIGNMENT);
        text.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        add(text);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(getButton("OK"));
        add(buttons);
    }
}

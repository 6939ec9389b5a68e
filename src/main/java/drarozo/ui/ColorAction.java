/*
 * Opens a colour chooser preset to the field's current background and writes the chosen colour
 * back to the field.
 */
package drarozo.ui;

import drarozo.model.AppModel;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JColorChooser;
import javax.swing.text.JTextComponent;

/**
 * The button beside a colour field: the chosen colour fills the field as "#RRGGBB" and
 * becomes its background.
 */
class ColorAction extends AbstractAction {

    private final InputDialog dialog;
    private final JTextComponent field;
    private final AppModel model;

    ColorAction(InputDialog dialog, JTextComponent field, AppModel model) {
        super("...");
        this.dialog = dialog;
        this.field = field;
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {
        Color color = JColorChooser.showDialog(dialog, model.getRsc().getString("ChooseColor"), field.getBackground());
        // Null means the chooser was cancelled, so the field is left as it was.
        if (color == null)
            return;
        // The mask drops alpha, and the extra leading 1 keeps leading zeros: RGB(0,16,255) gives
        // "10010ff", which is cut to "0010FF".
        field.setText("#" + Integer.toHexString(color.getRGB() & 0xFFFFFF | 0x1000000).substring(1).toUpperCase());
        field.setBackground(color);
    }
}

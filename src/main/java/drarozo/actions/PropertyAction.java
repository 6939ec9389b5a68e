package drarozo.actions;

import drarozo.misc.StringUtil;
import drarozo.model.AppModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * A menu entry bound to a setting, named by Property. Type YesNo gives a check box (values Yes
 * and No); Direct gives radio buttons whose value is the chosen entry of Range,
 * DirectAsNumbers radio buttons whose value is its index, and Underlined check boxes whose
 * value is the chosen indices joined by "_". Range and Separator (the indices before which a
 * separator goes) are comma separated lists. Choosing an entry changes the setting at once.
 */
public class PropertyAction extends BaseAction {

    public static final String PROPERTY = "Property";
    public static final String TYPE = "Type";
    public static final String RANGE = "Range";
    public static final String SEPARATOR = "Separator";

    public static final String YES_NO = "YesNo";
    public static final String DIRECT = "Direct";
    public static final String DIRECT_AS_NUMBERS = "DirectAsNumbers";
    public static final String UNDERLINED = "Underlined";

    private String type;

    public PropertyAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
        String typeValue = (String) getValue(TYPE);
        // The menus compare the type with ==, so it is kept as one of the constants.
        type = YES_NO;
        if (DIRECT.equals(typeValue))
            type = DIRECT;
        else if (DIRECT_AS_NUMBERS.equals(typeValue))
            type = DIRECT_AS_NUMBERS;
        else if (UNDERLINED.equals(typeValue))
            type = UNDERLINED;
        // Range is replaced by a Vector of its entries: "Small,,Large" gives "Small", "" and
        // "Large".
        putValue(RANGE, StringUtil.splitToVector((String) getValue(RANGE), ","));
        Vector separators = new Vector();
        String[] indices = StringUtil.split((String) getValue(SEPARATOR), ",");
        for (int i = 0; i < indices.length; i++)
            separators.addElement(Integer.valueOf(indices[i].trim()));
        putValue(SEPARATOR, separators);
    }

    public String getType() {
        return type;
    }

    /**
     * The current value of the setting; nothing chosen is -1 for DirectAsNumbers.
     */
    public String getPropValue() {
        String value = getModel().getParam((String) getValue(PROPERTY));
        if (value == null || value.equals(""))
            return type == DIRECT_AS_NUMBERS ? "-1" : "";
        return value;
    }

    protected boolean perform(ActionEvent event) {
        String value;
        // == holds because the constructor always sets type to one of the constants.
        if (type == YES_NO) {
            // A check box shows the new value; a plain button turns the setting over.
            if (event != null && event.getSource() instanceof AbstractButton
                    && ((AbstractButton) event.getSource()).getModel() instanceof JToggleButton.ToggleButtonModel)
                value = ((AbstractButton) event.getSource()).isSelected() ? "Yes" : "No";
            else
                value = getPropValue().equals("Yes") ? "No" : "Yes";
        } else if (type == UNDERLINED) {
            // An index is removed when it is chosen and added when it is not: "1_3" with command
            // "3" gives "1", with "2" gives "1_3_2".
            Vector chosen = StringUtil.splitToVector(getPropValue(), "_");
            // Unlike YesNo, these types need an event: its action command is the entry or the
            // index.
            if (!chosen.remove(event.getActionCommand()))
                chosen.addElement(event.getActionCommand());
            value = StringUtil.join(chosen, "_");
        } else {
            value = event.getActionCommand();
        }
        // The setting goes to the model this action was made with, a panel's or the application's.
        getModel().setParam((String) getValue(PROPERTY), value);
        return true;
    }
}

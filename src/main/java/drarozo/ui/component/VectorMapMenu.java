package drarozo.ui.component;

import drarozo.actions.BaseAction;
import drarozo.actions.PropertyAction;
import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu built recursively from a hierarchy of VectorMap objects
 */
public class VectorMapMenu extends JMenu implements PropertyChangeListener {

    /* References */
    private VectorMap map;
    private AppModel model;

    private String usedMnemonics = new String();

    public VectorMapMenu(AppModel m, VectorMap map) {
        this.model = m;
        this.map = map;
        // Listening under the map's full name lets propertyChange swap in the new VectorMap
        // carried by the event.
        m.getPropSupport().addPropertyChangeListener(map.getFullName(), this);
        populate();
    }

    public void populate() {
        this.setText(model.getRsc().getString(map.getName()));
        char mnemonic = model.getRsc().getMnemonic(map.getName());
        // A blank mnemonic from the resources means none is defined, so the first letter of the
        // text is used.
        if (mnemonic != ' ') this.setMnemonic(mnemonic);
        else this.setMnemonic(getText().charAt(0));

        Enumeration menuContents = map.elements();
        while (menuContents.hasMoreElements()) {
            Object item = menuContents.nextElement();
            if (item instanceof VectorMap) {
                // Each nested menu registers its own listener and keeps its own set of used
                // mnemonics.
                VectorMapMenu submenu = new VectorMapMenu(this.model, (VectorMap) item);
                if (submenu.getIcon() == null) submenu.setIcon(model.getImageIcon("Play16.gif"));
                this.add(submenu);
            }
            else if (item instanceof Action) {
                this.add(createItem((Action) item));
            }
            else if (item.equals("")) this.addSeparator();
            else if (item instanceof String) {
                // Check for action by name
                BaseAction action = model.getGlobalModel().getActions().getAction((String) item);
                // Names with no registered action add nothing.
                if (action != null) {
                    this.add(createItem(action));
                }
            }
        }
    }

    /** 
     * Creates a single item in the menu.
     * If "action" is a Vector Map Action, it creates all elements of the vector map.
     * If "action" is a Property Action, it creates a checkbox or radio buttons
     * depending on the type (YesNo, Range...)
     * Otherwise it just creates a basic, non-list menu item.
     * In either case the method sets its colors if the action defines them.
     */
    public JMenuItem createItem(Action action) {
        JMenuItem item = null;
        if (action instanceof VectorMapAction) item = createSubmenu(((VectorMapAction)action).getMap(), (VectorMapAction)action);
        else if (action instanceof PropertyAction) {
            PropertyAction pAction = (PropertyAction)action;
            // Every type other than YesNo becomes a submenu of choices.
            if (pAction.getType() != "YesNo") item = createChoiceMenu(pAction);
            else item = createCheckBoxItem(pAction);
        }
        else {
            item = new JMenuItem(action);
        }

        // Set colors
        if (action.getValue("ForegroundColor") != null) {
            // Color.decode takes values such as "#FF0000". An unparsable or non-String value is
            // ignored and the item keeps its default color.
            try { item.setForeground(Color.decode((String)action.getValue("ForegroundColor"))); } catch (Exception e) {}
        }
        if (action.getValue("BackgroundColor") != null) {
            try { item.setBackground(Color.decode((String)action.getValue("BackgroundColor"))); } catch (Exception e) {}
        }

        // Remove tooltip if any from the item
        item.setToolTipText(null);

        // Generic code that assigns a mnemonic automatically
        char mnemonic = this.assignMnemonic(item.getText());
        if (mnemonic != ' ') item.setMnemonic(mnemonic);
        return item;
    }

    public JMenuItem createSubmenu(VectorMap map, VectorMapAction vmAction) {
        JMenu thisMenu = new JMenu(map.getName());
        model.getPropSupport().addPropertyChangeListener(map.getFullName(), new MapChangeListener(this, thisMenu, vmAction));

        Icon smallIcon = (Icon)vmAction.getValue(Action.SMALL_ICON);
        if (smallIcon == null) smallIcon = model.getImageIcon("Play16.gif");
        thisMenu.setIcon(smallIcon);

        Enumeration menuContents = map.elements();
        while (menuContents.hasMoreElements()) {
            Object item = menuContents.nextElement();
            if (item instanceof VectorMap) thisMenu.add(createSubmenu((VectorMap)item, vmAction));
            else if (item.equals("")) thisMenu.addSeparator();
            else {
                JMenuItem thisItem = new JMenuItem();
                // Only the shown text is converted. The action command keeps the raw entry, so
                // vmAction receives the original string.
                thisItem.setText(ParserUtil.toVisibleURL((String)item));
                thisItem.setActionCommand((String)item);
                thisItem.addActionListener(vmAction);
                char mnemonic = this.assignMnemonic(thisItem.getText());
                if (mnemonic != ' ') thisItem.setMnemonic(mnemonic);
                thisMenu.add(thisItem);
            }
        }
        return thisMenu;
    }

    public JCheckBoxMenuItem createCheckBoxItem(PropertyAction action) {
        JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem((String)action.getValue("Name"));

        checkItem.setIcon((ImageIcon)action.getValue("SmallIcon"));
        checkItem.setSelected(action.getPropValue().equals("Yes"));
        checkItem.addActionListener(action);
        checkItem.getAccessibleContext().setAccessibleDescription((String)action.getValue("LongDescription"));
        // The mnemonic is looked up using the action's "Default" value as the resource key.
        char mnemonic = model.getRsc().getMnemonic((String)action.getValue("Default"));
        if (mnemonic != ' ') checkItem.setMnemonic(mnemonic);
        return checkItem;
    }

    public JMenu createChoiceMenu(PropertyAction action) {
        // Create obj
        JMenu thisMenu = new JMenu((String)action.getValue("Name"));
        thisMenu.setIcon((ImageIcon)action.getValue("SmallIcon"));
        char mnemonic = model.getRsc().getMnemonic((String)action.getValue("Default"));
        if (mnemonic != ' ') thisMenu.setMnemonic(mnemonic);
        thisMenu.getAccessibleContext().setAccessibleDescription((String)action.getValue("LongDescription"));

        // Prepare separator management
        Vector separators = (Vector)action.getValue("Separator");
        int thisSep = -1;
        Enumeration sepList = null;
        if (separators != null) {
            sepList = separators.elements();
            if (sepList.hasMoreElements()) thisSep = ((Integer)sepList.nextElement()).intValue();
        }

        // Generate radio button or check box items, one per range entry
        Vector range = (Vector)action.getValue("Range");
        int lim = range.size();
        JMenuItem radioItem;
        String menuLine;
        String selLine = action.getPropValue();
        // Only radio items join this group, which makes Direct choices mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        for (int i = 0; i < lim; i++) {
            // "Separator" holds range indices in ascending order. A separator goes before the
            // entry at that index, and only the next index is read after each match. [2, 4] over
            // five entries puts separators before the third and fifth items.
            if (i == thisSep) {
                thisMenu.addSeparator();
                if (sepList.hasMoreElements()) thisSep = ((Integer)sepList.nextElement()).intValue();
            }
            radioItem = null;
            menuLine = model.getRsc().getString((String)range.elementAt(i));
            if (action.getType() == "Direct" || action.getType() == "DirectAsNumbers") {
                radioItem = new JRadioButtonMenuItem(menuLine);
                if (action.getType() == "Direct") {
                    if (selLine != null && selLine.equals(((String)range.elementAt(i)))) radioItem.setSelected(true);
                } else {
                    // For DirectAsNumbers the property value is the index of the selected entry,
                    // not its key.
                    if (i == Integer.parseInt(selLine)) radioItem.setSelected(true);
                }
                bg.add(radioItem);
            } else if (action.getType() == "Underlined") {
                radioItem = new JCheckBoxMenuItem(menuLine);
                // For Underlined the property value lists selected indices joined by "_". "0_2"
                // checks entries 0 and 2. These are check boxes outside the ButtonGroup, so
                // several can be selected at once.
                StringTokenizer st = new StringTokenizer(selLine, "_");
                radioItem.setSelected(false);
                while (st.hasMoreTokens())
                    if (i == Integer.parseInt(st.nextToken())) {
                        radioItem.setSelected(true);
                        break;
                    }
            }
            // Direct sends the raw range key as the command, while the other types send the index
            // as text. This matches how each type stores its value.
            if (action.getType() == "Direct") radioItem.setActionCommand((String)range.elementAt(i));
            else radioItem.setActionCommand(i + "");
            radioItem.getAccessibleContext().setAccessibleDescription(menuLine);
            radioItem.addActionListener(action);
            thisMenu.add(radioItem);
        }
        return thisMenu;
    }

    /** Picks a mnemonic for the given text that is not yet used in this menu.
      * It tries the first letter, then the first letter after the first space,
      * then the other letters in sequence.
      * If not possible it returns a blank character.
      */
    char assignMnemonic(String s)
    {
        // Candidates are tried in this order: first character, character after the first space,
        // then each character from index 1. Matching ignores case, as a mnemonic key does, so 'f'
        // and 'F' count as one. With "F" already used, "File Save" gets 'S'.
        s = s.toUpperCase(java.util.Locale.ENGLISH);
        if (usedMnemonics.indexOf(s.charAt(0)) == -1) {
            usedMnemonics += s.charAt(0);
            return s.charAt(0);
        }
        else if (s.indexOf(' ') != -1 && usedMnemonics.indexOf(s.charAt(s.indexOf(' ') + 1)) == -1) {
            usedMnemonics += s.charAt(s.indexOf(' ') + 1);
            return s.charAt(s.indexOf(' ') + 1);
        }
        else {
            for (int i = 1; i < s.length(); i++) {
                if (usedMnemonics.indexOf(s.charAt(i)) == -1) {
                    usedMnemonics += s.charAt(i);
                    return s.charAt(i);
                }
            }
        }
        return ' ';
    }

    /* EventListener for listening for property change events and
     * then repopulating the menu items.
     * Takes the new VectorMap passed in to populate its new items.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // The old items are removed before repopulating so entries are not duplicated.
        removeAll();
        usedMnemonics = "";
        map = (VectorMap) pce.getNewValue();
        populate();
        revalidate();
        updateUI();
    }

}

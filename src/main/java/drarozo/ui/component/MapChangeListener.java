package drarozo.ui.component;

import drarozo.actions.VectorMapAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Keeps the submenu of a location map up to date: it is filled again from the action's map when
 * the map changes and each time it opens, so that the panel's parents and history are current.
 */
class MapChangeListener implements PropertyChangeListener, MenuListener {

    private final VectorMapMenu menu;
    private final JMenu mapMenu;
    private final VectorMapAction action;

    MapChangeListener(VectorMapMenu menu, JMenu mapMenu, VectorMapAction action) {
        this.menu = menu;
        this.mapMenu = mapMenu;
        this.action = action;
        // Refilling on menuSelected, before the menu pops up, keeps it current even when no change
        // event arrived.
        mapMenu.addMenuListener(this);
    }

    public void propertyChange(PropertyChangeEvent event) {
        fill();
    }

    public void menuSelected(MenuEvent event) {
        fill();
    }

    public void menuDeselected(MenuEvent event) {
    }

    public void menuCanceled(MenuEvent event) {
    }

    private void fill() {
        VectorMap map = action.getMap();
        // A missing map, or one whose name differs from the menu's text, leaves the menu as it is.
        if (map == null || !map.getName().equals(mapMenu.getText()))
            return;
        // Cleared first so that entries are not added again on each opening.
        mapMenu.removeAll();
        for (int i = 0; i < map.size(); i++) {
            Object item = map.elementAt(i);
            // Nested maps become submenus, empty strings become separators, and any other entry is
            // an item whose command is its stored value.
            if (item instanceof VectorMap)
                mapMenu.add(menu.createSubmenu((VectorMap) item, action));
            else if (item.equals(""))
                mapMenu.addSeparator();
            else {
                JMenuItem menuItem = new JMenuItem(ParserUtil.toVisibleURL((String) item));
                menuItem.setActionCommand((String) item);
                menuItem.addActionListener(action);
                mapMenu.add(menuItem);
            }
        }
    }
}

package drarozo.ui.component;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import javax.swing.JMenuBar;

/**
 * The menus of the "Menu" map of the model's settings. They are built when the bar is first
 * shown, once the panels that their entries act on exist.
 */
public class MenuBar extends JMenuBar {

    private AppModel model;
    private boolean built = false;

    public MenuBar(AppModel model) {
        this.model = model;
    }

    public void addNotify() {
        // addNotify runs every time the bar is added to a window; the flag stops the menus from
        // being added twice.
        if (!built) {
            built = true;
            VectorMap menus = model.getRsc().getProperties().getParamMap("Menu", false);
            for (int i = 0; i < menus.size(); i++) {
                // Only nested maps become menus; plain entries of the "Menu" map are ignored.
                if (menus.elementAt(i) instanceof VectorMap)
                    add(new VectorMapMenu(model, (VectorMap) menus.elementAt(i)));
            }
        }
        super.addNotify();
    }
}

/*
 * Builds a toolbar from the "Content" parameter map. Strings in the map name actions, and nested
 * maps become nested bordered groups. initUI only reads the map and queues a ToolbarContentLoader
 * on the Swing event queue, and that loader receives this panel and the map. createPanel turns a
 * map into panels and buttons.
 */
package drarozo.plugins.generic;

import drarozo.actions.BaseAction;
import drarozo.misc.VectorMap;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * A panel with a mega toolbar. The content of the toolbar is defined
 * by a VectorMap in the configuration file in parameter "Content".
 */
public class MegaToolbarPanel extends ViewPanel {
    public static final String CONTENT = "Content";
    
    public MegaToolbarPanel(PlugIn plugIn) {
        super(plugIn);
    }
    
    public void initUI() {
        VectorMap content = getPlugIn().getRsc().getProperties().getParamMap(CONTENT, false);
        // The content is handed to the event queue here, so none of it is built within the initUI
        // call itself.
        SwingUtilities.invokeLater(new ToolbarContentLoader(this, content));
    }
    
    /**
     * create Panel for VectorMap
     */
    public JPanel createPanel(VectorMap map) {
        JPanel panel = new ToolbarContentPanel(this);
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        // Each nested map recurses into its own etched panel, and each non-empty string becomes a
        // button for the named global action. The map ["Open", ["Copy", "Paste"], ""] gives an
        // Open button followed by a group holding Copy and Paste, and the empty entry is skipped.
        for (int i = 0; i < map.size(); i++) {
            if (map.elementAt(i) instanceof VectorMap) {
                panel.add(createPanel((VectorMap)map.elementAt(i)));
            } else {
                String action = (String)map.elementAt(i);
                if (!action.equals("")) {
                    BaseAction realAction = getPlugIn().getGlobalModel().getActions().getAction(action);
                    panel.add(new JButton(realAction));
                }
            }
        }
        
        return panel;
    }
}

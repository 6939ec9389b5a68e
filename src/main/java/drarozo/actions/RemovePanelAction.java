package drarozo.actions;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * This action herits from BaseAction
 * This action will remove a panel from the GUI.
 * The panel can be a custom panel(window) or a primary panel.
 *
 * With the argument TabPanel=true all panels of the current tab are removed.
 *
 * @see drarozo.actions.AddPanelAction
 * @see drarozo.plugins.ViewPanel
 * @see drarozo.plugins.PanelGroup
 */
public class RemovePanelAction extends BaseAction {
	/** The action type for removing a panel */
	public static final String REMOVE = "Remove";
	/** the action type for cloning a panel */
	public static final String CLONE = "Clone";
	/** the type for shifting a panel left */
	public static final String SHIFT_LEFT = "ShiftLeft";
	/** the type for shifting a panel right */
	public static final String SHIFT_RIGHT = "ShiftRight";
	/** param key to remove all panels of the current tab */
	public static final String TAB_PANEL = "TabPanel";

	/**
	 * The constructor object.
	 *
	 * @param pm the model
	 */
	public RemovePanelAction(AppModel pm) {
		this(pm, "");
	}

	/**
	 * The constructor object.
	 *
	 * @param pm the model
	 * @param param String
	 */
	public RemovePanelAction(AppModel pm, String param) {
		super(pm);
		init(param);
	}

	/**
	 * perform
	 *
	 * @param ae ActionEvent
	 */
	protected boolean perform(ActionEvent ae) {

		try {
		    // A panel in its own window is only closed and its window disposed. The tab layout and
		    // the "Panel" settings stay as they are.
		    if (getPlugIn().getPanel().getClientProperty("window") != null) {
		    	//Panel is in a window
		      getPlugIn().getPanel().close();
		      ((Window)getPlugIn().getPanel().getClientProperty("window")).dispose();
		      return true;
		    }
			 PanelGroup panelGroup = getGlobalModel().getUi().getPluginPanel();
			 // The current layout is stored before the panel settings are read and edited below.
			 panelGroup.storeLayout();

		    VectorMap panelVector = getGlobalModel().getProperties().getParamMap("Panel", true);
		    boolean onlyTabPanel = isTrue("TabPanel");
		    int tabIndex = panelGroup.getSelectedIndex();

		    ViewPanel activeViewPanel = null;
		    if(ae != null) {
		    	activeViewPanel = UiUtil.findViewPanel((JComponent)ae.getSource());
		    }
		    if(activeViewPanel == null) {
		    	activeViewPanel = getPlugIn().getPanel();
		    }

			// This is counted before any panel is closed. The loop and the checks below all use
			// this count.
			int tabPanelCounter = panelGroup.getPanelCount();
			// Don't remove the last panel, nor the last tab
			if ( (tabIndex == 0) && (panelVector.size() == 1) &&
				 (onlyTabPanel || tabPanelCounter == 1)) {
				 throw new Exception("You are not allowed to remove the last panel");
		    }

		    if(onlyTabPanel) {
		        for (int i = 0; i < tabPanelCounter; i++) {
						panelGroup.getPanel(i).close();
						panelGroup.getPanel(i).putClientProperty(PanelGroup.CLOSED, Boolean.TRUE);
		      }
		    }
			 else {
 		    	activeViewPanel.close();
 		    	activeViewPanel.putClientProperty(PanelGroup.CLOSED, Boolean.TRUE);
		    }

		    // If the whole tab goes, or the tab held only one panel, the tab's entry at tabIndex
		    // is removed. Otherwise only the active panel's entry inside the tab's map is removed.
		    if (onlyTabPanel||tabPanelCounter == 1) {
		      panelVector.removeElementAt( tabIndex);
		    }
			 else {
				 VectorMap plugInPanels = (VectorMap) panelVector.elementAt( tabIndex);

		    	// remove the active panel from the vector
		    	int activeIndex = -1;
		    	if(activeViewPanel == null) {
		    		activeIndex = panelGroup.getActiveIndex();
		    	}
				else {
		    		// The panel's position in the group is used as its index in the tab's map, so
		    		// both must keep the same order.
		    		activeIndex = panelGroup.indexOf(activeViewPanel);
		    	}

	   		   plugInPanels.removeElementAt( activeIndex);
		    }

		    // The map is written back before the event, so listeners of "Panel" see the updated
		    // settings. The old value is null, so the event is always delivered.
		    getGlobalModel().getProperties().setParamMap(panelVector, true);
			 getGlobalModel().getPropSupport().firePropertyChange("Panel", null, panelVector);
			return true;
		}
		catch (Throwable e) {
			// Any failure, including the last-panel exception, is rethrown unchanged as the same
			// object, so perform declares no checked exception.
			throw RemovePanelAction.<RuntimeException>sneakyThrow( e);
		}
	}

	// rethrows any throwable, checked ones included, unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased. The caller infers T as RuntimeException, so checked throwables pass
		// without being declared.
		throw (T) thrown;
	}
}

package drarozo.actions;

import drarozo.misc.FileIcon;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtil;
import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.GlobalModel;
import drarozo.model.Resource;
import drarozo.plugins.PanelGroup;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Base class for AbstractActions in the current package.

At a minimum, subclasses must implement the perform method.

It's assumed that in general, actions that subclass BaseAction will be shared across
left/right/center PlugIns. To determine the PlugIn to act on, 1st tries to look the
event's source, which is assumed to be a Swing component (i.e., JMenuItem, JButton, etc).
This is only possible in cases where the even comes from the menu, toolbar, or popup menu.
If this fails, then the ActionPanel property is used. If this is absent, then the current
PlugIn of the model is used, then the first focus traversable one. If that fails, then the
left PlugIn is used.

 */
public abstract class BaseAction extends AbstractAction {

	/**
	 * The name of the icon associated with this action.
	 */
	public static final String ICON_NAME = "IconName";
	
	/**
	 * The accelerator for this action (if there is one).
	 */
    public static final String ACCELERATOR = "Accelerator";

    /**
     * Identifies the panel that this action operates on, if the action does
     * no get the target panel from the event.
     */
	public static final String ACTION_PANEL = "ActionPanel";
	
	/**
	 * Identifies the foreground color of the task panel being used to show this action's properties.
	 */
	public static final String FOREGROUND_COLOR = "ForegroundColor";
	/**
	 * Identifies the background color of the task panel being used to show this action's properties.
	 */
	public static final String BACKGROUND_COLOR = "BackgroundColor";
	
	private AppModel model;
	/**
	 * Set by parseArguments, so a subclass that parses before init keeps its own values and init
	 * does not parse again.
	 */
	private boolean parsed = false;

	/**
	 * Create a new action.
     * @param model The model for the DraroZo.
	 */
	public BaseAction(AppModel model) {
		super();
		
		this.model = model;
	}

    /**
     * Initialize the action with the requested arguments.  This sets up some default book keeping,
     * such as the name, short description, and keyboard mnemonic.
     * @param arguments Arguments to the action
     * @see #parseArguments
     */
	protected void init(String arguments) {
        // When arguments were already parsed, the arguments passed here are ignored.
        if (!this.parsed)
		    parseArguments(arguments);

		String name = (String)getValue(Action.NAME);
        if (name == null)
            name = (String)getValue("Default"); // use this as default instead of class name

        // Falls back to the simple class name minus its last six characters, e.g.
        // "drarozo.actions.CopyAction" gives "Copy"; the name is assumed to end in "Action".
        if (name == null) { // use class name
            name = getClass().getName();
            name = name.substring(name.lastIndexOf(".") + 1, name.length()-6);
        }

        // A trailing "..." is kept out of the resource key and icon name and added back only to
        // the display name, e.g. "Find..." looks up "action.Find".
        boolean ellipsis = (name.endsWith("..."));
        if (ellipsis)
            name = name.substring(0, name.length() - 3);

        String title = model.getRsc().getString("action." + name);
        
        // default value will be the untampered name
        putValue("Default", name);
        
		if (ellipsis)
            putValue(Action.NAME, title + "...");
        else
            putValue(Action.NAME, title);
		putValue(Action.SHORT_DESCRIPTION, title);
        putValue("LongDescription", title);

		// Icon lookup order: "<IconName>16.gif", then IconName as given, then IconName as a file
		// path. Without IconName only "<name>16.gif" is tried, and IconName is set to name when
		// that succeeds.
		try {
			String icon = (String)getValue(ICON_NAME);
			ImageIcon imageIcon = null;

			// try loading icon if given
			if (icon != null) {
				imageIcon = model.getImageIcon(icon + "16.gif");
			} else {

                // try loading default icon
				imageIcon = model.getImageIcon(name + "16.gif");
				if (imageIcon != null)
					putValue(ICON_NAME, name);
            }

            if ((imageIcon == null) && (icon != null)) {
                // try to load this icon as is
                imageIcon = model.getImageIcon(icon);
            }

            // try loading a file directly
            if ((imageIcon == null) && (icon != null)) {
                try {
                    // Configured paths use '/', so they are converted to the platform separator
                    // before the file is checked.
                    File file = Resource.getFile(icon.replace('/', File.separatorChar));
                    if (file.exists())
                        imageIcon = new FileIcon(file);
                }
                catch (Throwable th) { }
            }

            if (imageIcon != null)
                putValue(Action.SMALL_ICON, imageIcon);

			char mnemonic = model.getRsc().getMnemonic(name);
			// A blank mnemonic from the resources means none is set.
			if (mnemonic != ' ') {
				putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
			}

			String accelerator = (String)getValue(ACCELERATOR);
			if ((accelerator != null) && (!accelerator.equals(""))) {
				// KeyStroke.getKeyStroke returns null for a string it cannot parse, so a bad
				// accelerator is skipped.
				KeyStroke shortcut = KeyStroke.getKeyStroke(accelerator);
				if (shortcut != null)
					putValue(Action.ACCELERATOR_KEY, shortcut);
			}
		}
		catch (Exception ex) {
			// Errors here are only printed; the name and descriptions have already been set.
			ex.printStackTrace();
		}
	}

	/**
	 * Perform the action.
	 * This method can be overriden by subclasses who do not have to perform
	 * actions on the PlugIns that share the action panel.  Only subclasses
	 * who actually need to do something action-related should override the
	 * perform method.
	 */
	public void actionPerformed(ActionEvent e) {
		// afterAction runs only when perform returns true, and any exception from the three steps
		// is shown to the user instead of being thrown.
		try {
            beforeAction();
            if (perform(e))
                afterAction();
		}
		catch (Exception ex) {
            UiUtil.showError(ex, model);
		}
	}
    
    /**
     * Callback executed before the action is performed.  Records the action in the
     * current macro if RecordBeforeAction is set.
     */
    protected void beforeAction() {
        // RecordBeforeAction decides when recording happens, so exactly one of beforeAction and
        // afterAction records the action. When it is set, the action is recorded even if perform
        // then fails.
        if (model.getBoolParam("RecordBeforeAction"))
            if (getGlobalModel().getMacro() != null)
                getGlobalModel().getMacro().recordAction(this);
    }

    /**
     * Performs the action.  If the return value is true, afterAction is called
     * after the action has been performed.
     */
    protected abstract boolean perform(ActionEvent e) throws PlugInException, PrinterException, IOException;

    /**
     * Callback executed after the action is performed.
     */
    protected void afterAction() {
        if (!model.getBoolParam("RecordBeforeAction"))
            if (getGlobalModel().getMacro() != null)
                getGlobalModel().getMacro().recordAction(this);
    }

    /**
     * Parse the arguments, putting the arguments as keys/values in the action.
     */
	public void parseArguments(String arguments) { 
        // Parsed keys overwrite existing values of the same name, so a second call adds to the
        // earlier values.
        VectorProperties vp = ParserUtil.parseArguments(arguments);
        Enumeration keys = vp.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            putValue(key, vp.getProperty(key));
        }
        this.parsed = true;
	} 

    /**
     * True if the named parameter is true.
     */
    protected boolean isTrue(String name) {
        return StringUtil.isTrue((String)getValue(name));
    }

	/**
	 * Return the global model.
	 */
	protected GlobalModel getGlobalModel() { 
        return model.getGlobalModel();
	} 

    /**
     * Return the model.
     */
    protected AppModel getModel() {
        return model;
    }

	/**
	 * Get the PlugIn associated with the source of the event.
	 * This usually the panel associated with the menu or toolbar item that was
	 * clicked to activate this action.
	 */
	protected PlugIn getPlugIn(ActionEvent e) {
        ViewPanel viewPanel = null;
        // The event source must be a JComponent.
        if (e != null)
            viewPanel = UiUtil.findViewPanel((JComponent)e.getSource());

        if (viewPanel != null) {
			return viewPanel.getPlugIn();
        } else {
            // no source of the event to get the ViewPanel, call no arg version
            return getPlugIn();
        }
    }

	/**
	 * Get the PlugIn to operate on when no event is is available or if the
	 * event doesn't have an associated PlugIn.  This will use the ACTION_PANEL
	 * value for this action.
	 */
	protected PlugIn getPlugIn() {
		// ACTION_PANEL may hold the ViewPanel itself or a String naming it.
		Object actionPanel = getValue(ACTION_PANEL);

		// the panel itself may be given
		if (actionPanel instanceof ViewPanel) {
			return ((ViewPanel)actionPanel).getPlugIn();
		}

		String panelName = (String)actionPanel;
        PanelGroup panelGroup = getGlobalModel().getUi().getPluginPanel();
        if (panelName == null) {

	        // use the model's current PlugIn
	        PlugIn currentPlugIn = model.getPlugIn();
            // Fallback order: the model's current PlugIn, then the first focus traversable panel,
            // then "Left".
            if (currentPlugIn != null)
                return currentPlugIn;

			// fall back to 1st PlugIn that's focus traversable
            for (int i=0; i < panelGroup.getPanelCount(); i++) {
                ViewPanel panel = panelGroup.getPanel(i);
				if (panel.isFocusTraversable())
                    return panel.getPlugIn();
			}

            // finally fall back to the left PlugIn
            panelName = "Left";
        }

        // "Left" is the first panel of the group and "Right" the last.
        if (panelName.equals("Left")) {
	        return panelGroup.getPanel(0).getPlugIn();
        } else if (panelName.equals("Right")) {
            return panelGroup.getPanel(panelGroup.getPanelCount()-1).getPlugIn();
        } else {

            // Accepted forms: "N" or "ID", "ID-N", "N.P" or "ID.P", and "ID-N.P". For example
            // "Tools-1.3" gives custom ID "Tools", collection 1 and panel 3, and "2" gives
            // collection 2 with the default panel index.
            String customId = null; // custom panel ID
            int collIndex = 0;
            int panelIndex = panelGroup.getDefaultPanelIndex();
            // The dash is searched from the start and the dot from the end.
            int collDash = panelName.indexOf("-");
            int panelDot = panelName.lastIndexOf(".");

            if ((collDash == -1) && (panelDot == -1)) {
                // only a collection index or a custom ID is given
                try {
                    collIndex = Integer.parseInt(panelName);
                } catch (NumberFormatException nfe) {
                    customId = panelName;
                }
            } else if ((collDash != -1) && (panelDot == -1)) {
                // custom ID --and-- collection index given
                customId = panelName.substring(0, collDash);
                // In the dash forms the numbers are not caught, so a non-numeric part throws
                // NumberFormatException.
                collIndex = Integer.parseInt(panelName.substring(collDash + 1));
            } else if ((collDash == -1) && (panelDot != -1)) {

                // for custom panels, index can be collection index --or-- custom ID
                try {
                    collIndex = Integer.parseInt(panelName.substring(0, panelDot));
                }
                catch (NumberFormatException nfe) {
                    customId = panelName.substring(0, panelDot);
                }

                // panel index in custom collection
                panelIndex = Integer.parseInt(panelName.substring(panelDot + 1));
            } else if ((collDash != -1) && (panelDot != -1)) {
                // custom ID, collection index and panel index given
                customId = panelName.substring(0, collDash);
                collIndex = Integer.parseInt(panelName.substring(collDash + 1, panelDot));
                panelIndex = Integer.parseInt(panelName.substring(panelDot + 1));
            }

			// Without a custom ID the panel is looked up by indices alone.
			if (customId == null) {
     		    return panelGroup.getPanel(collIndex, panelIndex).getPlugIn();
            } else {
                return panelGroup.getPanel(customId, collIndex, panelIndex).getPlugIn();
            }
        }
	}

}

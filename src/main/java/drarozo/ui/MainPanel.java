/*
 * Creates the application model and, depending on a registration resource, builds the main window:
 * menu bar, toolbars, status bar and the group of plugin panels, all driven by settings in the
 * model. buildUI lays these out either directly in this panel or, when resources are embedded, in
 * a nested panel under an in-panel menu bar. The panel listens on the model's property support and
 * tears down and rebuilds the UI when the settings file, locale, whole model or toolbar property
 * changes.
 */
package drarozo.ui;

import drarozo.actions.LookAndFeelAction;
import drarozo.misc.StringUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.model.GlobalModel;
import drarozo.plugins.PanelGroup;
import drarozo.ui.component.MenuBar;
import drarozo.ui.component.PanelToolbar;
import drarozo.ui.component.RegistrationDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

public class MainPanel extends JPanel implements PropertyChangeListener {
    private AppModel model;

    private MenuBar menuBar;
    private JPanel toolbarPanel;
    private PanelToolbar statusBar;
    private PanelGroup pluginPanel;
    private String versionInfo;

    /** Construct the panel */
    public MainPanel(JFrame frame, String args[]) {
        model = new GlobalModel(frame, this, args);

		InputStream registrationStream = null;

		// Embedded resources skip the registration file and always build the UI with the free-use
		// label.
		if( ! model.getRsc().isEmbedded() ){
		    registrationStream = model.getRsc().getResourceStream("registrationDraroZo.txt");
		    if (registrationStream != null) {
	    	    try {
	    	        Properties valuesRegistration = new Properties();
	    	        valuesRegistration.load(registrationStream);
	    	        registrationStream.close();

	    	        Enumeration keys = valuesRegistration.keys();
	    	        if (keys.hasMoreElements()) {
	    	            versionInfo = (String) keys.nextElement();
	    	            String countString = valuesRegistration.getProperty(versionInfo);

	    	            // Only the first enumerated key is checked, with its value parsed as an
	    	            // integer; the UI is built only when that check passes, otherwise the
	    	            // panel stays empty.
	    	            if (StringUtil.isValidKey(versionInfo, Integer.parseInt(countString)) ) {
	    	                buildUI();
	    	            }
	    	        }
	    	    } catch (IOException e) {
	    	        System.err.println("Please delete the registrationDraroZo.txt file.");
	    	       }
    	        // close if
    	    } else {
    	        // Without a registration file the UI is built and the registration dialog is
    	        // created.
    	        versionInfo = "- Free for Personal Use";
    	        buildUI();
	    	    new RegistrationDialog(model);
    	    	} // close else
		} else {
		    versionInfo = "- Free for Personal Use";
		    buildUI();
		    new RegistrationDialog(model);
		}
	    setName("Ant Commander "+versionInfo);
    } // close MainPanel

    protected void buildUI() {
        // Both flags are read before any component is created, so the components built below
        // already use them.
        if( model.getBoolParam("NoDoubleBuffer") )
            RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);

        if( model.getBoolParam("AntiAliasing") ){
             System.setProperty("swing.aatext", "true");
	    } // close if

        setLayout(new BorderLayout());
	    LookAndFeelAction lookAction = (LookAndFeelAction) model.getActions().getAction("Generic>Look&Feel");
        // The look and feel is applied before the menu bar and toolbars are built so they are
        // created with it.
        lookAction.changeLookAndFeel(model.getParam("LookAndFeel"));

        menuBar = new MenuBar(model);

        // the main panel
        JPanel mainPanel = this;
        // When embedded, the menu bar sits at the top of this panel and everything else goes into
        // a nested panel in the centre; otherwise the menu bar goes on the main frame and this
        // panel holds the rest directly.
        if( model.getRsc().isEmbedded() ){
            mainPanel = new JPanel(new BorderLayout());
            add(menuBar, BorderLayout.NORTH);
            add(mainPanel, BorderLayout.CENTER);
	    }
	    else {
	        model.getGlobalModel().getMainFrame().setJMenuBar(menuBar);
    	} // close else

        // toolbars
        String toolbars[] = StringUtil.split(model.getParam("Toolbar"),",");
        toolbarPanel = new JPanel();
        // One grid row per toolbar name; e.g. "Main,Edit" yields two rows built from keys
        // "Toolbar>Main" and "Toolbar>Edit".
        toolbarPanel.setLayout(new GridLayout(toolbars.length, 1));
        for(int i=0;i<toolbars.length;i++){
            toolbarPanel.add( new PanelToolbar(model,"Toolbar>"+toolbars[i]) );
	    } // close for

        mainPanel.add(toolbarPanel, BorderLayout.NORTH);
        statusBar = new PanelToolbar(model,"Statusbar",true);
        mainPanel.add(statusBar, BorderLayout.SOUTH);

        // the panels
        VectorMap panelMap = model.getRsc().getProperties().getParamMap("Panel",true);
        pluginPanel = new PanelGroup(model, panelMap);
        // The active panel asks this group whether it is the active one: marked once it is set.
        if (pluginPanel.getViewPanel() != null) pluginPanel.getViewPanel().applyBorder();
        mainPanel.add(pluginPanel.getPanel(), BorderLayout.CENTER);

        // disposeUI removes this listener, so each rebuild adds it back exactly once.
        model.getPropSupport().addPropertyChangeListener(this);

        Toolkit.getDefaultToolkit().setDynamicLayout(true);
    } // close buildUI

    /** Rebuild the UI */
    public void rebuild(boolean pluginsOnly) {
        if( pluginsOnly) getPluginPanel().disposePanels();
        disposeUI();
        this.removeAll();
        model.getActions().reload();
        buildUI();
        this.revalidate();
        this.updateUI();
    }

    public void propertyChange(PropertyChangeEvent pce) {
        if( pce.getPropertyName().equals("SettingFile") ) {
            String settings = (String) pce.getNewValue();
            // Loads the chosen settings file, named by the new value plus ".ini", and rebuilds
            // without disposing plugin panels.
            model.getRsc().loadSettings(settings+".ini", null);
            rebuild(false);
	    } else if( pce.getPropertyName().equals("Locale") )
            rebuild(true);
	    else if( pce.getPropertyName().equals("AllModel" ) ) {
            rebuild(true);
	    } // elseif
	    // This is a separate if, but since the property names differ, at most one rebuild runs per
	    // event.
	    if( (pce.getPropertyName().equals("Toolbar") ) ) {
            rebuild(true);
	    } // close if
    } // close propertyChange

    /** Dispose the UI */
    public void disposeUI() {
        model.getPropSupport().removePropertyChangeListener(this);
        menuBar.removeAll();
        toolbarPanel.removeAll();
        statusBar.removeAll();
    } // close disposeUI

    public PanelGroup getPluginPanel() {
        return pluginPanel;
    } // close getPluginPanel

    public AppModel getModel() {
        return model;
    } // close getModel

} // close MainPanel

package drarozo;

import drarozo.misc.BrowserControl;
import drarozo.model.Resource;
import drarozo.misc.StringUtil;
import drarozo.model.ResourceCopier;
import drarozo.ui.MainPanel;
import drarozo.ui.MainWindow;
import drarozo.ui.UiUtil;
import drarozo.ui.component.AppletFrame;
import drarozo.ui.component.SplashWindow;
import drarozo.ui.component.TipOfTheDayDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * <p>Entry class for launching Ant Commander as an Applet or application.</p>
 * <p>As a standard application, the ACLauncher class creates its own ClassLoader
 * and instantiates this class.
 * The method showInterface() is then called with the application command line arguments as
 * parameters.</p>
 * <p>As an Applet, this class behave as an Entry point: init(), start(), stop() and destroy().
 * All these methods are part of the Swing JApplet class.</p>
 * @see drarozo.ACLauncher
 */
public final class DraroZo extends JApplet {
	// main interface
	private MainWindow mainWindow;
	// main panel
	private MainPanel mainPanel;
	// True if shareware message has already been shown
	public static boolean sharewareShown = false;

	private SplashWindow splash;

	/**
	 * Static, so the start-up tip shows only once per JVM even when showInterface runs on several
	 * instances.
	 */
	private static boolean firstRun = true;

	private String[] appletParams;

	public DraroZo() {}


	/**
	 * Initialization for the applet part of Ant Commander.
	 */
	public void init() {
		String[] confParams = { "SettingFile", "LookAndFeel", "Locale", "UseInterneBrowser",
			"ShowLargeIcon", "ShowTextInToolbar", "ActionFile", "RemotePlugInsDir" };
		String[] resources = { "InstalledPanels.txt",
			"lib/Applet.ini", "lib/Bookmarks.ini", "lib/CommandLine.ini",
			"lib/DirectoryTable.ini", "lib/DirectoryTree.ini", "lib/HTMLViewer.ini",
			"lib/ImageViewer.ini", "lib/JPanel.ini", "lib/MegaToolbar.ini",
			"lib/TextEditor.ini", "lib/Thumbnails.ini", "macros/Demo1.xml",
			"tasks/actions.xml", "tasks/cmdline.xml", "tasks/compression.xml",
			"tasks/copy.xml", "tasks/create.xml", "tasks/cvs.xml", "tasks/delete.xml",
			"tasks/execute.xml", "tasks/fileinfo.xml", "tasks/install.xml",
			"tasks/java.xml", "tasks/move.xml", "tasks/network.xml", "tasks/replace.xml",
			"tasks/url2file.xml" };
		// Configure the XML engine: try to use the one internal to Java
		try {
			// Only if this class loads are the JDK's internal parser and the logging
			// implementation selected; otherwise the settings stay as they were.
			Class.forName("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
			System.setProperty("org.apache.commons.logging.LogFactory", "org.apache.commons.logging.impl.LogFactoryImpl");
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
		} catch (Exception e) {}
		try {
			// Get the applet parameters
			this.appletParams = Resource.getAppletArguments(this, confParams);
			// Applet resources are copied into .examplesoft/DraroZo under the user home,
			// which then becomes user.dir so relative paths like "lib" point there.
			File privateDirRoot = new File(System.getProperty("user.home"), ".examplesoft" + File.separator + "DraroZo");
			// Extract all the free resources to the user directory
			ResourceCopier.copy(resources, getCodeBase(), privateDirRoot);
			// Extract all the personal resources to the user directory
			ResourceCopier.copy(new String[] { Resource.getArgument(this.appletParams, "-SettingFile") + ".ini",
				Resource.getArgument(this.appletParams, "-ActionFile") }, getDocumentBase(), privateDirRoot);
			// Use the user directory as working directory
			System.setProperty("user.dir", privateDirRoot.getAbsolutePath());
			// Initialize the BrowserControl with this applet
			BrowserControl.setApplet(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start method for the applet.
	 */
	public void start() {
		try {
			// Check the document base URL to select Shareware version usage
			String doc = getDocumentBase().toString();
			// The main panel is built only when the page is served from one of these two hosts;
			// from any other page the applet stays empty.
			if (doc.startsWith("http://www.examplesoft.example/") || doc.startsWith("http://www.product.example/")) {
				JFrame mainFrame = new AppletFrame(this);
				ImageIcon img = Resource.getIcon("iconAC.gif", DraroZo.class);
				if (img != null)
					mainFrame.setIconImage(img.getImage());
				this.mainPanel = new MainPanel(mainFrame, this.appletParams);
				this.getContentPane().add(this.mainPanel);
				sharewareShown = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the interface with the given command line.
	 */
	public void showInterface(String[] commandLine) {
		// A second call reuses the existing window and ignores the new command line.
		if (this.mainWindow != null) {
			this.mainWindow.pack();
			this.mainWindow.setVisible(true);
			return;
		}
		this.mainWindow = new MainWindow();
		// Show a splash screen
		try {
			// When java.awt.SplashScreen exists, the custom splash is never created and
			// "-nosplashscreen" has no effect.
			Class.forName("java.awt.SplashScreen");
		} catch (ClassNotFoundException cnfe) {
			if (!Resource.hasArgument(commandLine, "-nosplashscreen"))
				this.splash = new SplashWindow("SplashScreen.jpg", this.mainWindow);
		}
		// Instantiate the MainPanel
		this.mainPanel = new MainPanel(this.mainWindow, commandLine);
		// The splash stays up while the main panel is built and is removed only once the panel is
		// attached to the window.
		this.mainWindow.setMainPanel(this.mainPanel);
		// Delete the splash screen
		if (this.splash != null)
			this.splash.dispose();
		// Show the interface
		this.mainWindow.launch();
		// Show the tip at start-up
		if (firstRun && this.mainPanel.getModel().getBoolParam("TipAtStartUp"))
			UiUtil.showCentered(new TipOfTheDayDialog(this.mainPanel.getModel()),
				this.mainWindow);
		firstRun = false;
		// The result is discarded here; only the file check runs.
		checkRegistration();
		sharewareShown = true;
	}

	/**
	 * Check if the user have registered or not.
	 * @return True if it is a shareware version
	 */
	public final static boolean checkRegistration() {
		// Check if the user is registered
		File registrationFile = Resource.getFile("registrationDraroZo.txt");
		// Returns false only when the file exists, its first key checks out against its integer
		// value, and nothing throws; a missing file, an empty file, a bad number or any error all
		// return true.
		if (registrationFile.exists()) {
			Properties props = new Properties();
			try {
				InputStream fis = new FileInputStream(registrationFile);
				props.load(fis);
				fis.close();
				// Properties has no key order, so with several entries the key that gets checked
				// is not fixed.
				Enumeration keys = props.keys();
				if (!keys.hasMoreElements())
					return true;
				String encMail = (String) keys.nextElement();
				if (!StringUtil.isValidKey(encMail, Integer.parseInt(props.getProperty(encMail))))
					return true;
				return false;
			} catch (Exception e) {
				return true;
			}
		}
		return true;
	}

	/**
	 * Stop method for the applet.
	 */
	public void stop() {
		// Exit the application
		if (this.mainPanel != null) {
			// Leaving the page runs the same Exit action as the menu, so stop and destroy both end
			// the application.
			Action exitAction = this.mainPanel.getModel().getActions().getAction("Generic>Exit");
			if (exitAction != null)
				exitAction.actionPerformed(null);
		}
	}

	/**
	 * Destroy method for the applet.
	 */
	public void destroy() {
		// Exit the application
		if (this.mainPanel != null) {
			Action exitAction = this.mainPanel.getModel().getActions().getAction("Generic>Exit");
			if (exitAction != null)
				exitAction.actionPerformed(null);
		}
	}

	/**
	 * Get the applet information.
	 * @return a String containing this information
	 */
	public String getAppletInfo() {
		return "Ant Commander Applet version 1.4\n(c) Copyright 2004-2009 Examplesoft\ne-mail : support@product.example\nURL : http://www.product.example/";
	}

	/**
	 * Method allowing this class to be run by itself without the ACLauncher class loader.
	 * @param args command line arguments
	 * @see drarozo.ACLauncher#main(String[])
	 */
	public static void main(String[] args) {
		try {
			System.setProperty("com.apple.macos.useScreenMenuBar", "true");
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Ant Commander");
			System.setProperty("org.apache.tools.ant.ProjectHelper", "org.apache.tools.ant.helper.ProjectHelper2");
			new DraroZo().showInterface(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Please report this problem to support@product.example");
			System.err.println("with a description of what you did when you got this error.");
			System.exit(-1);
		}
	}
}

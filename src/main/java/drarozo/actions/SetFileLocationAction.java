package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.misc.LocationLoader;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtil;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.ui.AntConsole;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileObject;

/**
 * This action will set the location of the active plug-in.
 * The relevant argument is Location.<br>
 *
 * When the Location parameter is not set, a dialog will show to enter a location
 * the user can type anything accepted by Commons-vfs.<br>
 *
 * List of handled special locations:
 * <ul>
 * <li><b>&lt;root></b><br>Go to the root directory</li>
 * <li><b>&lt;roots></b><br>Choose one of the roots for the platform</li>
 * <li><b>&lt;..></b><br>Go to the parent directory</li>
 * <li><b>&lt;reload></b><br>Reload the current location</li>
 * <li><b>&lt;lazy.reload></b><br>Reload the current location only when it was modified</li>
 * <li><b>&lt;other.panel></b><br>Go to the location of the other panel</li>
 * </ul>
 * Any other location is loaded with a LocationLoader.
 */
public class SetFileLocationAction extends BaseAction {
	public static final String LOCATION = "Location";
	public static final String ASK_NAME = "Go To...";
	public static final String ROOT_LOCATION = "<root>";
	public static final String ROOTS_LOCATION = "<roots>";
	public static final String UP_LOCATION = "<..>";
	public static final String RELOAD_LOCATION = "<reload>";
	public static final String LAZY_RELOAD_LOCATION = "<lazy.reload>";
	public static final String USER_HOME_LOCATION = "<user.home>";
	public static final String CURRENT_DIR_LOCATION = "<user.dir>";
	public static final String JAVA_HOME_LOCATION = "<java.home>";
	public static final String OTHER_PANEL_LOCATION = "<other.panel>";
	public static final String DRAROZO_JAR_LOCATION = "<drarozo.jar>";
	public static final String LAST_UPDATE_TIME = "LastUpdateTime";
	/**
	 * This is taken once when the class loads. Lazy reload ignores files not modified since then.
	 */
	private final static long startTime = System.currentTimeMillis();

	public SetFileLocationAction(AppModel pm) {
		this(pm, "Default=Go To...");
	}

   public SetFileLocationAction(AppModel pm, String param) {
   	super(pm);
   	// The arguments are parsed before init, so Location becomes the DEFAULT value and IconName
   	// falls back to "To" only when it is not given.
   	parseArguments(param);
		if(getLocation() != null)
			putValue( Action.DEFAULT, getLocation());
		if(getValue( "IconName") == null)
			putValue( "IconName", "To");
		init(param);
   }

	protected boolean perform(ActionEvent actionEvent) {
		PlugIn plugIn = getPlugIn(actionEvent);
		String location = getLocation();
		if(location==null) {
			String plugInName = getPlugIn(actionEvent).getParam("Name");
			String type = "file";
			// These three plug-ins get a "path" field. Any other plug-in, or one without a Name,
			// gets "file".
			if((plugInName != null) &&
				 (plugInName.equals("Directory Table") ||
					plugInName.equals("Directory Tree") ||
					plugInName.equals("Command Line")))
			{
				type = "path";
			}

			InputField inputField = new InputField("Choose a new location",
																						 "GotoLocation", type,
																						 ParserUtil.toVisibleURL(getPlugIn().getCurrentLocation()));
			InputDialog inputForm = InputDialog.showField(getModel(), "Choose New Location", inputField);
			if(inputForm.hasCanceled())
				return false;
			location = inputForm.getValue( "GotoLocation");

		}
		FileObject fileObject = null;
		try {
			// A null or empty location, as when the dialog returns no value, goes to the root of
			// the current file system.
			if(location==null || location.equals("") || location.equals(ROOT_LOCATION))
				fileObject = plugIn.getCurrentLocation().getFileSystem().getRoot();
			else if(location.equals(OTHER_PANEL_LOCATION)) {
				fileObject = getGlobalModel().getUi().getPluginPanel().getOtherPanel(
					 getPlugIn().getPanel()).getPlugIn().getCurrentLocation();
			}
			else if(location.equals(ROOTS_LOCATION)) {
				// The disk choice lists File.listRoots() joined by commas, with "C:\\" proposed.
				File[] drives = File.listRoots();

				InputField inputField = new InputField("Choose a disk",
																							 "Root", "choice",
																							 "C:\\");
				String[] rootPaths = new String[drives.length];
				for (int i = 0; i < rootPaths.length; i++) {
					rootPaths[i] = drives[i].getPath();
				}
				inputField.setPossibilities( StringUtil.join(rootPaths, ","));
				InputDialog inputForm = InputDialog.showField(getModel(),
					"Choose a disk", inputField);
				if(inputForm.hasCanceled()) return false;
				fileObject = LocationResolver.resolve(
					 inputForm.getValue("Root"), plugIn);
			}

			else if(location.equals(UP_LOCATION)){
				fileObject = plugIn.getCurrentLocation().getParent();
			}
			else if(location.equals(LAZY_RELOAD_LOCATION)){
				fileObject = plugIn.getCurrentLocation();
				// If there isn't a write capability don't do a lazy-reload. So zip-files
				// don't get a reload when they are reentered.
				if(!fileObject.getFileSystem().hasCapability( Capability.WRITE_CONTENT)){
					return false;
				}
				try {
					if(!fileObject.exists()) {
						return false;
					}
					// reload only when modified since start-up and since the last update
					long lastModTime = fileObject.getContent().getLastModifiedTime();
					// A null LAST_UPDATE_TIME means only the start time counts. Example: start at
					// 1000, last update at 5000, modified at 4000 gives no reload.
					Long lastUpdateTime =
						(Long)plugIn.getPanel().getClientProperty(LAST_UPDATE_TIME);
					if(lastModTime <= startTime ||
						(lastUpdateTime != null && lastModTime <= lastUpdateTime)){
						return false;
					}
				}
				catch (IOException ex) {
					return false;
				}
			}
			else if(location.equals( RELOAD_LOCATION))
				fileObject = plugIn.getCurrentLocation();
			else {
				// any other location is handed to the loader
				LocationLoader locationLoader =
					new LocationLoader(plugIn, location);
				// The loader handles the location itself, so true is returned without the
				// existence check below.
				locationLoader.load();
				return true;

			}
			// The special locations end here. At a root getParent() gives null, so "<..>" returns
			// false there.
			if(fileObject == null || !fileObject.exists())	{
				// no such location, just return false
				return false;
			}
			else {
				// works, go to the URL
				plugIn.setNewLocation(fileObject);
				return true;
			}
		}

		catch (IOException ex) {
			// The failure is logged to the console and shown, and the action reports false.
			AntConsole console = AntConsole.getInstance(getModel());
			console.log("Can't create file " + location);
			console.log("Reason " + ex.getMessage());
			UiUtil.showError(ex, getModel());
			return false;
		}
	}

	public void setLocation(String newLocation) {
		 putValue( LOCATION,newLocation );
	}

	public String getLocation() {
		 return (String)getValue( LOCATION );
	}
}

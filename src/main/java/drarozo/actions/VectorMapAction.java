/*
 * getMap builds the list of entries selected by the Map argument: drive roots, parent folders,
 * history, or saved bookmarks. perform acts on an entry chosen from that list. Inside a text
 * component it only fills in the text. Otherwise it opens the location in the current plug-in, or
 * in a new panel when a different PlugInClass is named.
 */
package drarozo.actions;

import drarozo.misc.LocationLoader;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.plugins.PlugIn;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;

public class VectorMapAction extends BaseAction {
	public static final String LOCATION = "Location";
	public static final String MAP = "Map";
	public static final String BOOKMARK = "Bookmark";
	public static final String PLUGIN_BOOKMARK = "PlugInBookmark";
	public static final String PLUGIN_CLASS = "PlugInClass";
	public static final String HISTORIC = "Historic";
	public static final String ROOTS = "Roots";
	public static final String PARENTS = "Parents";
	public static final String TEXTFIELD = "TextField";

	public VectorMapAction(AppModel pm, String param) {
		super(pm);
		// Arguments are parsed before init so that Map can choose the icon. A Map value is
		// required here, or the equals call fails.
		parseArguments(param);
		String map =(String)getValue( MAP);
		if(map.equals(ROOTS))
			putValue( "IconName", "Play");
		else if(map.equals(PARENTS))
			putValue( "IconName", "Rewind");
		else if(map.equals( HISTORIC) || map.startsWith( TEXTFIELD + HISTORIC))
			putValue( "IconName", "History");
		else
			putValue( "IconName", "Bookmarks");
		init(param);
	}

	protected boolean perform(ActionEvent actionEvent) {
		// When the event comes from inside a text component, the entry is only written into that
		// field and nothing is loaded.
		JTextComponent textComponent = UiUtil.findTextComponent(
			 (JComponent)actionEvent.getSource());
		if(textComponent!=null) {
			textComponent.setText(actionEvent.getActionCommand());
			return true;
		}
		String location =(String)getValue( LOCATION);
		// A combo box's selected item takes precedence over the Location argument.
		if((actionEvent.getSource() instanceof JComboBox)) {
			location = (String)((JComboBox)actionEvent.getSource()).
				getSelectedItem();
		}
		if(location==null) // fall back to the action command
			location = actionEvent.getActionCommand();
		// The 9 characters of "Location=" are stripped, so "Location=/tmp" becomes "/tmp".
		if(location.startsWith("Location="))
			location = location.substring(9);
		PlugIn plugIn = getPlugIn(actionEvent);
		if(getValue(PLUGIN_CLASS) != null && !plugIn.getSettingFile().equals(getValue(PLUGIN_CLASS))) {
			int index = location.lastIndexOf('/');
			String name = location.substring(index+1);
			return (new AddPanelAction(getModel(),
				"PanelArguments=\"Location=" + location + "\",PanelClass=" +
				getValue(PLUGIN_CLASS) + ",PanelTabName=" + name)).perform(actionEvent);
		}
		else {
			LocationLoader locationLoader =
				new LocationLoader(plugIn, location);
			locationLoader.load();
			return true;
		}
	}

	public VectorMap getMap() {
		String map = ((String)getValue( MAP));
		// Roots are listed again on each call, so the list follows the drives present at that
		// moment.
		if(map.equals( ROOTS)) {
			File[] roots = File.listRoots();
			VectorMap vectorMap = new VectorMap( map);
			for (int i = 0; i < roots.length; i++) {
				vectorMap.addElement(roots[i].getPath());
			}
			return vectorMap;
		}
		else if(isTrue( HISTORIC) || map.equals( HISTORIC)) {
			return getPlugIn().getHistoric();
		}
		else if(isTrue( PARENTS) || map.equals( PARENTS)) {
				VectorMap parents = new VectorMap( map);
				try {
					// A panel without a location, such as a component panel, has no parents.
					FileObject location = getPlugIn().getCurrentLocation();
					FileObject parent = location == null ? null : location.getParent();
					// The loop climbs until getParent returns null, adding the nearest parent
					// first and the root last.
					while(parent != null)	{
						parents.addElement(
								ParserUtil.toVisibleURL(parent));
						parent = parent.getParent();
					}
				}
				catch (Exception ex) {
					// On an error the message is shown, and the parents collected so far are still
					// returned.
					UiUtil.showError(ex,
							getModel());
				}
				return parents;
		}
		else if( isTrue( PLUGIN_BOOKMARK) || map.equals( PLUGIN_BOOKMARK)) {
			// The bookmark key is rebuilt as "PlugInBookmark>" plus the class or plug-in name plus
			// " Bookmarks", then looked up in the stored properties below.
			if(getValue( PLUGIN_CLASS) != null)
				map = PLUGIN_BOOKMARK + ">" + getValue( PLUGIN_CLASS) + " " + "Bookmarks";
			else {
				String	name = getPlugIn().getParam( "Name");
				map = PLUGIN_BOOKMARK + ">" + name + " " + "Bookmarks";
			}
		}
		VectorMap vectorMap =
				getGlobalModel().getRsc().getProperties().getParamMap(
				map, true);
		return vectorMap;
	}
}

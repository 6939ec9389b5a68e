package drarozo.actions;

import drarozo.model.AppModel;

import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs.FileObject;

/**
 * <p>Add the given bookmark, or else the selected files, to a Bookmark list.</p>
 */
public class AddBookmarkAction extends BaseAction {

	// Bookmark to present to the user
	public final static String BOOKMARK = "Bookmark";
	// Name of the Bookmark map to get or to create
	public final static String BOOKMARK_KEY = "BookmarkKey";
	// True if the Bookmark is a TextField Bookmark
	public final static String TEXTFIELD_BOOKMARK = "TextFieldBookmark";
	// True if the Bookmark is a Historic feature in a TextField
	public final static String TEXTFIELD_HISTORIC = "TextFieldHistoric";
	// True if the Bookmark is for a given PlugIn (named after the PlugIn)
	public final static String PLUGIN_BOOKMARK = "PlugInBookmark";

	/**
	 * Construct an AddBookmarkAction with default data properties.
	 */
	public AddBookmarkAction(AppModel model) {
		this(model, "Default=Add Bookmark...");
	}

	/**
	 * Construct an AddBookmarkAction with the given bookmark data.
	 */
	public AddBookmarkAction(AppModel model, String bookmarkData) {
		super(model);
		putValue("IconName", "AddBookmark");
		init(bookmarkData);
	}

	// Execute the given action and return true if everything was OK
	protected boolean perform(ActionEvent e) {
		String bookmark = (String) getValue(BOOKMARK);
		String key = (String) getValue(BOOKMARK_KEY);
		VectorMap bookmarkMap = null;
		if (isTrue(TEXTFIELD_HISTORIC)) {
			VectorMap map = getGlobalModel().getRsc().getProperties()
				.getParamMap(TEXTFIELD_HISTORIC, true);
			bookmarkMap = map.getVectorMapFor(key);
			if (bookmarkMap == null) {
				bookmarkMap = new VectorMap(key, TEXTFIELD_HISTORIC);
				map.addElement(bookmarkMap);
				getGlobalModel().getRsc().getProperties()
					.setParamMap(map, true);
			}
			// Remove the elements above the length
			int elements = Integer.parseInt(getGlobalModel().getParam("HistoricLength"));
			// Removes only the element at index HistoricLength, once per call; since each call
			// inserts one entry, the list settles at HistoricLength+1 entries.
			if (bookmarkMap.size() > elements)
				bookmarkMap.removeElementAt(elements);
		} else if (isTrue(TEXTFIELD_BOOKMARK)) {
			VectorMap map = getGlobalModel().getRsc().getProperties()
				.getParamMap(TEXTFIELD_BOOKMARK, true);
			bookmarkMap = map.getVectorMapFor(key);
			if (bookmarkMap == null) {
				bookmarkMap = new VectorMap(key, TEXTFIELD_BOOKMARK);
				map.addElement(bookmarkMap);
				getGlobalModel().getRsc().getProperties()
					.setParamMap(map, true);
			}
		} else if (isTrue(PLUGIN_BOOKMARK)) {
			// Plugin bookmarks are keyed by the plugin name, and the BookmarkKey value is ignored.
			key = getPlugIn().getParam("Name") + " Bookmarks";
			VectorMap map = getGlobalModel().getRsc().getProperties()
				.getParamMap(PLUGIN_BOOKMARK, true);
			bookmarkMap = map.getVectorMapFor(key);
			if (bookmarkMap == null) {
				bookmarkMap = new VectorMap(key, PLUGIN_BOOKMARK);
				map.addElement(bookmarkMap);
				getGlobalModel().getRsc().getProperties()
					.setParamMap(map, true);
			}
		} else {
			bookmarkMap = getGlobalModel().getRsc().getProperties().getParamMap("Bookmark", true);
		}
		// With no bookmark value set, every selected file is bookmarked; the last one in the
		// selection ends up first.
		if (bookmark == null) {
			FileObject[] files = getPlugIn().getSelectedFiles(true);
			for (int i = 0; i < files.length; i++)
				addBookmark(bookmarkMap, key, ParserUtil.toVisibleURL(files[i]));
		} else {
			addBookmark(bookmarkMap, key, bookmark);
		}
		getGlobalModel().getRsc().getProperties()
			.setParamMap(bookmarkMap, true);
		// Notify the listeners that the bookmarks changed
		getGlobalModel().getPropSupport().firePropertyChange(
			bookmarkMap.getFullName(), null, bookmarkMap);
		return true;
	}

	/**
	 * Add a Bookmark to the map.
	 */
	public void addBookmark(VectorMap bookmarkMap, String key, String bookmark) {
		// Moves an existing entry to the front instead of adding it twice, so the list stays most
		// recent first without duplicates.
		int pos = bookmarkMap.indexOf(bookmark);
		if (pos != -1)
			bookmarkMap.removeElementAt(pos);
		bookmarkMap.insertElementAt(bookmark, 0);
	}

	/**
	 * Set a Bookmark for the given key.
	 */
	public void setBookmark(String key, String value) {
		putValue(BOOKMARK_KEY, key);
		putValue(BOOKMARK, value);
	}
}

/*
 * Asks the user for an Ant-style pattern, matches it case-insensitively against a local replica of
 * the current location, and shows the matching files in the directory table panel. The matches
 * stay available through getFoundFiles until the next search.
 */
package drarozo.ant;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.search.FileSearchResult;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.tools.ant.DirectoryScanner;

/**
 * An action to search files below the current location
 */

public class SearchFileAction extends BaseAction {

	public static final String DIRECTORY = "Directory";

	public static final String PATTERN = "Pattern";

	private String[] foundFiles;

	public SearchFileAction(final AppModel model, final String name) {
		super(model);
		init(name);
	}

	/**
	 * Performs the action
	 * 
	 */
	protected boolean perform(final ActionEvent ev) throws IOException {
		final String startDir = (String) getValue(DIRECTORY);
		final String pattern = (String) getValue(PATTERN);

		final InputField phrase = new InputField("Search Files", "pattern", "text", "**/*");

		final InputDialog inputDialog = new InputDialog(getModel(), "Search Files", phrase);
		UiUtil.showDialog(inputDialog, getModel().getMainFrame());
		// Cancel ends the action with false and leaves foundFiles as the previous search set it.
		if (inputDialog.hasCanceled()) {
			return false;
		}

		final String patt = inputDialog.getValue("pattern");

		final FileObject current = getPlugIn().getCurrentLocation();
		// DirectoryScanner works only on java.io.File, so the location and its contents are
		// replicated to a local folder first.
		final File f = current.getFileSystem().replicateFile(current, Selectors.SELECT_ALL);
		final String dir = f.getAbsolutePath();

		final DirectoryScanner ds = new DirectoryScanner();
		ds.setBasedir(dir);
		ds.setCaseSensitive(false);
		ds.setIncludes(new String[] { patt });
		ds.scan();
		foundFiles = ds.getIncludedFiles();

		final FileObject[] matches = new FileObject[foundFiles.length];
		for (int i = 0; i < foundFiles.length; i++) {
			// The scanner returns paths relative to the replica's root, so each one is resolved
			// against the original location to name the file in its own file system, e.g.
			// sub/a.txt below the current folder.
			matches[i] = current.resolveFile(foundFiles[i]);
		}
		final FileSearchResult res = new FileSearchResult(current, matches);
		final DirectoryTablePanel panel = (DirectoryTablePanel) getPlugIn().getPanel();
		panel.getUpdater().update(res);
		return true;
	}

	public String[] getFoundFiles() {
		return foundFiles;
	}

}

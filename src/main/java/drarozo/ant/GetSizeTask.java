/*
 * Ant task that adds up the byte lengths of every file selected by its nested filesets and stores
 * the total, formatted for the default locale, in the required property.
 */
package drarozo.ant;

import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

/**
 * Get the size of selected files
 */

public class GetSizeTask extends MatchingTask {

	private String property;

	private String[] foundFiles;

	protected Vector filesets = new Vector();

	public void setProperty(final String property) {
		this.property = property;
	}

	public void addFileset(final FileSet set) {
		filesets.addElement(set);
	}

	public void execute() {
		if (property == null) {
			throw new BuildException("A property must be specified.");
		}
		// Without a project, as when the task is created outside a build, a fresh initialised
		// Project is used.
		if (getProject() == null) {
			project = new Project();
			project.init();
		}
		long size = 0;
		for (int i = 0; i < filesets.size(); i++) {
			final FileSet fs = (FileSet) filesets.elementAt(i);
			final DirectoryScanner ds = fs.getDirectoryScanner(getProject());
			// foundFiles is replaced for each fileset, so getFoundFiles returns only the last
			// fileset's matches.
			foundFiles = ds.getIncludedFiles();
			for (int j = 0; j < foundFiles.length; j++) {
				final File f = new File(ds.getBasedir(), foundFiles[j]);
				size += f.length();
			}
		}
		// For example 1234567 becomes "1,234,567" in an English locale; setNewProperty leaves an
		// already set property unchanged.
		getProject().setNewProperty(property, NumberFormat.getInstance().format(size));

	}

	public String[] getFoundFiles() {
		return foundFiles;
	}
}

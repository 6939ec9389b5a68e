/*
 * Ant task that copies files from non-local file systems, resolved through Commons VFS, into a
 * local directory whose path it publishes in a project property. execute checks the if/unless
 * properties, then takes either the single file attribute or each entry of the includes list under
 * srcdir, and hands every existing non-local match to extract. extract picks or creates the
 * destination directory, copies the file with its modification time, and can start a FileMonitor
 * that copies later edits back.
 */
package drarozo.ant;

import java.io.File;
import java.io.IOException;

import drarozo.misc.StringUtil;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

public class ExtractTask extends Task {

	private String srcDir;

	private String includes;

	private String file;

	private boolean allDirectory;

	private boolean overwrite;

	private String destDirProperty;

	private String ifProperty;

	private String unlessProperty;

	private String monitor;

	public void setSrcdir(final String srcdir) {
		srcDir = srcdir;
	}

	public void setIncludes(final String includes) {
		this.includes = includes;
	}

	public void setFile(final String file) {
		this.file = file;
	}

	public void setAlldirectory(final boolean alldir) {
		allDirectory = alldir;
	}

	public void setOverwrite(final boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setDestdirproperty(final String destdir) {
		destDirProperty = destdir;
	}

	public void setMonitor(final String monitor) {
		this.monitor = monitor;
	}

	public void setIf(final String prop) {
		ifProperty = prop;
	}

	public void setUnless(final String prop) {
		unlessProperty = prop;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() {
		// Runs only when the if property is set and the unless property is not; only whether they
		// exist matters, not their values.
		if (ifProperty != null) {
			final String propertyValue = getProject().getProperty(ifProperty);
			if (propertyValue == null) {
				return;
			}
		}
		if (unlessProperty != null) {
			final String propertyValue = getProject().getProperty(unlessProperty);
			if (propertyValue != null) {
				return;
			}
		}
		FileObject fileObject = null;
		if (srcDir != null) try {
			// A srcdir on the "file" scheme is already local, so nothing is extracted. A resolve
			// failure, or no srcdir, is ignored and the checks below decide.
			if (VFS.getManager().resolveFile(srcDir).getName().getScheme().equals("file")) {
				return;
			}
		} catch (final IOException e1) {/* ignore */
		}
		// The file attribute is used unless both srcdir and includes are given; with neither route
		// available the build fails.
		if (srcDir == null || includes == null) {
			if (file == null) {
				throw new BuildException("The attribute file or srcdir or includes is missing.");
			}
			try {
				fileObject = VFS.getManager().resolveFile(file);
				if (!fileObject.exists() || fileObject.getName().getScheme().equals("file")) {
					return;
				}
				extract(fileObject);
			} catch (final IOException e) {
				throw new BuildException("The file " + file + " can't be found.", e);
			}
		} else {
			String file;
			// Entries may be wrapped in double quotes, which are stripped, so "my file.zip" with
			// its quotes becomes my file.zip.
			final String[] files = StringUtil.split(includes, ",");
			for (int i = 0; i < files.length; i++) {
				fileObject = null;
				if (files[i].startsWith("\"") && files[i].endsWith("\"")) {
					file = files[i].substring(1, files[i].length() - 1);
					files[i] = file;
				} else {
					file = files[i];
				}
				try {
					// The entry is first resolved relative to srcdir; if that throws, it is
					// retried as a name on its own, and only that second failure fails the build.
					fileObject = VFS.getManager().resolveFile(srcDir + "/" + files[i]);
				} catch (final IOException e1) {/* ignore this error */
				}
				if (fileObject == null) {
					try {
						fileObject = VFS.getManager().resolveFile(file);
					} catch (final IOException e) {
						throw new BuildException("The file " + srcDir + "/" + files[i] + " can't be found.", e);
					}
				}
				try {
					if (fileObject.exists() && !fileObject.getName().getScheme().equals("file")) {
						extract(fileObject);
					}
				} catch (final IOException e) {
					throw new BuildException("The file " + fileObject.getName() + " can't be extracted.", e);
				}
			}
		}
	}

	/**
	 * Copies the file into the destination directory and optionally monitors
	 * the copy for changes.
	 */
	public void extract(final FileObject fileObject) {
		File destDirAsFile = null;
		// The first extract in a project picks a new temporary name under the system temp folder
		// and stores it with setNewProperty, so later extracts in the same project reuse that
		// directory.
		if (getProject().getProperty(destDirProperty) == null) {
			destDirAsFile = FileUtils.newFileUtils().createTempFile("ac-", "", null);
			getProject().setNewProperty(destDirProperty, destDirAsFile.getAbsolutePath());
		} else {
			destDirAsFile = new File(getProject().getProperty(destDirProperty));
		}
		if (!destDirAsFile.exists()) {
			destDirAsFile.mkdirs();
			// deleteOnExit removes entries in reverse order of registration, so files registered
			// later are deleted before this directory, which can then be removed once empty.
			destDirAsFile.deleteOnExit();
		}
		final File file = new File(destDirAsFile, fileObject.getName().getBaseName());
		// An existing copy is kept when overwrite is false, and in that case no monitor is started
		// either.
		if (file.exists() && !overwrite) {
			return;
		}
		try {
			final FileObject desFile = VFS.getManager().toFileObject(file);
			desFile.copyFrom(fileObject, Selectors.SELECT_SELF);
			desFile.getContent().setLastModifiedTime(fileObject.getContent().getLastModifiedTime());
		} catch (final IOException e) {
			throw new BuildException("The file " + fileObject + " can't be extracted.", e);
		}
		file.deleteOnExit();
		if (monitor != null) {
			try {
				// monitor is a number of seconds; "5" gives a check every 5000 ms.
				new FileMonitor(fileObject, file, Integer.parseInt(monitor) * 1000).start();
			} catch (final NumberFormatException e) {
				throw new BuildException(monitor + " is not a valid number for the monitor.", e);
			}
		}
	}
}

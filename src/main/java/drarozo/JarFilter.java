package drarozo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter to get all the Jars present in the lib directories.
 */
final class JarFilter implements FilenameFilter {
	public boolean accept (File directory, String name) {
		// Case-insensitive, so ".JAR" files are accepted too.
		return (name.toLowerCase().endsWith(".jar"));
	}
}

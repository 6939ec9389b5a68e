/*
 * Ant task that hands every file and directory selected by its nested filesets to a
 * LocationResolver, which it starts before adding anything.
 */
package drarozo.ant;

import java.io.File;
import java.util.Vector;

import drarozo.model.LocationResolver;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

/**
 * A task that maps delete request to the recycle bin
 *  
 */

public class RecycleBinTask extends MatchingTask {

    protected Vector filesets = new Vector();

    public void addFileset(final FileSet set) {
        filesets.addElement(set);
    }

    public void execute() {
        // Without a project, a fresh initialised Project is created so the filesets can still be
        // scanned.
        if (getProject() == null) {
            project = new Project();
            project.init();
        }

        final LocationResolver locationResolver = new LocationResolver();
        locationResolver.start();

        for (int i = 0; i < filesets.size(); i++) {
            final FileSet fs = (FileSet) filesets.elementAt(i);
            final DirectoryScanner ds = fs.getDirectoryScanner(getProject());

            // Files of a fileset are added before its directories, so each directory is passed
            // after the files it contained.
            final String[] f = ds.getIncludedFiles();
            for (int j = 0; j < f.length; j++) {
                final File file = new File(ds.getBasedir(), f[j]);
                locationResolver.add(file);
            }
            final String[] dirs = ds.getIncludedDirectories();
            // Directories go in reverse scan order, so one scanned before its subdirectories is
            // added after them; directories no longer present are skipped.
            for (int j = dirs.length - 1; j >= 0; j--) {
                final File file = new File(ds.getBasedir(), dirs[j]);
                if (file.exists()) {
                    locationResolver.add(file);
                }
            }
        }
    }
}

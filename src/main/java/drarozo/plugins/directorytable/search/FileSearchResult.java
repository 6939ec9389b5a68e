/*
 * Pairs the location a search started from with the files it found. DirectoryTableUpdater.update
 * lists the found files and shows the location above the table.
 */
package drarozo.plugins.directorytable.search;

import org.apache.commons.vfs.FileObject;

/**
 * The files that a search found below a location.
 */
public class FileSearchResult {

    private FileObject location;
    private FileObject[] found;

    public FileSearchResult(FileObject location, FileObject[] found) {
        this.location = location;
        this.found = found;
    }

    public FileObject getLocation() {
        return location;
    }

    public FileObject[] getFound() {
        return found;
    }
}

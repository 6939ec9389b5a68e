/*
 * Ranks Commons VFS entries for a file listing: the constructor parses the sort key once, then
 * compare checks the types, applies the key and negates the result when reversed.
 */
package drarozo.misc;

import java.util.Comparator;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * Orders files by Name (ignoring case), Date or Size; a leading '-' reverses the order, "-Date"
 * puts the newest first. Folders always come before files.
 */
public class FileSortComparator implements Comparator {

    private String key;
    private boolean reverse;

    public FileSortComparator(String sortKey) {
        reverse = sortKey.startsWith("-");
        // For "-Size", reverse is true and key becomes "Size"; an unknown key such as "Type" falls
        // through to name order.
        key = reverse ? sortKey.substring(1) : sortKey;
    }

    public int compare(Object first, Object second) {
        FileObject file1 = (FileObject) first;
        FileObject file2 = (FileObject) second;
        try {
            boolean folder1 = file1.getType() == FileType.FOLDER;
            boolean folder2 = file2.getType() == FileType.FOLDER;
            // This returns before the reversal, so folders lead even in "-Date" order.
            if (folder1 != folder2)
                return folder1 ? -1 : 1;
            int order;
            // Two folders sorted by Size compare by name, since the size branch requires a
            // non-folder.
            if (key.equals("Date"))
                order = Long.compare(file1.getContent().getLastModifiedTime(), file2.getContent().getLastModifiedTime());
            else if (key.equals("Size") && !folder1)
                order = Long.compare(file1.getContent().getSize(), file2.getContent().getSize());
            else
                order = file1.getName().getBaseName().compareToIgnoreCase(file2.getName().getBaseName());
            return reverse ? -order : order;
        } catch (FileSystemException e) {
            // If a type or content cannot be read, the pair counts as equal.
            return 0;
        }
    }
}

package drarozo.misc;

import java.util.StringTokenizer;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * Decides which files to include as part of a copy, move or delete operation.
 * Only files with the given extensions (or names ending with the given extensions) will be taken into account.
 * Only the top level below the base folder is scanned.

 */
public class ExtensionFileSelector implements FileSelector {
    /**
     * Extensions are kept in lower case. "<dir>" is a marker meaning any folder.
     */
    private String[] extensions;

    /**
     * Initialise the file selector with the given extension or extensions.<BR>
     * A file or directory will be selected if its name ends with one of the given extensions
     * (case insensitive).<BR>
     *
     * @param extensionList one or more extensions that decide whether a file or directory shall be taken into account.
     * File or directory names must end with exactly on of the Strings in the extensionList
     * in order to be accepted by the file selector.
     * The extensions are separated by commas, spaces or semicolons, e.g.
     * "java, class, jar". A leading "*" is ignored.
     *
     */
    public ExtensionFileSelector(String extensionList) {
        StringTokenizer st = new StringTokenizer(extensionList, ", ;");
        // The array is sized before tokens are consumed, so every slot is filled. An empty list
        // gives a selector that matches nothing.
        this.extensions = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            // this makes sure that tokens such as "*.xls" can also be processed
            if (token.startsWith("*")) {
                token = token.substring(1);
            }
            this.extensions[i] = token.toLowerCase();
            i++;
        }
    }

    public ExtensionFileSelector(FileObject file) throws FileSystemException {
        this.extensions = new String[1];
        // A folder gives the "<dir>" marker, so it selects the folders beside it instead of files
        // with an extension.
        if (file.getType()==FileType.FOLDER)
            this.extensions[0]="<dir>";
        else
            this.extensions[0]=file.getName().getExtension().toLowerCase();
    }

    public boolean traverseDescendents(FileSelectInfo info) {
        // Only the base folder is entered, not its subfolders.
        return (info.getDepth() < 1);
    }

    public boolean includeFile(FileSelectInfo info) throws FileSystemException {
        String name = info.getFile().getName().getBaseName().toLowerCase();
        for (int i = 0; i < this.extensions.length; i++) {
            if (this.extensions[i].equals("<dir>") && info.getFile().getType()==FileType.FOLDER) {
                return true;
            } else if (name.endsWith(this.extensions[i])) {
                return true;
            }
        }
        return false;
    }
}

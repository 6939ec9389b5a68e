/*
 * Completes the last word of the terminal's last line with a file name. The word is resolved
 * against the current location, and its folder part is searched for entries starting with the
 * rest. The unmatched tail of the first match is appended, followed by a separator for folders.
 */
package drarozo.plugins.shells;

import drarozo.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

public class CompletionAction extends BaseAction {

    public CompletionAction(ShellPlugIn plugin, String parameters) {
        super(plugin);
        init(parameters);
    }

    public boolean perform(ActionEvent e) throws FileSystemException {
        ShellPlugIn plugIn = (ShellPlugIn) getPlugIn();

        String currentLine = plugIn.getTerminal().getLastLine();
        String currentCommand = currentLine;
        int space = currentLine.lastIndexOf(' ');
        // Only the text after the last space is completed; a line with no space is taken whole.
        if (space!=-1) currentCommand = currentLine.substring(space+1);

        FileObject currentLocation = getPlugIn().getCurrentLocation();

        // A word that does not start with the file system root name is taken as relative and
        // prefixed with the current location's path and a separator.
        if (!currentCommand.startsWith(currentLocation.getFileSystem().getRoot().getName().getBaseName())) 
            currentCommand = currentLocation.getName().getPath()+"/"+currentCommand;

        int lastIndex = currentCommand.lastIndexOf("/"); //$NON-NLS-1$

        // For "/home/docs/re", baseDir is "/home/docs/" and baseFile is "re".
        String baseDir = currentCommand.substring(0,lastIndex+1);
        String baseFile = currentCommand.substring(lastIndex+1);

        FileObject file = currentLocation.resolveFile(baseDir);

        FileObject[] filteredFiles = file.findFiles(new CompletionFileSelector(this,baseFile));
        if (filteredFiles.length>0) {
            FileObject complete = filteredFiles[0];
            // Only the characters after the typed prefix are appended, so "re" matching
            // "readme.txt" adds "adme.txt".
            String name = complete.getName().getBaseName().substring(baseFile.length());
            plugIn.getTerminal().appendText(name);
            if (complete.getType()==FileType.FOLDER) {
                plugIn.getTerminal().appendText(File.separator);
            }
        }

        // Returns false when nothing matches, and the line is then left as it was.
        return filteredFiles.length>0;
    }
}

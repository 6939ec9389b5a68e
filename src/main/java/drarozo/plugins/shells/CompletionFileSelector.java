package drarozo.plugins.shells;

import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;

class CompletionFileSelector implements FileSelector {

    String prefix;

    private final CompletionAction action;

    public CompletionFileSelector(CompletionAction action, String prefix) {
        this.action = action;
        this.prefix = prefix;
    }

    /**
     * Matches entries whose base name starts with the prefix; an empty prefix matches every entry.
     */
    public boolean includeFile(FileSelectInfo fileSelectInfo) {
        return fileSelectInfo.getFile().getName().getBaseName().startsWith(prefix);
    }

    /**
     * Never descends into subfolders.
     */
    public boolean traverseDescendents(FileSelectInfo fileSelectInfo) {
        return false;
    }
}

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
     * The folder searched is not one of its entries.
     */
    public boolean includeFile(FileSelectInfo fileSelectInfo) {
        return fileSelectInfo.getDepth() > 0 && fileSelectInfo.getFile().getName().getBaseName().startsWith(prefix);
    }

    /**
     * Lists the folder searched but never descends into its subfolders.
     */
    public boolean traverseDescendents(FileSelectInfo fileSelectInfo) {
        return fileSelectInfo.getDepth() == 0;
    }
}

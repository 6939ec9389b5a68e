/*
 * Plug-in of the directory tree, built like any PlugIn from its settings file and arguments.
 */
package drarozo.plugins.directorytree;

import drarozo.model.GlobalModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import org.apache.commons.vfs.FileObject;

/**
 * The plug-in of the directory tree: the folders below a root.
 */
public class DirectoryTreePlugIn extends PlugIn {

    public DirectoryTreePlugIn(GlobalModel model, String settingFile, String arguments) throws PlugInException {
        super(model, settingFile, arguments);
    }

    /**
     * Casts the panel, so createPanel must already have built a DirectoryTreePanel. The selection
     * holds folders alone.
     */
    public FileObject[] getSelectedFiles(boolean fileOnly) {
        return ((DirectoryTreePanel) getPanel()).getSelectedFiles();
    }
}

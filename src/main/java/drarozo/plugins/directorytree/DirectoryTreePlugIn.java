package drarozo.plugins.directorytree;

import drarozo.model.GlobalModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import java.io.IOException;

import org.apache.commons.vfs.FileObject;

/**
 * The plug-in of the directory tree: the folders below a root. Without a Location it starts in
 * the working folder.
 */
public class DirectoryTreePlugIn extends PlugIn {

    public DirectoryTreePlugIn(GlobalModel model, String settingFile, String arguments) throws PlugInException {
        super(model, settingFile, arguments);
        if (getCurrentLocation() == null) {
            try {
                setNewLocation(LocationResolver.resolve("<user.dir>", this));
            } catch (IOException e) {
                throw new PlugInException("The working folder can't be opened.", e);
            }
        }
    }

    public FileObject[] getSelectedFiles(boolean fileOnly) {
        return ((DirectoryTreePanel) getPanel()).getSelectedFiles();
    }
}

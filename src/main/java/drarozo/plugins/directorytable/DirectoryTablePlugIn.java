package drarozo.plugins.directorytable;

import drarozo.model.GlobalModel;
import drarozo.model.LocationResolver;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import java.io.IOException;

import org.apache.commons.vfs.FileObject;

/**
 * The plug-in of the directory table: a table of the files of one folder. Without a Location it
 * starts in the working folder.
 */
public class DirectoryTablePlugIn extends PlugIn {

    public DirectoryTablePlugIn(GlobalModel model, String settingFile, String arguments) throws PlugInException {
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
        return ((DirectoryTablePanel) getPanel()).getSelectedFiles();
    }
}

package drarozo.plugins.directorytable;

import drarozo.model.GlobalModel;
import drarozo.plugins.PlugIn;
import drarozo.plugins.PlugInException;

import org.apache.commons.vfs.FileObject;

/**
 * The plug-in of the directory table: a table of the files of one folder.
 */
public class DirectoryTablePlugIn extends PlugIn {

    public DirectoryTablePlugIn(GlobalModel model, String settingFile, String arguments) throws PlugInException {
        super(model, settingFile, arguments);
    }

    public FileObject[] getSelectedFiles(boolean fileOnly) {
        // The ViewPanel setting must name DirectoryTablePanel for this cast to work. fileOnly is
        // not used.
        return ((DirectoryTablePanel) getPanel()).getSelectedFiles();
    }
}

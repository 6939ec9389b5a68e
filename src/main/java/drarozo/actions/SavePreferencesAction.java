package drarozo.actions;

import drarozo.misc.VectorProperties;
import drarozo.model.AppModel;
import drarozo.model.Resource;
import drarozo.plugins.PanelGroup;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * This action saves a settings file
 * The name of the settingsfile is taken from the FileName property. If this is
 * not set, a save-dialog is used to determine the filename.
 * In the case of a save-dialog a ".ini" file is proposed as a name to
 * save to. With the argument
 * "FileName=<filename>" the name of the file to save to can be specified.
 */

public class SavePreferencesAction extends BaseAction {
	public static final String FILE_NAME = "FileName";

	public SavePreferencesAction(AppModel pm) {
		this(pm, "Default=Save Configuration...");
	}

   	public SavePreferencesAction(AppModel pm, String param) {
   		super(pm);
		init(param);
   	}

    protected boolean perform(ActionEvent ae) throws IOException {
		// A FileName value skips the save dialog.
		String fn =(String)getValue( FILE_NAME);
		if (fn == null) {
			fn = getFileName();
			// Cancel was chosen
			if(fn == null) return false;
		}
		PanelGroup panelGroup=getGlobalModel().getUi().getPluginPanel();
		panelGroup.storeLayout();

		// This drops the last four characters, the ".ini" extension: "C:/cfg/work.ini" gives
		// "C:/cfg/work". A name shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String settingFile = fn.substring( 0, fn.length()-4);
		VectorProperties iniFile = new VectorProperties();
		// The resource copy is loaded, given the new SettingFile and written to DraroZo.ini
		// in the working directory.
		InputStream in = getModel().getRsc().getStream( "DraroZo.ini");
		try {
			iniFile.load(in);
		} finally {
			in.close();
		}

		iniFile.setProperty( "SettingFile", settingFile);
		FileOutputStream fos = new FileOutputStream(Resource.getFile("DraroZo.ini"));
		try {
			iniFile.store(fos, "");
		} finally {
			fos.close();
		}
		// The settings also get the new SettingFile before they are stored, so the saved file
		// names itself.
		getGlobalModel().getProperties().setProperty( "SettingFile", settingFile);
		fos = new FileOutputStream(Resource.getFile(fn));
		try {
			getGlobalModel().getProperties().store(fos, "");
		} finally {
			fos.close();
		}
      return true;
   }

	/**
	 * @return the chosen file name, or null when canceled
	 */
	public String getFileName() {
		final String EXT = ".ini";
		JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
		// This proposes the current SettingFile plus ".ini" when that file exists, otherwise
		// DraroZo.ini.
		File file = Resource.getFile( getModel().getGlobalModel().getParam( "SettingFile") + EXT);
		if(!file.exists()){
			file = Resource.getFile( "DraroZo" + EXT);
		}
		fileChooser.setSelectedFile( file);
		fileChooser.setDialogTitle(
			 (String)getValue(Action.SHORT_DESCRIPTION));
		fileChooser.setFileFilter(new ExtensionFileFilter(EXT));
		if (fileChooser.showSaveDialog( getGlobalModel().getMainFrame()) ==
			 JFileChooser.CANCEL_OPTION) {

			// cancel is choosen
			return null;
		}
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();

		// A name that does not end in ".ini" gets it.
		if (!fileChooser.getSelectedFile().getName().endsWith(EXT)) {
			fileName += EXT;
		}
		return fileName;
	}
}

/*
 * Dispatches on the Type value given in the action's arguments, with one branch per type constant.
 * Most branches open a dialog, window, help panel or browser page. The copy branches put the
 * selected files' names or paths on the system clipboard. The parameter branches add or remove
 * global settings. A Type that matches no branch does nothing, and perform returns true for every
 * branch except where a branch returns early.
 */
package drarozo.actions;

import drarozo.misc.BrowserControl;
import drarozo.misc.ParserUtil;
import drarozo.misc.VectorMap;
import drarozo.model.AppModel;
import drarozo.ui.MainPanel;
import drarozo.ui.OptionsDialog;
import drarozo.ui.PanelCloner;
import drarozo.ui.UiUtil;
import drarozo.ui.component.AboutDialog;
import drarozo.ui.component.BaseDialog;
import drarozo.ui.component.MemoryMonitor;
import drarozo.ui.component.RegisterDialog;
import drarozo.ui.component.TipOfTheDayDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.JFrame;

import org.apache.commons.vfs.FileObject;

/**
 * This action performs one of several simple tasks.
 *
 * The action type is set by the parameter Type.
 *
 * <table>
 * <tr>
 * <td>Class</td><td>SimpleAction</td>
 * </tr><tr>
 * <td>Arguments</td><td>Type=About</td>
 * </tr><tr>
 * <td></td><td></td>
 * </tr><tr>
 * <td>Class</td><td>SimpleAction</td>
 * </tr><tr>
 * <td>Arguments</td><td>Type=Index</td>
 * </tr>
 * </table>
 */
public class SimpleAction extends BaseAction {

	/** key for ACTION_TYPE param*/
	public static final String ACTION_TYPE = "Type";
	/** the constant define the about action type*/
	public static final String ABOUT_ACTION = "About";
	/** the constant define the help action type*/
	public static final String HELP_ACTION = "Index";
	/** the constant define the help online action type*/
	public static final String HELP_ONLINE_ACTION = "HelpOnline";
	/** the constant define the genOptions action type*/
	public static final String GEN_OPTIONS_ACTION = "GenOptions";
	/** the constant define the memory action type*/
	public static final String MEMORY_ACTION = "Memory";
	/** the constant defining the ShowConsole type*/
	public static final String SHOW_CONSOLE_ACTION = "ShowConsole";
	/** the constant defining the Clone type*/
	public static final String CLONE_ACTION = "Clone";
	/** the constant defining the Copy File Names*/
	public static final String COPY_FILENAMES_ACTION = "CopyFileNames";
	/** the constant defining the Copy File Paths*/
	public static final String COPY_FILEPATHS_ACTION = "CopyFilePaths";
	/** the constant defining the Clearing historics*/
	public static final String CLEAR_HISTORICS = "ClearHistorics";
	public static final String BROWSE = "Browse";
	public static final String REGISTER = "Register";
	public static final String ADD_PARAM = "AddParam";
	public static final String REMOVE_PARAM = "RemoveParam";
	public static final String PARAM_NAME = "ParamName";
	public static final String PARAM_VALUE = "ParamValue";
	public static final String SHOW_TIP_OF_THE_DAY = "ShowTipOfTheDay";
	public static final String COPY_SEPARATOR = "CopySeparator";

	/**
	 * The constructor object.
	 *
	 * @param pm the model
	 * @param param String
	 */
	public SimpleAction(AppModel pm, String param) {
		super(pm);
		init(param);
   }

	/**
	 * perform
	 *
	 * @param actionEvent ActionEvent
	 */
	protected boolean perform(ActionEvent actionEvent) {
		// Type is read from the values set by init, so the arguments decide which branch runs.
		String type = (String)getValue(ACTION_TYPE);
		if(type.equals(ABOUT_ACTION)) {
			UiUtil.showCentered(new AboutDialog( getModel()),
					getGlobalModel().getMainFrame());
		}
		else if(type.equals(GEN_OPTIONS_ACTION)) {
			OptionsDialog optionsDialog = new OptionsDialog( getModel());
			UiUtil.showCentered(optionsDialog,
					getGlobalModel().getMainFrame());
			return optionsDialog.hasCanceled();
		}
		else if(type.equals(SHOW_CONSOLE_ACTION)) try {
				// The console class is found by name, and its static getInstance(AppModel) is
				// called by reflection with this action's model. Any failure in the lookup, the
				// call or the cast only prints a stack trace, and perform still returns true.
				Class antConsoleClass =
					Class.forName( "drarozo.ui.AntConsole");
				Class[] paramTypes = {
					AppModel.class};
				Object[] params = {
					getModel()};
				Method getInstanceMethod =
					antConsoleClass.getDeclaredMethod("getInstance", paramTypes);
				BaseDialog console =
					(BaseDialog)getInstanceMethod.invoke(null, params);
				// The window is shown only when the returned console is not already on screen.
				if(!console.isShowing()) {
					UiUtil.showWindow(console);
				}
			}
		catch (Exception ex)
			{
				ex.printStackTrace();
			}
		else if(type.equals(HELP_ACTION)) {
			(new AddPanelAction(getModel(), new StringBuffer().
					append("PanelArguments=\"").append(
					"Location=").append("<drarozo.jar>")
					.append("drarozo/help/index.html").append(
					"\",WindowMode=true,").append("PanelClass=HTMLViewer").
					toString())).actionPerformed( actionEvent);
		}
		else if(type.equals(HELP_ONLINE_ACTION)) {
			// use the internal browser when configured
			if(getModel().getGlobalModel().getBoolParam(
					"UseInterneBrowser")) {
				(new AddPanelAction(getModel(),
					"PanelArguments=\"Location=http://www.filetool.example/\",WindowMode=true,"
					 + "PanelClass=HTMLViewer")).actionPerformed( actionEvent);
			}
			else {
				// Without the UseInterneBrowser setting, the same page opens in the platform
				// browser instead of an HTMLViewer window.
				BrowserControl.open( "http://www.filetool.example/");
			}

		}
		else if(type.equals(MEMORY_ACTION)){
			MemoryMonitor memoryMonitor =
					new MemoryMonitor();
			UiUtil.showWindow( memoryMonitor);
		}
		else if(type.equals(CLONE_ACTION)){
			PanelCloner panelCloner = new PanelCloner();
      	// The cloner is given a new MainPanel built around it, and this must happen before launch.
      	panelCloner.setMainPanel(new MainPanel(panelCloner, null));
			panelCloner.launch();
		}
		else if(type.equals(COPY_FILENAMES_ACTION) ||
			type.equals(COPY_FILEPATHS_ACTION)) {
			FileObject[] fileObjects = getPlugIn().getSelectedFiles(false);
			// With an empty selection nothing reaches the clipboard and the action reports false.
			if(fileObjects.length == 0) {
				return false;
			}
			// The separator defaults to one space. For example, a.txt, b.txt and c.txt without
			// CopySeparator give "a.txt b.txt c.txt".
			String separator = getValue( COPY_SEPARATOR) == null ? " " :
				(String)getValue( COPY_SEPARATOR) ;
			StringBuffer selectedFiles = new StringBuffer();
			for(int i=0; i < fileObjects.length ; i++ ) {
				// The separator goes before every entry except the first, so there is none at
				// either end.
				if(i > 0)
					selectedFiles.append( separator);
				// CopyFileNames copies only the base name of each file; CopyFilePaths copies its
				// full visible URL.
				if(type.equals(COPY_FILENAMES_ACTION))
					selectedFiles.append(fileObjects[i].getName().getBaseName());
				else
					selectedFiles.append(ParserUtil.toVisibleURL(fileObjects[i]));
			}
			StringSelection stringSelection = new
				StringSelection(selectedFiles.toString());
      	Clipboard clipboard =
				Toolkit.getDefaultToolkit().getSystemClipboard();
      	// A null owner means no callback is made when another program later replaces the clipboard
      	// contents.
      	clipboard.setContents(stringSelection, null);
		}
		else if( type.equals( CLEAR_HISTORICS)) {
			// A new VectorMap named TextFieldHistoric is stored in place of the saved one under
			// that name.
			VectorMap vectorMap = new VectorMap( "TextFieldHistoric");
			getModel().getGlobalModel().getRsc().getProperties().setParamMap(
				vectorMap, true);
		}
		else if( type.equals( BROWSE)) {
			// The address comes from the Url argument.
			String location =(String)getValue( "Url");
			BrowserControl.open(location);
		}
		else if( type.equals( REGISTER)) {
			// The registration page opens in the platform browser, and then the register dialog is
			// shown over the main frame.
			String location = "http://www.filetool.example/register.html";
			BrowserControl.open(location);
			JFrame mainFrame = getGlobalModel().getMainFrame();
			RegisterDialog registerDialog = new RegisterDialog(mainFrame);
			// The dialog is packed before centering, so its size is known when its position is
			// computed.
			registerDialog.pack();
			UiUtil.showCentered(registerDialog, mainFrame);
			registerDialog.setVisible(true);
		}
		else if(type.equals( ADD_PARAM))		{
			String paramName =(String)getValue( PARAM_NAME);
			String paramValue =(String)getValue( PARAM_VALUE);
			// Added values go through the global model's setParam, while removal below works
			// directly on the resource properties.
			getModel().getGlobalModel().setParam(paramName,paramValue);
		}
		else if(type.equals( REMOVE_PARAM))		{
			String paramName =(String)getValue( PARAM_NAME);
			getModel().getGlobalModel().getRsc().getProperties().remove(paramName);
		}
		else if(type.equals( SHOW_TIP_OF_THE_DAY)) {
			TipOfTheDayDialog dialog = new TipOfTheDayDialog( getModel());
			UiUtil.showCentered(dialog, getGlobalModel().getMainFrame());
		}
		return true;
	}
}

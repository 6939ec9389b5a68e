package drarozo.ant;

import drarozo.model.AppModel;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;

/*
 * This class allow you to define some inputs in ant using a dialog box.
 */
public class DialogInputTask extends Task {
    private Vector inputFields = new Vector();
    private Vector pendingInputs = new Vector();
    private String name = "";
    private AppModel model;
    
    private String ifCondition;
    private String unlessCondition;

    public DialogInputTask() {
        
    }

    public void addInputField(InputField field) {
        this.inputFields.addElement(field);
    }
    
    public void setIf(String property) {
        this.ifCondition = property;
    }
    
    public void setUnless(String property) {
        this.unlessCondition = property;
    }

    public void execute() {

    	// Same if/unless rule as DraroZoActionTask: only whether the property exists matters.
    	if ( (this.ifCondition == null || this.ifCondition.equals("") || getProject().getProperty(this.ifCondition) != null) 
                && (this.unlessCondition == null || this.unlessCondition.equals("") || getProject().getProperty(this.unlessCondition) == null) ) {
    	
	        BuildEvent event = new BuildEvent(this);
	        Vector buildListeners = getProject().getBuildListeners();
	        for (Iterator i = buildListeners.iterator(); i.hasNext();) {
	            BuildListener listener = (BuildListener) i.next();
	            listener.taskStarted(event);
	        }

	        // getInputs returns only these pending fields, not every declared field.
	        pendingInputs.clear();
	        for (int i = 0; i < inputFields.size(); i++) {
	            InputField field = (InputField) inputFields.elementAt(i);
	            // Fields whose property is already set are not asked again
	            if (field.getProperty() == null || getProject().getProperty(field.getProperty()) == null) {
	                pendingInputs.addElement(field);
	            }
	        }
	
	        if (pendingInputs.size() == 0) {
	            // Returns before any model is created, so no frame appears when nothing is asked.
	            return;
	        }
	
	        if (model == null) {
	            this.model = new AntModelFrame();
	        }
	
	        InputDialog dialog = new InputDialog(model, this);
	        UiUtil.showDialog(dialog, model.getMainFrame());
	
	        if (dialog.hasCanceled()) {
	            // Cancelling fails the build.
	            throw new BuildException("Canceled by user.");
	        }
	
	        Hashtable values = dialog.getValues();
	
	        Enumeration keys = values.keys();
	        while (keys.hasMoreElements()) {
	            String key = (String) keys.nextElement();
	            // setNewProperty leaves any property set in the meantime unchanged.
	            getProject().setNewProperty(key, (String) values.get(key));
	        }
    	
    	}
    }

    /*
     * You can add parameters for example in this way:
     * 
     * <InputDialog>
     *  <input property="firstname" prompt="What is your first name?" value="joe"/>
     *  <input property="lastname" prompt="What is your last name?" value="shmoe"/>
     * </InputDialog>
     * 
     */
    public Vector getInputs() {
        return pendingInputs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /*
     * This is for internal use only.
     */
    public void setModel(AppModel model) {
        this.model = model;
    }
}

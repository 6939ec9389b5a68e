/*
 * Ant task that runs an application action from a build file. When its if/unless conditions hold
 * it reports taskStarted to the project's listeners, creates the class named by actionClass
 * through its (AppModel, String) constructor with the arguments string, copies each nested
 * parameter into the action's values and invokes actionPerformed. The model defaults to a new
 * AntModelFrame when none was set through setModel.
 */
package drarozo.ant;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;
import drarozo.ui.UiUtil;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Parameter;

/*
 * Wrap an action to execute it from ant properly.
 */
public class DraroZoActionTask extends Task {

    private Vector parameters = new Vector();
    private String name = "";
    private String actionClass;
    private String arguments = "";
    private AppModel model;
    private String ifCondition;
    private String unlessCondition;

    public DraroZoActionTask() {
        
    }

    public void addParameter(Parameter parameter) {
        this.parameters.addElement(parameter);
    }
    
    public void setIf(String property) {
        this.ifCondition = property;
    }
    
    public void setUnless(String property) {
        this.unlessCondition = property;
    }

    public void execute() {

        // Only whether a property exists matters: if="x" runs even when x is "false", and an empty
        // if or unless is ignored.
        if ( (this.ifCondition == null || this.ifCondition.equals("") || getProject().getProperty(this.ifCondition) != null) 
                && (this.unlessCondition == null || this.unlessCondition.equals("") || getProject().getProperty(this.unlessCondition) == null) ) {

            // Each listener is notified directly here, before the action is created.
            BuildEvent event = new BuildEvent(this);
            Vector buildListeners = getProject().getBuildListeners();
            for (Iterator i = buildListeners.iterator(); i.hasNext();) {
                BuildListener listener = (BuildListener) i.next();
                listener.taskStarted(event);
            }

            if (this.model == null) {
                this.model = new AntModelFrame();
            }

            try {
                Class c = Class.forName(actionClass);
                Constructor con = c.getConstructor(new Class[] { AppModel.class, String.class });
                // The class must be a BaseAction with a public constructor taking an AppModel and
                // a String; otherwise reflection throws and the catch below reports it.
                BaseAction action = (BaseAction) con.newInstance(new Object[] { model, this.arguments });

                for (int i = 0; i < this.parameters.size(); i++) {
                    Parameter parameter = (Parameter) parameters.elementAt(i);
                    // Parameters are put after construction, so they replace any value of the same
                    // name the constructor set from the arguments.
                    action.putValue(parameter.getName(), parameter.getValue());
                }
                action.actionPerformed(null); // Call the action
            } catch (Exception ex) {
                // Any failure is printed and shown in a dialog but not rethrown, so the build goes
                // on.
                ex.printStackTrace();
                UiUtil.showError(ex, this.model);
            }

        }
    }

    /*
     * You can add parameters for example in this way:
     * 
     * <DraroZoAction ActionClass="drarozo.actions.XmlViewerAction">
     * <param name="source" value="@{file.current.url}"/>
     * </DraroZoAction>
     * 
     * In this example the returned parameter has "source" as
     * name and "@{file.current.url}" as value.
     */
    public Vector getParameters() {
        return parameters;
    }

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    public String getActionClass() {
        return actionClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /*
     * This is for internal use only.
     */
    public void setModel(final AppModel model) {
        this.model = model;
    }
}

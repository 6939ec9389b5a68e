package drarozo.ant;

import drarozo.model.AppModel;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;

/**
 * BuildListener that injects the AppModel into Tasks of the type
 * DialogInputTask and DraroZoActionTask.
 * 
 *  
 */
public class ModelBuildListener implements BuildListener {

    /**
     * One model is shared by every matching task started during the build.
     */
    private AppModel model;

    public ModelBuildListener(final AppModel model) {
        this.model = model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
     */
    public void buildFinished(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#buildStarted(org.apache.tools.ant.BuildEvent)
     */
    public void buildStarted(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
     */
    public void messageLogged(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#targetFinished(org.apache.tools.ant.BuildEvent)
     */
    public void targetFinished(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#targetStarted(org.apache.tools.ant.BuildEvent)
     */
    public void targetStarted(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#taskFinished(org.apache.tools.ant.BuildEvent)
     */
    public void taskFinished(final BuildEvent event) {
        //nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.BuildListener#taskStarted(org.apache.tools.ant.BuildEvent)
     */
    public void taskStarted(final BuildEvent event) {
        // The model is injected as each task starts, right before it executes, so execute can use
        // it. A task that runs again gets it again. The two checks are independent, so a task of
        // both types receives the model from each. All other events are ignored.
        final Task t = event.getTask();
        if (t instanceof DialogInputTask) {
            final DialogInputTask task = (DialogInputTask) t;
            task.setModel(model);
        }
        if (t instanceof DraroZoActionTask) {
            final DraroZoActionTask task = (DraroZoActionTask) t;
            task.setModel(model);
        }

    }

}

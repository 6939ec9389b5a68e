/*
 * Answers Ant input requests by showing a one-field dialog over the main frame and passing the
 * typed text back to the request; cancelling fails the build.
 */
package drarozo.ant;

import drarozo.model.AppModel;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;

/**
 * General InputHandler using the UI
 * 
 *  
 */
public class DialogInputHandler implements InputHandler {

    private AppModel model;

    public DialogInputHandler(final AppModel model) {
        this.model = model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.input.InputHandler#handleInput(org.apache.tools.ant.input.InputRequest)
     */
    public void handleInput(final InputRequest request) {
        // The key "answer" ties the field to the getValue call below; both must use the same name.
        final InputField phrase = new InputField(request.getPrompt(), "answer");
        final InputDialog inputDialog = new InputDialog(model, "Ant question", phrase);
        UiUtil.showDialog(inputDialog, model.getMainFrame());

        // Throwing BuildException stops the running build instead of returning no input.
        if (inputDialog.hasCanceled()) {
            throw new BuildException("Canceled by user.");
        }
        final String value = inputDialog.getValue("answer");
        request.setInput(value);
    }

}

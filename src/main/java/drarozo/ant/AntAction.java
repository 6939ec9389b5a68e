/*
 * Acts as an action whose perform forwards to an AntActionDelegate, created on first use from the
 * same model and the argument string kept by the constructor; the constructor also parses those
 * arguments and makes the Target value the default.
 */
package drarozo.ant;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;

import java.awt.event.ActionEvent;

/*
 * This class allows you to register new actions from your plugin system easily.
 */
public class AntAction extends BaseAction {
    private Object delegate;
    public final static String TARGET = "Target";
    private String arguments;

    public AntAction(AppModel model, String args) {
        super(model);
        parseArguments(args);
        putValue(DEFAULT, getValue(TARGET)); 
        init(args);
        this.arguments = args;
    }

    protected boolean perform(ActionEvent e) {
        return ((AntActionDelegate)getDelegate()).perform(e);
    }

    public Object getDelegate() {
        if (this.delegate == null) {
            this.delegate = new AntActionDelegate(getModel(), this.arguments);
        }
        return this.delegate;
    }
}

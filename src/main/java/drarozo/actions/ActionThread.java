/*
 * Runs, on its own thread, the action that the global model registers under a given name, passing
 * it the original event.
 */
package drarozo.actions;

import java.awt.event.ActionEvent;

/**
* Runs a named action in its own thread.
*/

class ActionThread extends Thread {

    private String actionName;
    private ActionEvent event;
    private final MultiActionAction action;

    public ActionThread(MultiActionAction action, String actionName, ActionEvent e) {
        this.action = action;
        this.actionName = actionName;
        this.event = e;
    }


    public void run() {
        // The lookup happens only when the thread runs, and a name with no registered action does
        // nothing.
        BaseAction named = action.getGlobalModel().getActions().getAction(actionName);
        if (named != null)
            named.actionPerformed(event);
    }


}

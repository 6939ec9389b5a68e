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
        // The action is looked up by name when the thread runs, and an unknown name does nothing.
        // The action runs on this thread, not the Swing event thread.
        BaseAction action2 = this.action.getGlobalModel().getActions().getAction(actionName);
        if (action2 != null)
            action2.actionPerformed(event);
    }


}

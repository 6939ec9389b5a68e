package drarozo.actions;

import drarozo.misc.StringUtil;
import drarozo.model.AppModel;

import java.awt.event.ActionEvent;

/**
 * Runs several actions, named in Actions as "Category>Name" entries separated by ";", one after
 * the other. Each runs on a thread of its own (ActionThread) and the next starts when it ends;
 * the sequence runs beside the event thread, so the actions may show dialogs.
 */
public class MultiActionAction extends BaseAction implements Runnable {

    public static final String ACTIONS = "Actions";

    private ActionEvent event;

    public MultiActionAction(AppModel model, String arguments) {
        super(model);
        init(arguments);
    }

    /**
     * Returns false: the actions record themselves in a macro, so this one is not recorded.
     */
    protected boolean perform(ActionEvent e) {
        // The event is kept for the thread, which hands it to every action.
        event = e;
        // perform returns at once; the actions run on this thread.
        new Thread(this).start();
        return false;
    }

    public void run() {
        // Without Actions there are no entries and nothing runs.
        String[] names = StringUtil.split((String) getValue(ACTIONS), ";");
        for (int i = 0; i < names.length; i++) {
            Thread thread = new ActionThread(this, names[i].trim(), event);
            thread.start();
            try {
                // Waiting for each thread keeps the actions in order. An interrupt ends the
                // sequence and the rest do not run.
                thread.join();
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}

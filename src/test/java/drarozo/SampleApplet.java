package drarozo;

import java.applet.Applet;
import java.awt.Label;
import java.util.Vector;

/**
 * A small applet for the tests and tries of the applet panel: it shows its parameters Greeting
 * and User and its last life-cycle call, and records these calls.
 */
public class SampleApplet extends Applet {

    /** The calls of every instance, in order: "init", "start", "stop", "destroy". */
    public static final Vector CALLS = new Vector();

    /**
     * The instance from the latest init, so the applet the panel created can be reached.
     */
    public static SampleApplet last;

    private Label label = new Label();

    public void init() {
        // Set in init rather than in the constructor, so only an applet that was initialised is
        // recorded.
        last = this;
        add(label);
        record("init");
    }

    public void start() {
        record("start");
    }

    public void stop() {
        record("stop");
    }

    public void destroy() {
        record("destroy");
    }

    private void record(String call) {
        // CALLS is static, so it gathers the calls of every instance, each in the order it was
        // made.
        CALLS.addElement(call);
        label.setText(getParameter("Greeting") + ", " + getParameter("User") + ": " + call);
    }
}

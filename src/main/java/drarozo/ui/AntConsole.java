/*
 * Collects the output of Ant builds in a read-only text area inside one shared dialog. getInstance
 * creates that single instance and opens its window through UiUtil.showWindow, which also builds
 * the content with initUI; later calls return the same instance without reopening it. As a
 * BuildListener it turns target starts, logged messages and build failures into lines with
 * println, which appends the text and scrolls to the end.
 */
package drarozo.ui;

import drarozo.model.AppModel;
import drarozo.ui.component.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * The window that shows the log of the Ant builds it listens to. There is one per program.
 */
public class AntConsole extends BaseDialog implements BuildListener {

    /**
     * Null until the first getInstance, which is what isConsoleVisible tests.
     */
    private static AntConsole instance;

    private JTextArea text = new JTextArea(20, 70);

    private AntConsole(AppModel model) {
        super(model, "AntConsole");
    }

    /**
     * The console, whose window opens the first time.
     */
    public static synchronized AntConsole getInstance(AppModel model) {
        // The method is synchronized so two threads cannot both see null here and create two
        // consoles.
        if (instance == null) {
            instance = new AntConsole(model);
            UiUtil.showWindow(instance);
        }
        return instance;
    }

    public static boolean isConsoleVisible() {
        return instance != null && instance.isShowing();
    }

    public void initUI() {
        setLayout(new BorderLayout(5, 5));
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(getButton("Clear"));
        buttons.add(getButton("Close"));
        add(buttons, BorderLayout.SOUTH);
    }

    public String getText() {
        return text.getText();
    }

    public void log(String message) {
        text.append(message);
        // Moving the caret to the end makes the scroll pane follow the newest text.
        text.setCaretPosition(text.getDocument().getLength());
    }

    public void println(String message) {
        log(message + "\n");
    }

    /**
     * Close only hides the window, so the same instance and its text are kept.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("Clear"))
            text.setText("");
        else if (event.getActionCommand().equals("Close"))
            UiUtil.windowOf(this).setVisible(false);
    }

    public void buildStarted(BuildEvent event) {
    }

    public void buildFinished(BuildEvent event) {
        if (event.getException() != null)
            println("BUILD FAILED: " + event.getException().getMessage());
    }

    public void targetStarted(BuildEvent event) {
        println(event.getTarget().getName() + ":");
    }

    public void targetFinished(BuildEvent event) {
    }

    public void taskStarted(BuildEvent event) {
    }

    public void taskFinished(BuildEvent event) {
    }

    /**
     * Messages up to the info level are shown, with the name of their task.
     */
    public void messageLogged(BuildEvent event) {
        // Ant priorities grow as messages get less important (error 0, info 2), so verbose and
        // debug messages are dropped here.
        if (event.getPriority() > Project.MSG_INFO)
            return;
        // A message logged outside any task, for example by the project itself, has no task and is
        // shown without a prefix.
        println(event.getTask() == null ? event.getMessage()
            : "[" + event.getTask().getTaskName() + "] " + event.getMessage());
    }
}

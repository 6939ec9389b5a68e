/*
 * Text-area terminal for the shell plug-in. The last line of the text is the command being typed,
 * and output and prompts are appended after it. initUI builds the console, and initData clears it
 * and binds keys to the shell actions. Enter executes, F9 and F7 open the favorites and history
 * frames, Up and Down step through history, Escape clears the line, and Tab or Ctrl+Space
 * complete. One history model is shared by the execution action, the history frame and both
 * history actions.
 */
package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.apache.commons.vfs.FileObject;

public class ShellPanel extends ViewPanel implements Terminal {

    public static final String LINE_WRAP = "LineWrap"; //$NON-NLS-1$

    private JTextArea console;

    /**
     * Starts at -1; other classes read and write it only through the static accessors.
     */
    private int historyIndex = -1;

    public ShellPanel(PlugIn plugIn) {
        super(plugIn);
    }

    public void initUI() {
        console = new JTextArea(50,80);
        // Word wrap stays off, so wrapped lines may break at any character.
        if (getPlugIn().getBoolParam(LINE_WRAP)) {
            console.setLineWrap(getPlugIn().getBoolParam(LINE_WRAP));
            console.setWrapStyleWord(false);
        }
        
        // This text is replaced when initData calls clearScreen.
        console.setText(getPlugIn().getCurrentLocation()+">\n"); //$NON-NLS-1$
        String foreColor = getPlugIn().getParam("ForegroundColor"); //$NON-NLS-1$
        // A value that Color.decode rejects is ignored and leaves the default caret color.
        if (foreColor!=null && !foreColor.equals("")) { //$NON-NLS-1$
            try {
                console.setCaretColor(Color.decode(foreColor));
            } catch (Exception e) {
            }
        }

        add(createScrollPane(console),BorderLayout.CENTER);

        // The console must exist before initData, which writes to it and binds keys on it.
        initData();

        applyBorder();
    }

    protected void initData() {
        clearScreen();

        ExecutionAction exec = new ExecutionAction(getPlugIn(),"");  //$NON-NLS-1$
        DefaultListModel historyModel = exec.getExecHistoric();
        // The listener sees every change the execution action makes to the history.
        historyModel.addListDataListener(new ShellHistoryListener(this));

        HistoricFrameAction favoritesFrame = new HistoricFrameAction(getPlugIn(),"Default=FavoritesCommands",null);  //$NON-NLS-1$
        HistoricFrameAction historyFrame = new HistoricFrameAction(getPlugIn(),"",historyModel); //$NON-NLS-1$

        ShellHistoryAction uphist = new ShellHistoryAction(this,getPlugIn(),"Default=Up",historyModel);  //$NON-NLS-1$
        ShellHistoryAction downhist = new ShellHistoryAction(this,getPlugIn(),"Default=Down,Direction=-1",historyModel);  //$NON-NLS-1$
        CompletionAction compl = new CompletionAction((ShellPlugIn) getPlugIn(),"Default=Completion,IconName=Play"); //$NON-NLS-1$

        ClearLineAction clearLine = new ClearLineAction(this,getPlugIn(),"Default=ClearLine"); //$NON-NLS-1$

        // Each binding uses the action's Default value as the key in both the input map and the
        // action map, which links the keystroke to the action.
        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),exec.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(exec.getValue("Default"),exec); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F9,0),favoritesFrame.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(favoritesFrame.getValue("Default"),favoritesFrame); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7,0),historyFrame.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(historyFrame.getValue("Default"),historyFrame); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),uphist.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(uphist.getValue("Default"),uphist); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),downhist.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(downhist.getValue("Default"),downhist); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),clearLine.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(clearLine.getValue("Default"),clearLine); //$NON-NLS-1$

        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,InputEvent.CTRL_MASK),compl.getValue("Default")); //$NON-NLS-1$
        // Tab and Ctrl+Space map to the same key, so both run completion.
        console.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),compl.getValue("Default")); //$NON-NLS-1$
        console.getActionMap().put(compl.getValue("Default"),compl); //$NON-NLS-1$
    }

    public void setNewLocation(FileObject newLocation) {
        // The prompt for the new location is printed before the base class switches to it.
        appendText(ParserUtil.toVisibleURL(newLocation)+">\n");  //$NON-NLS-1$
        console.requestFocus();
        super.setNewLocation(newLocation);
    }

    public JTextArea getConsole() {
        return console;
    }

    public String getLastLine() {
        String currentLine = ""; //$NON-NLS-1$
        try {
            // The last line runs from its start offset to the end of the text, so for "/>\nls" the
            // result is "ls". Any failure gives an empty string.
            int lineStart = console.getLineStartOffset(console.getLineCount()-1);
            int lineEnd = console.getLineEndOffset(console.getLineCount()-1);
            currentLine = console.getText(lineStart,lineEnd-lineStart);
        } catch (Exception e) {
        }
                           
        return currentLine;
    }

    public void appendText(String message) {
        appendText(message,false);
    }

    public void appendText(String message, boolean replaceLastLine) {
        if (replaceLastLine) {
            try {
                int lineStart = console.getLineStartOffset(console.getLineCount()-1);
                int lineEnd = console.getLineEndOffset(console.getLineCount()-1);
                // Only a non-empty last line is removed; the newline before it stays, so the new
                // text starts its own line.
                if ((lineEnd-lineStart)>0)
                    console.replaceRange("",lineStart,lineEnd);  //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        console.append(message);
        // Moves the caret to the end so that typing continues after the appended text.
        console.setCaretPosition(console.getDocument().getLength());
    }

    public void clearScreen() {
        // Resets all text to a header line followed by a prompt for the current location.
        console.setText("Ant Commander Command Line\n");  //$NON-NLS-1$
        appendText(ParserUtil.toVisibleURL(getPlugIn().getCurrentLocation())+">\n");  //$NON-NLS-1$
        console.setCaretPosition(console.getDocument().getLength());
    }

    /**
     * Returns the stored index, so callers can set and use it in one expression.
     */
    static int setHistoryIndex(ShellPanel panel, int aIndex) {
        panel.historyIndex = aIndex;
        return aIndex;
    }

    static int getHistoryIndex(ShellPanel panel) {
        return panel.historyIndex;
    }
}

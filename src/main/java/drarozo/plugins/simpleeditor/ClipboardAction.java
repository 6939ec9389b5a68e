/*
 * Runs cut, copy or paste on the editor pane of the model's current text editor panel. The
 * operation is chosen by comparing the action's Default value with the three name constants.
 */
package drarozo.plugins.simpleeditor;

import drarozo.actions.BaseAction;
import drarozo.model.AppModel;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class ClipboardAction extends BaseAction {
    public static final String CUT_ACTION = "Cut";
    public static final String COPY_ACTION = "Copy";
    public static final String PASTE_ACTION = "Paste";
    private JTextComponent editor;

    public ClipboardAction ( AppModel model, String actionName ) {
        super ( model );
        init ( actionName );
    }

    protected boolean perform ( ActionEvent e ) {
        // Looked up on every perform, so it follows whichever panel the plug-in holds at that
        // moment; a panel that is not a TextEditorPanel makes the cast throw.
        editor = ( ( TextEditorPanel ) getModel ().getPlugIn().getPanel () ).getEditorPane ();
        boolean cut = getValue ( "Default" ).equals ( CUT_ACTION );
        boolean copy = getValue ( "Default" ).equals ( COPY_ACTION );
        boolean paste = getValue ( "Default" ).equals ( PASTE_ACTION );

        if ( cut ) {
            editor.cut ();
        }
        if ( copy ) {
            editor.copy ();
        }
        if ( paste ) {
            editor.paste ();
        }

        // False when Default names none of the three operations.
        return cut | copy | paste;
    }
}

/*
 * Hosts a JEditorPane in a view panel and loads the plug-in's current location into it. It also
 * tracks changes, undo history and find keys. initUI builds the editor and binds its keys, and
 * setNewLocation reads the file and attaches the change and undo listeners; it can be called again
 * for a new location. The undo manager is shared with the undo, redo and edit-listener classes
 * through undoManagerOf. close offers to save unsaved changes through an IOAction.
 */
package drarozo.plugins.simpleeditor;

import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;
import drarozo.ui.UiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

import org.apache.commons.vfs.FileObject;

public class TextEditorPanel extends ViewPanel {
    public static final String TEXT_CHANGED = "TextChanged";
    public static final String MIME_TYPE = "MimeType";
    public static final String READ_ONLY = "ReadOnly";
    protected JEditorPane editor;
    protected DocumentListener changeListener;
    /**
     * True when the MIME type is text/html; set in setNewLocation.
     */
    protected boolean htmlEditor;
    /**
     * One manager per panel, emptied on each successful load.
     */
    private UndoManager undoManager = new UndoManager ();

    public TextEditorPanel ( PlugIn plugin ) {
        super ( plugin );
    }

    public void initUI () {
        editor = new JEditorPane ();
        editor.setPreferredSize ( new Dimension ( 640, 640 ) );

        try {
            if ( getPlugIn ().getCurrentLocation () != null ) {
                // Editability first follows write access to the location, and READ_ONLY below can
                // then force it off.
                editor.setEditable ( getPlugIn ().getCurrentLocation ().isWriteable () );
            }

            if ( getPlugIn ().getBoolParam ( READ_ONLY ) ) {
                editor.setEditable ( false );
            } else {
                // Installed whenever READ_ONLY is not set, even if the location itself is not
                // writable. A read-only panel gets neither the caret line nor the undo keys.
                CaretLineHighlighter.install ( editor );
                addUndoManager ();
            }
            editor.setDragEnabled ( true );
            // The F3 keys are bound in both cases.
            addFindNext ();

        } catch ( Exception e ) {
            // An exception in the block above is only printed, and the scroll pane and listeners
            // are still set up.
            e.printStackTrace ();
        }

        add ( createScrollPane ( editor ), BorderLayout.CENTER );

        // Must exist before setNewLocation, which adds it to the loaded document.
        changeListener = new ChangeTrackingListener ( this );
        setNewLocation ( getPlugIn ().getCurrentLocation () );

        //Adding the hyper link listener for the view panel
        editor.addHyperlinkListener( new EditorHyperlinkListener( this ) );
    }

    public void setNewLocation ( FileObject location ) {
        // Applied before reading, since setContentType selects the editor kit that read and
        // setPage use.
        String content = getPlugIn ().getParam ( MIME_TYPE );

        if ( content != null ) {
            editor.setContentType ( content );
            htmlEditor = content.equals ( "text/html" );
        }

        // With no location only the content type is set. Nothing is loaded, and the change and
        // undo listeners are not attached.
        if ( location == null )
            return;
        // The editor reads in the panel's encoding, as IOAction writes in it; none: the platform's.
        editor.putClientProperty ( "charset", getPlugIn ().getParam ( IOAction.ENCODING ) );

        try {
            // Plain text is read from the stream, and other types load through the plug-in's URL.
            // If that fails, the stream is read as a fallback. A second failure is shown, and the
            // panel keeps no location, so a save asks where to write and overwrites nothing.
            if ( "text/plain".equals ( content ) ) {
                InputStream is = location.getContent ().getInputStream ();
                try {
                    editor.read ( is, location.getName () );
                } finally {
                    is.close ();
                }
            } else {
                URL url = getPlugIn ().getURLLocation ();
                editor.setPage ( url );
            }
        } catch ( IOException e1 ) {
            try {
                InputStream is = location.getContent ().getInputStream ();
                try {
                    editor.read ( is, location.getName () );
                } finally {
                    is.close ();
                }
            } catch ( IOException e2 ) {
                UiUtil.showError ( e2, getPlugIn () );
                getPlugIn ().setNewLocation ( null, false );
                return;
            }
        }

        // Reached only after a successful load.
        super.setNewLocation ( location );
        // The flag is cleared and the listeners are added after reading, so the load itself
        // neither marks the text changed nor records undo edits. discardAllEdits drops edits from
        // an earlier document.
        getPlugIn ().setParam ( TEXT_CHANGED, "false" );
        editor.getDocument ().addDocumentListener ( changeListener );
        undoManager.discardAllEdits ();
        editor.getDocument ().addUndoableEditListener ( new UndoEditListener ( this ) );
        // Restores the stored title, dropping any dirty mark from before the load.
        JFrame f = ( JFrame ) getClientProperty ( "window" );
        if ( f != null ) {
            f.setTitle ( ( String ) getClientProperty ( "title" ) );
        }
    }

    public JEditorPane getEditorPane () {
        return editor;
    }

    /**
     * With unsaved changes, asks whether to save. Yes runs a save action against this panel before
     * closing. Without a location, the text is named after the panel's settings.
     */
    public void close () {
        // Example: a changed panel for report.txt asks "Save report.txt before closing?". No, or
        // closing the dialog, skips the save, and the panel still closes.
        if ( ( getPlugIn ().getBoolParam ( TEXT_CHANGED ) )
                && ( JOptionPane.showConfirmDialog ( this, "Save " +
                ( getPlugIn ().getCurrentLocation () == null ? getPlugIn ().getSettingFile ()
                        : getPlugIn ().getCurrentLocation ().getName ().getBaseName () ) +
                " before closing?", "Save", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) ) {
            IOAction action = new IOAction (
                    getPlugIn (), "Name=" + IOAction.SAVE_ACTION );
            action.putValue ( "ActionPanel", this );
            // The save is attempted here, before super.close.
            action.actionPerformed ( null );
        }
        super.close ();
    }

    /**
     * F3 and shift F3 run in the editor's focused input map. Their actions fetch the panel's
     * stored criteria on every press.
     */
    public void addFindNext () {
        editor.getActionMap ().put ( FindAction.FIND_NEXT,
                new FindNextAction ( this, FindAction.FIND_NEXT ) );
        editor.getInputMap ().put ( KeyStroke.getKeyStroke ( "F3" ), FindAction.FIND_NEXT );
        editor.getActionMap ().put ( FindAction.FIND_PREVIOUS,
                new FindPreviousAction ( this, FindAction.FIND_PREVIOUS ) );
        editor.getInputMap ().put ( KeyStroke.getKeyStroke ( "shift F3" ), FindAction.FIND_PREVIOUS );
    }

    /**
     * Control Z and control Y act on this panel's undo manager.
     */
    public void addUndoManager () {
        editor.getActionMap ().put ( "Undo",
                new UndoAction ( this, "Undo" ) );
        editor.getInputMap ().put ( KeyStroke.getKeyStroke ( "control Z" ), "Undo" );
        editor.getActionMap ().put ( "Redo",
                new RedoAction ( this, "Redo" ) );
        editor.getInputMap ().put ( KeyStroke.getKeyStroke ( "control Y" ), "Redo" );
    }

    /**
     * Package accessor that the undo, redo and edit-listener classes use to share this panel's
     * manager.
     */
    static UndoManager undoManagerOf ( TextEditorPanel panel ) {
        return panel.undoManager;
    }
}

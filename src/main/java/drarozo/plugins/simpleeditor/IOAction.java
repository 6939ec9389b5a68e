/*
 * Saves the current editor's text, saves it under a chosen path, or sets the encoding used for
 * saving; the choice comes from the action's Default value. Each perform reads the editor,
 * location and encoding afresh from the plug-in, so the fields carry nothing between calls. A save
 * writes the editor through an OutputStreamWriter on the commons VFS file content, in the stored
 * encoding or the platform default. Any Throwable is rethrown unchanged, so checked I/O errors
 * reach the caller of perform without a wrapper.
 */
package drarozo.plugins.simpleeditor;

import drarozo.actions.BaseAction;
import drarozo.ant.InputField;
import drarozo.model.AppModel;
import drarozo.model.LocationResolver;
import drarozo.ui.InputDialog;
import drarozo.ui.UiUtil;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;

public class IOAction extends BaseAction {
    public static final String SAVE_ACTION = "Save";
    public static final String SAVE_AS_ACTION = "SaveAs";
    public static final String SET_ENCODING_ACTION = "SetEncoding";
    public static final String ENCODING = "Encoding";
    /**
     * Overwritten at the start of every perform.
     */
    private JTextComponent editor;
    private String encoding;
    private FileObject location;

    public IOAction ( AppModel model, String actionName ) {
        super ( model );
        init ( actionName );
    }

    protected boolean perform ( ActionEvent e ) {
        try {
            editor = ( ( TextEditorPanel ) getModel ().getPlugIn().getPanel () ).getEditorPane ();
            location = getPlugIn().getCurrentLocation ();
            encoding = getPlugIn ().getParam ( ENCODING );

            // Save writes in place only to a location whose type is FILE. With no location, or
            // another type, the Save as branch below handles it instead.
            if ( getValue ( "Default" ).equals ( SAVE_ACTION )
                    && location != null
                    && location.getType () == FileType.FILE ) {
                // Failing here gives a clear message before any output stream is opened.
                if ( !location.isWriteable () ) {
                    throw new IOException ( "Can't save the file at location "
                            + location + " : Access Denied" );
                }

                // An unknown encoding fails here, before the output stream empties the file.
                if ( encoding != null && !Charset.isSupported ( encoding ) ) {
                    throw new UnsupportedEncodingException ( encoding );
                }
                OutputStream os = location.getContent ().getOutputStream ();
                Writer writer = null;
                // With no stored encoding the writer uses the platform default charset.
                if ( encoding == null ) {
                    writer = new OutputStreamWriter ( os );
                } else {
                    writer = new OutputStreamWriter ( os, encoding );
                }

                // Closing in finally flushes the writer and releases the VFS stream even when
                // write throws.
                try {
                    editor.write ( writer );
                } finally {
                    writer.close ();
                }
                // Runs only after a successful write. It marks the text unchanged and, if the
                // window title ends with " *", restores the stored title.
                getPlugIn ().setParam ( TextEditorPanel.TEXT_CHANGED, "false" );
                JFrame f = ( JFrame ) getPlugIn ().getPanel ().getClientProperty ( "window" );
                if ( f != null && f.getTitle ().endsWith ( " *" ) ) {
                    f.setTitle ( ( String ) getPlugIn ().getPanel ().getClientProperty ( "title" ) );
                }
            }
            // Also serves Save when there is no usable file. The two branches exclude each other,
            // since Save with a FILE location took the first one.
            if ( getValue ( "Default" ).equals ( SAVE_AS_ACTION )
                    || ( getValue ( "Default" ).equals ( SAVE_ACTION )
                    && ( location == null
                    || location.getType () != FileType.FILE ) ) ) {
                // The dialog starts at the current URI when there is one.
                String path = location == null ? null : location.getName ().getURI ();
                InputField field = new InputField ( "Save as", "save.file",
                        "file", path );

                InputDialog dialog = new InputDialog ( getModel (), "Save as", field );
                UiUtil.showModalDialog ( dialog, getPlugIn().getMainFrame () );
                // Cancelling returns false with nothing written.
                if ( dialog.hasCanceled () ) {
                    return false;
                }

                FileObject newLocation = LocationResolver.resolve ( dialog.getValue ( "save.file" ), getModel () );
                // Checked before getOutputStream, as in the Save branch.
                if ( encoding != null && !Charset.isSupported ( encoding ) ) {
                    throw new UnsupportedEncodingException ( encoding );
                }
                OutputStream os = newLocation.getContent ().getOutputStream ();
                Writer writer = null;
                if ( encoding == null ) {
                    writer = new OutputStreamWriter ( os );
                } else {
                    writer = new OutputStreamWriter ( os, encoding );
                }

                try {
                    editor.write ( writer );
                } finally {
                    writer.close ();
                }

                // Reached only after the write succeeds, so a failed write leaves the old location
                // current.
                getPlugIn ().setNewLocation ( newLocation );
            }
            if ( getValue ( "Default" ).equals ( SET_ENCODING_ACTION ) ) {
                // The dialog is prefilled with the current encoding.
                InputField field = new InputField (
                        "Enter the new encoding type :", "encoding.type", "text", encoding );
                InputDialog dialog = new InputDialog ( getModel (), "Encoding", field );
                UiUtil.showModalDialog ( dialog, getPlugIn ().getMainFrame () );
                if ( dialog.hasCanceled () ) {
                    return false;
                }
                // The encoding is kept in the panel's plug-in and applies to its later saves,
                // whichever action instance performs them.
                encoding = dialog.getValue ( "encoding.type" );
                getPlugIn ().setParam ( ENCODING, encoding );
            }
        } catch ( Throwable thr ) {
            // rethrow always throws, so this throw is never reached; it only ends the method
            // without a return. T is inferred as an unchecked type here, letting checked
            // exceptions pass perform's signature.
            throw rethrow(thr);
        }
        return true;
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
        throw (T) e;
    }
}

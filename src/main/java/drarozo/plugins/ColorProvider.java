package drarozo.plugins;

import drarozo.misc.VectorMap;
import drarozo.model.AppModel;

import java.awt.Color;
import java.util.Vector;

import javax.swing.UIManager;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * The colours of files in the panels, by their kind. The kinds are the FileColor map of the
 * settings: FileColor>KIND=colour,name endings...; the kind Hidden is for hidden files. The
 * first kind that fits a file gives its colour; other files have the look and feel's text colour.
 */
public class ColorProvider {

    private static ColorProvider instance;

    private VectorMap kinds;
    private Vector colors = new Vector();

    private ColorProvider(AppModel model) {
        kinds = model.getGlobalModel().getProperties().getParamMap("FileColor", false);
        for (int i = 0; i < kinds.size(); i++) {
            Object kind = kinds.elementAt(i);
            // Colours are kept by index beside the kinds. A kind given as a plain string gets null
            // and never fits. The first value is decoded as "#RRGGBB" or "0xRRGGBB", and a bad
            // value throws out of the constructor.
            colors.addElement(kind instanceof VectorMap ? Color.decode((String) ((VectorMap) kind).elementAt(0)) : null);
        }
    }

    /**
     * The provider of the program; with reload it reads the colours from the settings again.
     */
    public static synchronized ColorProvider getInstance(AppModel model, boolean reload) {
        // A reload replaces the shared provider; a holder of the old one keeps the old colours.
        if (instance == null || reload)
            instance = new ColorProvider(model);
        return instance;
    }

    public Color colorFor(FileObject file) {
        try {
            // Both the name and the endings are lowercased, so ".txt" fits "README.TXT".
            String name = file.getName().getBaseName().toLowerCase();
            for (int i = 0; i < kinds.size(); i++) {
                // The first fitting kind wins, so the order of the map decides; Hidden must come
                // before an ending kind to colour hidden files by their hiddenness.
                if (colors.elementAt(i) != null && fits((VectorMap) kinds.elementAt(i), file, name))
                    return (Color) colors.elementAt(i);
            }
        } catch (FileSystemException e) {
            // an unreadable file keeps the text colour
        }
        return UIManager.getColor("textText");
    }

    private static boolean fits(VectorMap kind, FileObject file, String name) throws FileSystemException {
        // The Hidden kind ignores its endings and fits folders too.
        if (kind.getName().equals("Hidden"))
            return file.isHidden();
        // Only files are coloured by ending; folders and archives entered as folders are not.
        if (file.getType() != FileType.FILE)
            return false;
        // Element 0 is the colour, so the endings start at 1.
        for (int i = 1; i < kind.size(); i++) {
            if (name.endsWith(((String) kind.elementAt(i)).toLowerCase()))
                return true;
        }
        return false;
    }
}

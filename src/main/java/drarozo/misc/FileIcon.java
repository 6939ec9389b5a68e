package drarozo.misc;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * An icon read from an image file.
 */
public class FileIcon extends ImageIcon {

    public FileIcon(File file) {
        // ImageIcon reads the path; an unreadable file still gives an icon, one without an image.
        super(file.getPath());
    }
}

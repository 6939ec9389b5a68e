package drarozo.plugins;

import drarozo.model.LocationResolver;

import java.io.File;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;

/**
 * The icons of files by their kind, taken from the look and feel: the root of a file system gets
 * the drive icon, the user's home folder the home icon, any other folder (or archive entered as
 * one) the icon named by folderIconKey, and a file the file icon when file icons are asked for.
 * A null icon leaves the component its own, as a tree keeps its open and closed folder icons.
 */
public class FolderIconProvider {

    private boolean fileIcons;
    private String folderIconKey;
    private String homeUri;

    private FolderIconProvider(boolean fileIcons, String folderIconKey) {
        this.fileIcons = fileIcons;
        this.folderIconKey = folderIconKey;
        try {
            // The home folder is compared by URI. If it cannot be resolved, homeUri stays null and
            // no URI equals it.
            homeUri = VFS.getManager().toFileObject(new File(System.getProperty("user.home"))).getName().getURI();
        } catch (FileSystemException e) {
            // without the home folder no folder gets the home icon
        }
    }

    /**
     * A provider that gives files the file icon or none, and plain folders the icon of the look
     * and feel named by the key, or none when it is null.
     */
    public static FolderIconProvider getInstance(boolean fileIcons, String folderIconKey) {
        // Each call makes a new provider, which looks up the home folder once.
        return new FolderIconProvider(fileIcons, folderIconKey);
    }

    public Icon iconFor(FileObject file) {
        try {
            // Anything not browsable is treated as a file.
            if (!LocationResolver.isBrowsable(file))
                return fileIcons ? UIManager.getIcon("FileView.fileIcon") : null;
            // Only a real folder whose URI is its file system's root URI counts as a drive, so an
            // archive entered as a folder does not.
            if (file.getType() == FileType.FOLDER && file.getName().getURI().equals(file.getName().getRootURI()))
                return UIManager.getIcon("FileView.hardDriveIcon");
            if (file.getName().getURI().equals(homeUri))
                return UIManager.getIcon("FileChooser.homeFolderIcon");
        } catch (FileSystemException e) {
            // An unreadable file gets null, so the component keeps its own icon rather than the
            // folder icon.
            return null;
        }
        return folderIconKey == null ? null : UIManager.getIcon(folderIconKey);
    }
}

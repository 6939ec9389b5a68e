package drarozo.model;

import drarozo.DraroZo;
import drarozo.plugins.PlugIn;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.apache.tools.ant.BuildException;

/**
 * Turns the locations that users and settings give into Commons VFS files. Besides any VFS name
 * or URL, and names relative to the panel's location, it knows the special names
 * &lt;user.home>, &lt;user.dir>, &lt;java.home> and &lt;drarozo.jar> (the folder or jar of the
 * program's classes), which may be followed by a relative name, and &lt;..>, the parent of the
 * panel's location.
 * <p>
 * An instance is the recycle bin's worker (RecycleBinTask): a thread that moves the files handed
 * to it to the freedesktop trash of the user ($XDG_DATA_HOME/Trash, by default
 * ~/.local/share/Trash: the file in files/, where it came from and when in info/NAME.trashinfo).
 * It ends when no file has come for a second.
 */
public class LocationResolver extends Thread {

    private File next;
    private IOException failure;
    private boolean ended;

    /**
     * Hands the file to the worker and returns once it is in the trash, so that the files are
     * gone when the task ends. A file that cannot be moved fails the task.
     */
    public synchronized void add(File file) {
        // The failure is cleared for each call, so it only belongs to this file.
        failure = null;
        // With the worker ended, nothing would wake the caller, so the caller moves the file
        // itself.
        if (ended) {
            // The worker has ended already: the file is moved here.
            try {
                moveToTrash(file);
            } catch (IOException e) {
                failure = e;
            }
        } else {
            // Only one file is handed over at a time: next is set until the worker has moved it.
            next = file;
            notifyAll();
            // The loop guards against early wakeups; wait frees the lock so that the worker can
            // take the file.
            while (next != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt becomes an Ant BuildException, which fails the task.
                    throw new BuildException(e);
                }
            }
        }
        if (failure != null)
            throw new BuildException(failure.getMessage(), failure);
    }

    /**
     * The worker holds the lock except while waiting, so add runs only while it waits and ended
     * can't change during a call.
     */
    public synchronized void run() {
        while (true) {
            if (next == null) {
                try {
                    // After a second without a file, or on an interrupt, the worker ends. ended is
                    // set under the lock, so a later add moves its file itself.
                    wait(1000);
                } catch (InterruptedException e) {
                    // ends below
                }
            }
            if (next == null) {
                ended = true;
                return;
            }
            try {
                moveToTrash(next);
            } catch (IOException e) {
                failure = e;
            }
            // next is cleared even when the move failed, so the caller wakes and reads the
            // failure.
            next = null;
            notifyAll();
        }
    }

    private static void moveToTrash(File file) throws IOException {
        String data = System.getenv("XDG_DATA_HOME");
        // An unset or empty XDG_DATA_HOME gives ~/.local/share/Trash.
        File trash = data == null || data.equals("")
            ? new File(System.getProperty("user.home"), ".local/share/Trash") : new File(data, "Trash");
        File info = new File(trash, "info");
        File trashed = new File(trash, "files");
        info.mkdirs();
        trashed.mkdirs();
        file = file.getAbsoluteFile();
        // The path is the escaped absolute path of the URI: "/home/u/a b.txt" gives
        // "/home/u/a%20b.txt". A folder's URI ends in "/", which is dropped.
        String path = file.toURI().toASCIIString().substring("file:".length());
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        String text = "[Trash Info]\nPath=" + path + "\nDeletionDate="
            + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "\n";
        // The info file is created first, as the specification asks, to claim the name.
        String name = file.getName();
        File infoFile = new File(info, name + ".trashinfo");
        // createNewFile fails when the name is taken. Then "a.txt.2", "a.txt.3" and so on are
        // tried, and files/ gets the same name.
        for (int i = 2; !infoFile.createNewFile(); i++) {
            name = file.getName() + "." + i;
            infoFile = new File(info, name + ".trashinfo");
        }
        // The info file exists already, so it is opened without CREATE and filled in.
        Files.write(infoFile.toPath(), text.getBytes("UTF-8"), StandardOpenOption.TRUNCATE_EXISTING);
        try {
            Files.move(file.toPath(), new File(trashed, name).toPath());
        } catch (IOException e) {
            // When the move fails, the info file is deleted so that no entry names a file that is
            // not in the trash.
            infoFile.delete();
            throw e;
        }
    }

    /**
     * location must not be null.
     */
    public static FileObject resolve(String location, AppModel model) throws FileSystemException {
        FileSystemManager manager = VFS.getManager();
        FileObject base = null;
        String rest = location;
        if (location.startsWith("<user.home>")) {
            base = manager.toFileObject(new File(System.getProperty("user.home")));
        } else if (location.startsWith("<user.dir>")) {
            base = manager.toFileObject(new File(System.getProperty("user.dir")));
        } else if (location.startsWith("<java.home>")) {
            base = manager.toFileObject(new File(System.getProperty("java.home")));
        } else if (location.startsWith("<drarozo.jar>")) {
            base = programLocation();
        } else if (location.equals("<..>")) {
            PlugIn plugIn = model.getPlugIn();
            return plugIn == null || plugIn.getCurrentLocation() == null ? null
                : plugIn.getCurrentLocation().getParent();
        }
        if (base != null) {
            // The text after the first '>' is resolved against the special folder; with no text,
            // that folder itself is the result.
            rest = location.substring(location.indexOf('>') + 1);
            return rest.equals("") ? base : manager.resolveFile(base, rest);
        }
        PlugIn plugIn = model == null ? null : model.getPlugIn();
        if (plugIn != null && plugIn.getCurrentLocation() != null) {
            base = plugIn.getCurrentLocation();
            // A relative name counts from the folder of the panel's current file.
            if (base.getType() == FileType.FILE)
                base = base.getParent();
        } else {
            // Without a panel location, a relative name counts from the working folder.
            base = manager.toFileObject(new File(System.getProperty("user.dir")));
        }
        return manager.resolveFile(base, location);
    }

    /**
     * The folder or the jar that holds the program's classes.
     */
    private static FileObject programLocation() throws FileSystemException {
        File code;
        try {
            code = new File(DraroZo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new FileSystemException(e);
        }
        FileObject file = VFS.getManager().toFileObject(code);
        // A jar is entered through the jar: file system, so the special name reaches the jar's
        // content.
        if (code.isFile())
            return VFS.getManager().resolveFile("jar:" + file.getName().getURI() + "!/");
        return file;
    }

    /**
     * True for a folder, and for an archive that can be entered as one.
     */
    public static boolean isBrowsable(FileObject file) throws FileSystemException {
        // An archive counts as a folder when VFS can open it as a file system.
        return file.getType() == FileType.FOLDER
            || file.getType() == FileType.FILE && VFS.getManager().canCreateFileSystem(file);
    }

    /**
     * An archive becomes the folder of its content; any other file stays as it is.
     */
    public static FileObject resolve(FileObject file) throws FileSystemException {
        if (file.getType() == FileType.FILE && VFS.getManager().canCreateFileSystem(file))
            return VFS.getManager().createFileSystem(file);
        return file;
    }

    /**
     * A size for people: 512 B, 1.5 KB, 3.2 MB, 1 GB.
     */
    public static String formatSize(long size) {
        // The value is divided by 1024 until it is below 1024 or the unit is TB: 1536 gives "1.5
        // KB", 5 * 1024^5 gives "5,120 TB". A negative size stays in B.
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // At most one decimal, with the grouping of the default locale.
        return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }
}

package drarozo.ant;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.VFS;

/**
 * Monitors a file and copies the changes back to the source file
 *  
 */

public class FileMonitor implements Runnable {

    /**
     * Polls a local copy on a daemon thread and writes it back to the source whenever its
     * modification time changes.
     */
    private FileObject sourceFile;

    private File monitoredFile;

    private long intervalMillis;

    private long lastModified;

    private Thread thread;

    private boolean running = false;

    public FileMonitor(final FileObject sourceFile, final File monitoredFile,
            final long intervalMillis) {
        this.sourceFile = sourceFile;
        this.monitoredFile = monitoredFile;
        this.intervalMillis = intervalMillis;
        // The baseline is taken at construction, so only changes made afterwards are copied back.
        lastModified = monitoredFile.lastModified();
    }

    public void start() {
        // A second start is ignored, so at most one thread polls.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this);
        // A daemon thread does not keep the JVM alive.
        thread.setDaemon(true); // Mark thread as daemon thread.
        thread.start();
    }

    public void run() {
        while (running) {
            try {
                // An interrupt only shortens the wait. The loop continues while running is true.
                Thread.sleep(intervalMillis);
            } catch (final InterruptedException ex) {
                // we ignore this error
            }
            final long modified = monitoredFile.lastModified();
            if (modified != lastModified) {
                try {
                    copyBack();
                    // The baseline advances only after a successful copy, so a failed copy is
                    // tried again at the next poll.
                    lastModified = modified;
                } catch (IOException e) {
                    // ignored, the copy is retried on the next change
                }
            }
        }
    }

    /**
     * Copies the monitored file back to the source file.
     */
    public void copyBack() throws IOException {
        final FileObject f = VFS.getManager().toFileObject(monitoredFile);
        sourceFile.copyFrom(f, Selectors.SELECT_SELF);
        // The source takes the copy's timestamp so both sides match after a write-back.
        sourceFile.getContent().setLastModifiedTime(f.getContent().getLastModifiedTime());
    }
}

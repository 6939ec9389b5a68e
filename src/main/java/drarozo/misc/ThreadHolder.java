package drarozo.misc;

/**
 * utility class to avoid synchronisation problems on thread
 * object
 */

class ThreadHolder {

    private Thread thread;

    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    /**
     * Reads and clears are synchronized so threads see each other's updates to the field.
     */
    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clear() {
        thread = null;
    }
}

package drarozo.plugins;

/**
 * A panel or one of its parts could not be created.
 */
public class PlugInException extends Exception {

    public PlugInException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as a reflection or IO error, as the cause.
     */
    public PlugInException(String message, Throwable cause) {
        super(message, cause);
    }
}

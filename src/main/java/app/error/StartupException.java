package app.error;

/**
 * Thrown when a startup component can't be found or created; wraps the cause.
 */
public final class StartupException extends RuntimeException {
    public StartupException(Throwable cause) {
        super(cause);
    }
}

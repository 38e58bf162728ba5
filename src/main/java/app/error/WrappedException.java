package app.error;

/**
 * Unchecked wrapper that keeps the given throwable as its cause.
 */
public class WrappedException extends RuntimeException {

    public WrappedException(Throwable e) {
        super(e);
    }
}

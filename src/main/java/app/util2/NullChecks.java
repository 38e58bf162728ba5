/*
 * Throws NullPointerException with the given message for null; otherwise returns the argument.
 */
package app.util2;

public final class NullChecks {

    public static <T> T checkNotNull(T nullable, String message) {
        if (nullable == null) {
            throw new NullPointerException(message);
        }
        return nullable;
    }
}

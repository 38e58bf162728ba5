/*
 * Single-method callback, so callers may pass a lambda that takes a boolean.
 */
package listener;

/**
 * A yes/no answer of an asynchronous check.
 */
public interface BooleanResultCallback {

    void onResult(boolean result);
}

/*
 * Holds a static hook that takes a callback and a method name but performs no action.
 */
package app.common2;

public final class CallbackUtils {

    public static void invokeCallback(HomeH5CallbackHandler.HomeH5Callback callback, String methodName) {
        // Intentionally does nothing.
    }

}

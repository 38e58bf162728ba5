package app.push;

/**
 * Passed with an alias to PushConfig; callers that want no result pass an empty one.
 */
public interface AliasOperationCallback {
    default void onResult(boolean isSuccess, String message) {
    }
}

package app.push;

/**
 * The outcome of setting a push alias.
 */
public interface AliasCallback {
    void onResult(boolean isSuccess, String message);
}

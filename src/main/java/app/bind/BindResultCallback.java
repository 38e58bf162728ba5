/*
 * Receives a finished BindResult in a single call.
 */
package app.bind;

public interface BindResultCallback {
    void onResult(BindResult result);
}

/*
 * Payload-free, two-outcome notification: one success method, one failure method.
 */
package app.home;

public interface HomeCallback {
    void onSuccess();

    void onFailure();
}

/*
 * onError takes one int code instead of an exception, so callers switch on the value.
 */
package pay;

/**
 * Reports a payment: started once the order is handed to the payment app, then success or an
 * error code (1 request failed, 2 bad order, 3 cancelled, 4 result pending, 5 failed).
 */
public interface PayCallback {
    void onStart();

    void onSuccess();

    void onError(int code);
}

/*
 * Neither result carries data, so a caller learns only which of the two happened.
 */
package app.qrscan;

/**
 * The outcome of asking for the camera before a QR scan.
 */
public interface QrScanListener {
    void onSuccess();

    void onError();
}

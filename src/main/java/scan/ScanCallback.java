/*
 * Single-method callback, so callers can pass a lambda that takes the text.
 */
package scan;

/**
 * Receives the raw text of a decoded QR or bar code from the scanner fragment.
 */
public interface ScanCallback {
    void onScanResult(String result);
}

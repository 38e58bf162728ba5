// Stand-in for the P2P clipboard and file library (mobilesdk.*, a native library not in the
// repository): what a Client reports. Event data is JSON (see Client).
package mobilesdk;

public interface Callback {
    void onFileEvent(String type, String data);

    void onClipboardEvent(String type, String data);

    void onError(String message);

    void onLifecycle(String event);
}

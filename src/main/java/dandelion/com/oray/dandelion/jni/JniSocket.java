/*
 * Process-wide single instance, created lazily with double-checked locking. Its native start
 * method (given a thread count) and stop method come from the vpnservice library, loaded at class
 * initialization.
 */
package dandelion.com.oray.dandelion.jni;

public class JniSocket {

    static {
        System.loadLibrary("vpnservice");
    }

    public native void nativeStart(int threadNum);

    public native void nativeStop();

    private static volatile JniSocket jniSocketInstance;

    private JniSocket() {
    }

    public static JniSocket getJniSocketInstance() {
        if (jniSocketInstance == null) {
            synchronized (JniSocket.class) {
                if (jniSocketInstance == null) {
                    jniSocketInstance = new JniSocket();
                }
            }
        }
        return jniSocketInstance;
    }
}

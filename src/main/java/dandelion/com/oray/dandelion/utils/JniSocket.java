/*
 * Loads the jnisocket native library when the class is initialized and declares four instance
 * methods that are implemented there.
 */
package dandelion.com.oray.dandelion.utils;

public class JniSocket {
    static {
        System.loadLibrary("jnisocket");
    }
    public native void nativeStart(int fd);
    public native int nativeWrite(byte[] data);
    public native int nativeRead(byte[] data);
    public native void nativeStop();


}

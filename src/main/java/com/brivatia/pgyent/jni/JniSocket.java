/*
 * Singleton handle on a natively implemented socket loop. Loading the class loads the "vpnservice"
 * library, and getJniSocketInstance lazily creates the one shared instance whose native start and
 * stop methods do the work.
 */
package com.brivatia.pgyent.jni;

public class JniSocket {
    private static volatile JniSocket jniSocketInstance;

    static {
        System.loadLibrary("vpnservice");
    }

    public static JniSocket getJniSocketInstance() {
        if (null == jniSocketInstance) {
            synchronized (JniSocket.class) {
                if (null == jniSocketInstance) {
                    jniSocketInstance = new JniSocket();
                }
            }
        }
        return jniSocketInstance;
    }

    private JniSocket() {

    }

    /**
     * jni socket开始函数
     */
    public native void nativeStart(int nEpollSize);

    /**
     * jni socket 终止函数
     */
    public native void nativeStop();
}

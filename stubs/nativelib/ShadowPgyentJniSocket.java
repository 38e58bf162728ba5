// Stand-in for libvpnservice under Robolectric, for
// com.brivatia.pgyent.jni.JniSocket: registering this shadow instruments that class, so its
// System.loadLibrary is skipped and its native methods answer Robolectric's defaults (nothing in
// the build drives that engine).
package nativelib;

import org.robolectric.annotation.Implements;

@Implements(com.brivatia.pgyent.jni.JniSocket.class)
public class ShadowPgyentJniSocket {
}

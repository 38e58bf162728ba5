// Stand-in for libjnisocket under Robolectric, for
// dandelion.com.oray.dandelion.utils.JniSocket: registering this shadow instruments that class, so its
// System.loadLibrary is skipped and its native methods answer Robolectric's defaults (nothing in
// the build drives that engine).
package nativelib;

import org.robolectric.annotation.Implements;

@Implements(dandelion.com.oray.dandelion.utils.JniSocket.class)
public class ShadowUtilsJniSocket {
}

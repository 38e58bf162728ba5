// Stand-in for the internal API of libpgysdwanclient behind
// com.brivatia.vpnnativelib.internal.PgySdwanClientInternalNative under Robolectric: the class is
// instrumented (no System.loadLibrary), and the token login goes to SdwanEngine.
package nativelib;

import com.brivatia.vpnnativelib.PgySdwanDefs;
import com.brivatia.vpnnativelib.internal.PgySdwanClientInternalNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PgySdwanClientInternalNative.class)
public class ShadowPgySdwanClientInternalNative {

    @Implementation
    protected void LoginByToken(int instanceHandle, String userName, PgySdwanDefs.PgySdwanTokenInfo tokenInfo,
                                PgySdwanDefs.PgySdwanTokenInfo additionalTokenInfo, boolean encrypt,
                                boolean enableTcpForwardingNotification, boolean isAutoStart) {
        SdwanEngine.loginByToken(instanceHandle, userName, tokenInfo);
    }
}

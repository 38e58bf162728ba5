/*
 * Gives internal callers extra native operations on an existing PgySdwanClient: login by token,
 * token changes, member link diagnosis, line probing and a general diagnosis. A wrapper holds the
 * client and its own PgySdwanClientInternalNative. Each operation reads the client's native handle
 * at call time and passes it, followed by its own arguments unchanged, to the native method of the
 * same name. Listeners are not kept here but handed on to the client. Creating a wrapper first
 * initializes the native class, which loads the native library.
 */
package com.brivatia.vpnnativelib.internal;

import com.brivatia.vpnnativelib.PgySdwanClient;
import com.brivatia.vpnnativelib.PgySdwanDefs;

public final class PgySdwanClientInternal {
    private final PgySdwanClient client;
    private final PgySdwanClientInternalNative nativeInstance;

    private PgySdwanClientInternal(PgySdwanClient client) {
        this.client = client;
        this.nativeInstance = new PgySdwanClientInternalNative();
    }

    /**
     * Returns null for a null client rather than throwing. Otherwise each call builds a new
     * wrapper, so two wrappers of one client share only that client and its handle.
     */
    public static PgySdwanClientInternal asInternal(PgySdwanClient client) {
        if (client == null) {
            return null;
        }

        return new PgySdwanClientInternal(client);
    }

    public void setInternalListener(PgySdwanClientInternalListener listener) {
        client.attachInternalListener(listener);
    }

    /**
     * The token is passed as the native parameter named userName. The two token-info objects and
     * the three flags go through in the same order.
     */
    public void loginByToken(String token, PgySdwanDefs.PgySdwanTokenInfo tokenInfo, PgySdwanDefs.PgySdwanTokenInfo additionalTokenInfo, boolean encrypt, boolean enableTcpForwardingNotification, boolean isAutoStart) {
        this.nativeInstance.LoginByToken(this.client.getNativeHandle(), token, tokenInfo, additionalTokenInfo, encrypt, enableTcpForwardingNotification, isAutoStart);
    }

    public void changeTokenInfo(PgySdwanDefs.PgySdwanTokenInfo oldTokenInfo, PgySdwanDefs.PgySdwanTokenInfo newTokenInfo) {
        this.nativeInstance.ChangeTokenInfo(this.client.getNativeHandle(), oldTokenInfo, newTokenInfo);
    }

    public void changeOrayToken(String token) {
        this.nativeInstance.ChangeOrayToken(this.client.getNativeHandle(), token);
    }

    public PgySdwanMbrLinkDiagnosis.Result getMemberLinkDiagnosis(long oMbrId, String ifsMbrMac) {
        return this.nativeInstance.GetMemberLinkDiagnosis(this.client.getNativeHandle(), oMbrId, ifsMbrMac);
    }

    public void manualMemberLinkDiagnosis(long oMbrId, String ifsMbrMac, int detectCount, int detectInterval, int passNumber, int passMode) {
        this.nativeInstance.ManualMemberLinkDiagnosis(this.client.getNativeHandle(), oMbrId, ifsMbrMac, detectCount, detectInterval, passNumber, passMode);
    }

    public void resetManualMemberLinkDiagnosis(String ifsMbrMac) {
        this.nativeInstance.ResetManualMemberLinkDiagnosis(this.client.getNativeHandle(), ifsMbrMac);
    }

    public void setCustomAllApiAddress(String addr) {
        this.nativeInstance.SetCustomAllApiAddress(this.client.getNativeHandle(), addr);
    }

    public void manualProbeLine(String jsonString) {
        this.nativeInstance.ManualProbeLine(this.client.getNativeHandle(), jsonString);
    }

    public PgySdwanDiagnoseResult diagnose(int timeout) {
        return this.nativeInstance.Diagnose(this.client.getNativeHandle(), timeout);
    }
}

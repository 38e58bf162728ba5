/*
 * Declares the native entry points of the pgysdwanclient library. Every method takes the client's
 * integer instance handle first. Diagnose and GetMemberLinkDiagnosis return Java objects, and the
 * rest return nothing.
 */
package com.brivatia.vpnnativelib.internal;

import com.brivatia.vpnnativelib.PgySdwanDefs;

public class PgySdwanClientInternalNative {
    static {
        // Runs once, when the class is initialized and before any native method can be bound. If
        // the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and no
        // method here is usable.
        System.loadLibrary("pgysdwanclient");
    }

    /*
     * public methods in native library
     */
    public native void LoginByToken(int instanceHandle, String userName, PgySdwanDefs.PgySdwanTokenInfo tokenInfo, PgySdwanDefs.PgySdwanTokenInfo additionalTokenInfo, boolean encrypt, boolean enableTcpForwardingNotification, boolean isAutoStart);
    public native void ChangeTokenInfo(int instanceHandle, PgySdwanDefs.PgySdwanTokenInfo oldTokenInfo, PgySdwanDefs.PgySdwanTokenInfo newTokenInfo);
    public native void ChangeOrayToken(int instanceHandle, String token);
    public native void ResetManualMemberLinkDiagnosis(int instanceHandle, String ifsMbrMac);
    public native void SetCustomAllApiAddress(int instanceHandle, String addr);
    public native void ManualProbeLine(int instanceHandle, String jsonString);
    public native PgySdwanDiagnoseResult Diagnose(int instanceHandle, int timeout);
    public native PgySdwanMbrLinkDiagnosis.Result GetMemberLinkDiagnosis(int instanceHandle, long oMbrId, String ifsMbrMac);
    public native void ManualMemberLinkDiagnosis(int instanceHandle, long oMbrId, String ifsMbrMac, int detectCount, int detectInterval, int passNumber, int passMode);
}

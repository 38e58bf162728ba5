/*
 * Declares the JNI entry points of the pgysdwanclient native library. Instance methods take the
 * int handle returned by one of the create methods, and static methods act on the library as a
 * whole. PgySdwanClient pairs one instance of this class with one handle.
 */
package com.brivatia.vpnnativelib;

public class PgySdwanClientNative {
    static {
        // The library loads when this class is first initialized. A missing library therefore
        // surfaces as UnsatisfiedLinkError on the first use of any member, static calls included,
        // and later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("pgysdwanclient");
    }

    // destruct
    public native void DestroyPgySdwanClient(int handle);
    // login params setter
    public native void LoginByAccount(int handle, String account, String password, String geoCodes, boolean login_type);
    public native void SetLoginMemo(int handle, String memo);
    public native void SetDeviceCode(int handle, String code);
    public native void SetAutoReconnect(int handle, boolean autoReconnect);
    public native void SetBroadcastSupport(int handle, boolean support);
    /**
     * The handler object is passed into native code, which can then invoke its protect(int)
     * method.
     */
    public native void SetSocketProtectHandler(int handle, PgySdwanClient.PgySdwanSocketProtectHandler handler);
    public native void UseExternalTuntapFd(int handle, int fd);

    // runtime information getter
    public native boolean IsValid(int handle);
    public native PgySdwanDefs.PgySdwanBypassRoute[] GetBypassRoutes(int handle);
    public native String GetDebugDumpString(int handle);
    public native String GetStatus(int handle);
    public native PgySdwanDefs.PgySdwanMember[] GetGroupMembers(int handle, long groupId);
    public native PgySdwanDefs.PgySdwanGroup[] GetGroups(int handle);
    public native PgySdwanDefs.PgySdwanSubGroup[] GetSubGroups(int handle, long groupId);
    public native PgySdwanDefs.PgySdwanCliStage GetStage(int handle);
    public native PgySdwanDefs.PgySdwanCliSession GetSession(int handle);
    public native PgySdwanDefs.PgySdwanMemberTraffic GetTraffics(int handle, long groupId, long subgroupId);

    // opterations
    public native void Logout(int handle);
    public native void Relogin(int handle, boolean remember, boolean clearContext);

    // handle getter
    public native int CreatePgySdwanClientHandle(PgySdwanClient listener);
    public native int CreateRpcPgySdwanClientHandle(String host, int port, int encType, PgySdwanClient listener);
    public native int CreateRpcPgySdwanClientHandleEx(PgySdwanClient listener);

    //native static method
    public static native String GetGitCommit();
    public static native String GetVersion();
    public static native void SetSdkLicense(String deviceName, String licenseInfo);
    public static native boolean SetupDnsCached(String domainName, int timeout, int useSrv);
    public static native void SetupLog(String logDir, String tag, long sizeLimit, int age, int debugEnabled);
    public static native void InitHttpCall();
    public static native void UninitHttpCall();
}

/*
 * Wraps one native SD-WAN client. Each constructor asks PgySdwanClientNative for an int handle,
 * passing this object, and every instance method forwards that handle with its own arguments.
 * Events come back either through callFromCppSingleParam, which picks a listener method by a type
 * string and casts its single argument, or through the typed on* methods. Nearly all events go to
 * the PgySdwanClientListener. onPromptMessage, onUpdateStrategies and onTokenStaleDated go only by
 * reflection to an optional internal listener. Static methods set process-wide native state and
 * take no handle.
 */
package com.brivatia.vpnnativelib;

public class PgySdwanClient {
    private PgySdwanClientNative nativeInstance;
    /**
     * Native handle returned at construction and passed to every native call; it stays 0 only
     * until the create call returns.
     */
    private int handle = 0;
    private PgySdwanClientListener listener;
    /**
     * Target for the reflective callbacks; while it is null those callbacks are dropped.
     */
    private Object internalListener;

    /**
     * Handed to the native layer by setSocketProtectHandler; it receives a file descriptor number
     * and returns a boolean.
     */
    public interface PgySdwanSocketProtectHandler {
        public boolean protect(int fd);
    }

    public PgySdwanClient(PgySdwanClientListener listener) {
        this.listener = listener;
        nativeInstance = new PgySdwanClientNative();
        handle = nativeInstance.CreatePgySdwanClientHandle(this);
    }

    /**
     * The first argument is forwarded as the host parameter of CreateRpcPgySdwanClientHandle,
     * along with port and encType.
     */
    public PgySdwanClient(String unused, int port, int encType, PgySdwanClientListener listener) {
        this.listener = listener;
        nativeInstance = new PgySdwanClientNative();
        handle = nativeInstance.CreateRpcPgySdwanClientHandle(unused, port, encType, this);
    }

    /**
     * These static calls configure the native library as a whole and can run before any client
     * exists.
     */
    public static void InitHttpCall() {
        PgySdwanClientNative.InitHttpCall();
    }

    public static void UninitHttpCall() {
        PgySdwanClientNative.UninitHttpCall();
    }

    public static boolean SetupDnsCached(String geoUrls, int sdwanDns, int geoType) {
        return PgySdwanClientNative.SetupDnsCached(geoUrls, sdwanDns, geoType);
    }

    public static void SetupLog(String path, String tag, long maxSizeKb, int maxFiles, int logLevel) {
        PgySdwanClientNative.SetupLog(path, tag, maxSizeKb, maxFiles, logLevel);
    }

    public static String GetGitCommit() {
        return PgySdwanClientNative.GetGitCommit();
    }

    public static String GetVersion() {
        return PgySdwanClientNative.GetVersion();
    }

    public static void SetSdkLicense(String keyString, String valueString) {
        PgySdwanClientNative.SetSdkLicense(keyString, valueString);
    }

    /**
     * Destroy does not reset handle, so later calls on this object still pass the same number to
     * the native layer.
     */
    public void Destroy() {
        nativeInstance.DestroyPgySdwanClient(handle);
    }

    public PgySdwanDefs.PgySdwanBypassRoute[] GetBypassRoutes() {
        return nativeInstance.GetBypassRoutes(handle);
    }

    public String GetDebugDumpString() {
        return nativeInstance.GetDebugDumpString(handle);
    }

    public PgySdwanDefs.PgySdwanMember[] GetGroupMembers(long groupId) {
        return nativeInstance.GetGroupMembers(handle, groupId);
    }

    public PgySdwanDefs.PgySdwanGroup[] GetGroups() {
        return nativeInstance.GetGroups(handle);
    }

    public PgySdwanDefs.PgySdwanCliStage GetStage() {
        return nativeInstance.GetStage(handle);
    }

    public PgySdwanDefs.PgySdwanCliSession GetSession() {
        return nativeInstance.GetSession(handle);
    }

    public PgySdwanDefs.PgySdwanSubGroup[] GetSubGroups(long groupId) {
        return nativeInstance.GetSubGroups(handle, groupId);
    }

    /**
     * The arguments go in order to native parameters declared as groupId and subgroupId.
     */
    public PgySdwanDefs.PgySdwanMemberTraffic GetTraffics(long memberId, long trafficType) {
        return nativeInstance.GetTraffics(handle, memberId, trafficType);
    }

    public void Logout() {
        nativeInstance.Logout(handle);
    }

    public void Relogin(boolean reuseSession, boolean forceReset) {
        nativeInstance.Relogin(handle, reuseSession, forceReset);
    }

    public void setSocketProtectHandler(PgySdwanSocketProtectHandler handler) {
        nativeInstance.SetSocketProtectHandler(handle, handler);
    }

    /**
     * The int is forwarded to the native parameter declared as fd.
     */
    public void UseExternalTuntapFd(int isExternal) {
        nativeInstance.UseExternalTuntapFd(handle, isExternal);
    }

    /**
     * status is forwarded as the native login_type flag.
     */
    public void LoginByAccount(String username, String password, String geoUrls, boolean status) {
        nativeInstance.LoginByAccount(handle, username, password, geoUrls, status);
    }

    public void SetBroadcastSupport(boolean status) {
        nativeInstance.SetBroadcastSupport(handle, status);
    }

    public void SetLoginMemo(String name) {
        nativeInstance.SetLoginMemo(handle, name);
    }

    public void SetDeviceCode(String code) {
        nativeInstance.SetDeviceCode(handle, code);
    }

    public void SetAutoReconnect(boolean status) {
        nativeInstance.SetAutoReconnect(handle, status);
    }

    public String GetStatus() {
        return nativeInstance.GetStatus(handle);
    }

    public boolean IsValid() {
        return nativeInstance.IsValid(handle);
    }

    public int getNativeHandle() {
        return handle;
    }

    /**
     * Replaces any earlier internal listener; passing null turns reflective dispatch off.
     */
    public void attachInternalListener(Object internalListener) {
        this.internalListener = internalListener;
    }

    /**
     * With an empty parameter-type array, only a public no-argument method of that name matches.
     */
    private void dispatchInternal(String method) {
        dispatchInternal(method, new Class<?>[0]);
    }

    private void dispatchInternal(String method, Class<?>[] paramTypes, Object... args) {
        if (internalListener == null)
            return;

        try {
            // getMethod finds only public methods, including inherited ones, and the declared
            // parameter types must match exactly, so int.class never matches an Integer parameter.
            java.lang.reflect.Method internalMethod = internalListener.getClass().getMethod(method, paramTypes);
            // The listener is usually an anonymous class, which is not public itself.
            internalMethod.setAccessible(true);
            internalMethod.invoke(internalListener, args);
        } catch (java.lang.ReflectiveOperationException e) {
            System.out.println("internal callback dispatch failed: " + method + " " + e);
        }
    }

    /**
     * This callback and the next two have no PgySdwanClientListener counterpart and reach only the
     * internal listener.
     */
    public void onPromptMessage(int index, String message, String extra, int timeoutMs, int level) {
        dispatchInternal("onPromptMessage", new Class<?>[] { int.class, String.class, String.class, int.class, int.class },
            index, message, extra, timeoutMs, level);
    }

    public void onUpdateStrategies(String body) {
        dispatchInternal("onUpdateStrategies", new Class<?>[] { String.class }, body);
    }

    public void onTokenStaleDated() {
        dispatchInternal("onTokenStaleDated");
    }

    /**
     * Picks the listener method by callType and casts obj to the type that method expects; for
     * example, "onLogout" with a String calls listener.onLogout with that string. A value of the
     * wrong type throws ClassCastException, and unknown types are printed to standard output.
     */
    public void callFromCppSingleParam(String callType, Object obj) {
        switch (callType) {
            case "onError":
                listener.onError((String)obj);
                break;
            case "onBypassChanged":
                listener.onBypassChanged((PgySdwanDefs.PgySdwanBypassRoute[])obj);
                break;
            case "onVncLoading":
                listener.onVncLoading();
                break;
            case "onGroupNameChanged":
                listener.onGroupNameChanged((String)obj);
                break;
            case "onLogout":
                listener.onLogout((String)obj);
                break;
            case "onLogin":
                listener.onLogin((PgySdwanDefs.PgySdwanCliSession)obj);
                break;
            case "onSubGroupAdd":
                listener.onSubGroupAdd((PgySdwanDefs.PgySdwanSubGroup)obj);
                break;
            case "onGroupSuccess":
                listener.onGroupSuccess();
                break;
            case "onSubGroupDel":
                listener.onSubGroupDel((PgySdwanDefs.PgySdwanSubGroup)obj);
                break;
            case "onSubGroupUpdate":
                listener.onSubGroupUpdate((PgySdwanDefs.PgySdwanSubGroup[])obj);
                break;
            case "onMemberUpdate":
                listener.onMemberUpdate((PgySdwanDefs.PgySdwanMember[])obj);
                break;
            case "onGroupInfoUpdate":
                listener.onGroupInfoUpdate((PgySdwanDefs.PgySdwanGroup[])obj);
                break;
            case "onMemberDel":
                listener.onMemberDel((PgySdwanDefs.PgySdwanMember)obj);
                break;
            case "onSubGroupModify":
                listener.onSubGroupModify((PgySdwanDefs.PgySdwanSubGroup)obj, (Long)obj, (Boolean)obj);
                break;
            case "onVncLoad":
                listener.onVncLoad((boolean)obj);
                break;
            case "onForceRelogin":
                listener.onForceRelogin();
                break;
            case "onMemberAdd":
                listener.onMemberAdd((PgySdwanDefs.PgySdwanMember)obj);
                break;
            case "onPasswdChanged":
                listener.onPasswdChanged();
                break;
            case "onUpdateResource":
                listener.onUpdateResource((String)obj);
                break;
            // These two types bypass the listener and go through the reflective path.
            case "onTokenStaleDated":
                this.onTokenStaleDated();
                break;
            case "onUpdateStrategies":
                this.onUpdateStrategies((String)obj);
                break;
            default:
                System.out.println("unknown+++++++++++++cb callFromCpp! call_type: " + callType + " obj: " + obj);
                break;
        }
    }

    /**
     * The typed callbacks pass their arguments to the listener unchanged.
     */
    public void onBypassChanged(PgySdwanDefs.PgySdwanBypassRoute[] routes) {
        listener.onBypassChanged(routes);
    }


    /**
     * onGroupDisconnect, onLoginError, onMemberConnectTypeChanged and onMemberModify have no case
     * in callFromCppSingleParam, so they reach the listener only through these typed methods.
     */
    public void onGroupDisconnect(int disconnectCode, boolean firstFlag, boolean secondFlag, int detailCode) {
        listener.onGroupDisconnect(disconnectCode, firstFlag, secondFlag, detailCode);
    }

    public void onGroupInfoUpdate(PgySdwanDefs.PgySdwanGroup[] groups) {
        listener.onGroupInfoUpdate(groups);
    }

    public void onLoginError(String message, int code, boolean flag, int detailCode) {
        listener.onLoginError(message, code, flag, detailCode);
    }

    public void onMemberConnectTypeChanged(long memberId, int oldType, int newType) {
        listener.onMemberConnectTypeChanged(memberId, oldType, newType);
    }

    public void onMemberModify(PgySdwanDefs.PgySdwanMember member, long param, boolean flag) {
        listener.onMemberModify(member, param, flag);
    }

    public void onMemberUpdate(PgySdwanDefs.PgySdwanMember[] members) {
        listener.onMemberUpdate(members);
    }

    public void onSubGroupAdd(PgySdwanDefs.PgySdwanSubGroup subgroup) {
        listener.onSubGroupAdd(subgroup);
    }

    public void onSubGroupDel(PgySdwanDefs.PgySdwanSubGroup subgroup) {
        listener.onSubGroupDel(subgroup);
    }

    public void onSubGroupModify(PgySdwanDefs.PgySdwanSubGroup subgroup, long param, boolean flag) {
        listener.onSubGroupModify(subgroup, param, flag);
    }

    public void onSubGroupUpdate(PgySdwanDefs.PgySdwanSubGroup[] subgroups) {
        listener.onSubGroupUpdate(subgroups);
    }

}

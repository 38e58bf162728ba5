// Stand-in for libpgysdwanclient behind com.brivatia.vpnnativelib.PgySdwanClientNative under
// Robolectric: registering this shadow instruments the class, so its System.loadLibrary is skipped,
// and the native methods that the code calls get bodies from SdwanEngine. The others keep
// Robolectric's default (0, false or null).
package nativelib;

import com.brivatia.vpnnativelib.PgySdwanClient;
import com.brivatia.vpnnativelib.PgySdwanClientNative;
import com.brivatia.vpnnativelib.PgySdwanDefs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(PgySdwanClientNative.class)
public class ShadowPgySdwanClientNative {

    @Implementation
    protected int CreateRpcPgySdwanClientHandle(String host, int port, int encType, PgySdwanClient listener) {
        return SdwanEngine.create(listener);
    }

    @Implementation
    protected void DestroyPgySdwanClient(int handle) {
        SdwanEngine.destroy(handle);
    }

    @Implementation
    protected void Logout(int handle) {
        SdwanEngine.logout(handle);
    }

    @Implementation
    protected void UseExternalTuntapFd(int handle, int fd) {
        SdwanEngine.useTunFd(handle, fd);
    }

    @Implementation
    protected PgySdwanDefs.PgySdwanGroup[] GetGroups(int handle) {
        return SdwanEngine.groups(handle);
    }

    @Implementation
    protected PgySdwanDefs.PgySdwanMember[] GetGroupMembers(int handle, long groupId) {
        return SdwanEngine.members(handle, groupId);
    }

    @Implementation
    protected PgySdwanDefs.PgySdwanSubGroup[] GetSubGroups(int handle, long groupId) {
        return SdwanEngine.subGroups(handle, groupId);
    }

    @Implementation
    protected PgySdwanDefs.PgySdwanBypassRoute[] GetBypassRoutes(int handle) {
        return SdwanEngine.bypassRoutes(handle);
    }

    /**
     * After each test the server stops serving its network. The engine's clients stay, as the
     * project's singletons that hold them do.
     */
    @Resetter
    public static void reset() {
        SdwanNetwork.serve(null);
    }
}

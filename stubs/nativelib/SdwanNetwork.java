// Stand-in for the SD-WAN server that the VPN engine (libpgysdwanclient) logs into: the network
// it serves to a client that logs in with the accepted token. Nothing is served until a test's own
// call hands one to serve(); until then a login is answered as unreachable.
package nativelib;

import com.brivatia.vpnnativelib.PgySdwanDefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdwanNetwork {

    private static volatile SdwanNetwork served;

    /** The access token this server accepts at login. */
    public final String acceptedToken;
    /** The session answered to a login: service state, expiry, member, group and virtual address. */
    public final PgySdwanDefs.PgySdwanCliSession session;
    private final List<PgySdwanDefs.PgySdwanGroup> groups = new ArrayList<>();
    private final Map<Long, List<PgySdwanDefs.PgySdwanMember>> members = new HashMap<>();
    private final Map<Long, List<PgySdwanDefs.PgySdwanSubGroup>> subGroups = new HashMap<>();
    private final List<PgySdwanDefs.PgySdwanBypassRoute> bypassRoutes = new ArrayList<>();

    public SdwanNetwork(String acceptedToken, PgySdwanDefs.PgySdwanCliSession session) {
        this.acceptedToken = acceptedToken;
        this.session = session;
    }

    public static void serve(SdwanNetwork network) {
        served = network;
    }

    public static SdwanNetwork served() {
        return served;
    }

    public synchronized SdwanNetwork addGroup(PgySdwanDefs.PgySdwanGroup group) {
        groups.add(group);
        return this;
    }

    public synchronized SdwanNetwork addMember(long groupId, PgySdwanDefs.PgySdwanMember member) {
        members.computeIfAbsent(groupId, k -> new ArrayList<>()).add(member);
        return this;
    }

    public synchronized SdwanNetwork addSubGroup(long groupId, PgySdwanDefs.PgySdwanSubGroup subGroup) {
        subGroups.computeIfAbsent(groupId, k -> new ArrayList<>()).add(subGroup);
        return this;
    }

    public synchronized SdwanNetwork addBypassRoute(PgySdwanDefs.PgySdwanBypassRoute route) {
        bypassRoutes.add(route);
        return this;
    }

    /**
     * The server sends an event (onMemberUpdate, onMemberAdd, onMemberDel, onUpdateResource,
     * onUpdateStrategies, onTokenStaleDated, onLogout ...) to every client logged into it.
     */
    public void send(String callType, Object obj) {
        SdwanEngine.send(this, callType, obj);
    }

    /** The server drops the clients logged into it. */
    public void disconnect(int code, boolean forceLogout, boolean reconnect, int reconnectDelay) {
        SdwanEngine.disconnect(this, code, forceLogout, reconnect, reconnectDelay);
    }

    synchronized PgySdwanDefs.PgySdwanGroup[] groups() {
        return groups.toArray(new PgySdwanDefs.PgySdwanGroup[0]);
    }

    synchronized PgySdwanDefs.PgySdwanMember[] members(long groupId) {
        List<PgySdwanDefs.PgySdwanMember> list = members.get(groupId);
        return list == null ? new PgySdwanDefs.PgySdwanMember[0] : list.toArray(new PgySdwanDefs.PgySdwanMember[0]);
    }

    synchronized PgySdwanDefs.PgySdwanSubGroup[] subGroups(long groupId) {
        List<PgySdwanDefs.PgySdwanSubGroup> list = subGroups.get(groupId);
        return list == null ? new PgySdwanDefs.PgySdwanSubGroup[0] : list.toArray(new PgySdwanDefs.PgySdwanSubGroup[0]);
    }

    synchronized PgySdwanDefs.PgySdwanBypassRoute[] bypassRoutes() {
        return bypassRoutes.toArray(new PgySdwanDefs.PgySdwanBypassRoute[0]);
    }
}

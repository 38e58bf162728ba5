// Stand-in for the VPN engine in libpgysdwanclient: it keeps one client per handle, logs a client
// into the SdwanNetwork that is served (checking the token), answers the client's queries from that
// network, holds the tun fd handed to it, and delivers the network's events to
// logged-in clients through the up-calls that PgySdwanClient offers the native side.
package nativelib;

import com.brivatia.vpnnativelib.PgySdwanClient;
import com.brivatia.vpnnativelib.PgySdwanDefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdwanEngine {

    static final class Client {
        final PgySdwanClient callbacks;
        volatile SdwanNetwork network;
        volatile int tunFd = -1;

        Client(PgySdwanClient callbacks) {
            this.callbacks = callbacks;
        }
    }

    private static final Map<Integer, Client> clients = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    private SdwanEngine() {}

    static int create(PgySdwanClient callbacks) {
        int handle = nextHandle.getAndIncrement();
        clients.put(handle, new Client(callbacks));
        return handle;
    }

    static void destroy(int handle) {
        clients.remove(handle);
    }

    static void loginByToken(int handle, String server, PgySdwanDefs.PgySdwanTokenInfo tokenInfo) {
        Client client = clients.get(handle);
        if (client == null) {
            return;
        }
        SdwanNetwork network = SdwanNetwork.served();
        if (network == null) {
            client.callbacks.onLoginError("sdwan server unreachable: " + server,
                    PgySdwanDefs.PgySdwanCliRetType.PGY_SDWAN_CLI_RET_TYPE_RPC_ERROR.getValue(), false, 0);
            return;
        }
        if (tokenInfo == null || !network.acceptedToken.equals(tokenInfo.token)) {
            client.callbacks.onLoginError("token refused",
                    PgySdwanDefs.PgySdwanCliRetType.PGY_SDWAN_CLI_RET_TYPE_FAILURE.getValue(), false, 0);
            return;
        }
        client.network = network;
        client.callbacks.callFromCppSingleParam("onLogin", network.session);
        client.callbacks.callFromCppSingleParam("onMemberUpdate", network.members(network.session.groupId));
    }

    static void logout(int handle) {
        Client client = clients.get(handle);
        if (client != null) {
            client.network = null;
        }
    }

    private static SdwanNetwork network(int handle) {
        Client client = clients.get(handle);
        return client == null ? null : client.network;
    }

    static PgySdwanDefs.PgySdwanGroup[] groups(int handle) {
        SdwanNetwork network = network(handle);
        return network == null ? new PgySdwanDefs.PgySdwanGroup[0] : network.groups();
    }

    static PgySdwanDefs.PgySdwanMember[] members(int handle, long groupId) {
        SdwanNetwork network = network(handle);
        return network == null ? new PgySdwanDefs.PgySdwanMember[0] : network.members(groupId);
    }

    static PgySdwanDefs.PgySdwanSubGroup[] subGroups(int handle, long groupId) {
        SdwanNetwork network = network(handle);
        return network == null ? new PgySdwanDefs.PgySdwanSubGroup[0] : network.subGroups(groupId);
    }

    static PgySdwanDefs.PgySdwanBypassRoute[] bypassRoutes(int handle) {
        SdwanNetwork network = network(handle);
        return network == null ? new PgySdwanDefs.PgySdwanBypassRoute[0] : network.bypassRoutes();
    }

    static void useTunFd(int handle, int fd) {
        Client client = clients.get(handle);
        if (client != null) {
            client.tunFd = fd;
        }
    }

    /** The tun fd the client of this handle reads and writes, or -1. */
    public static int tunFd(int handle) {
        Client client = clients.get(handle);
        return client == null ? -1 : client.tunFd;
    }

    private static List<Client> loggedIn(SdwanNetwork network) {
        List<Client> list = new ArrayList<>();
        for (Client client : clients.values()) {
            if (client.network == network) {
                list.add(client);
            }
        }
        return list;
    }

    static void send(SdwanNetwork network, String callType, Object obj) {
        for (Client client : loggedIn(network)) {
            client.callbacks.callFromCppSingleParam(callType, obj);
        }
    }

    static void disconnect(SdwanNetwork network, int code, boolean forceLogout, boolean reconnect, int reconnectDelay) {
        for (Client client : loggedIn(network)) {
            client.network = null;
            client.callbacks.onGroupDisconnect(code, forceLogout, reconnect, reconnectDelay);
        }
    }
}

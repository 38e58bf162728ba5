/*
 * Builds the fake SD-WAN network that the VPN tests log into, plus the helpers that take the
 * system's place around it. serve() registers one process-wide network that accepts a single
 * token. connect, startRequested and disconnect drive VPNManager and build CoreVpnService from the
 * start it requested, while await and idle drain the main looper while polling. The network, the
 * VPN managers and the event bus last for the whole test process, so each test calls reset first
 * and stops its Posts recorders at the end.
 */
package com.brivatia.vpnmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;
import com.brivatia.vpnnativelib.PgySdwanDefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common2.TokenUtils;
import event.EventBus;
import event.EventReceiver;
import nativelib.SdwanNetwork;

/**
 * The SD-WAN network the VPN tests serve (group 7: this phone 11, a router 12 with a LAN, member 13
 * whose tunnel is unknown; subgroups 2 > 3 hold them, subgroup 4 is empty), and the waits that
 * stand for the system starting the services the app asks for.
 */
public final class VpnTestNetwork {

    /**
     * The group id that every served session and member uses.
     */
    public static final long GROUP = 7;

    private VpnTestNetwork() {}

    /** A token whose body carries the issue time and the expiry (seconds), as the account API gives it. */
    public static String token(long isa, long exp) {
        String body = "{\"isa\":" + isa + ",\"exp\":" + exp + "}";
        // The JSON body is Base64url-encoded without padding and placed between fixed first and
        // last parts; only the body carries the times.
        return "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(body.getBytes(StandardCharsets.UTF_8)) + ".s";
    }

    /** Dotted a.b.c.d in the engine's low-byte-first layout. */
    public static long ip(int a, int b, int c, int d) {
        // The long casts keep the shifts in 64 bits, so a last byte of 128 or more cannot turn the
        // result negative; ip(10, 168, 1, 5) = 10 + 168·256 + 1·65536 + 5·16777216 = 83994634.
        return a | (long) b << 8 | (long) c << 16 | (long) d << 24;
    }

    public static PgySdwanDefs.PgySdwanCliSession session(int srvState, String expireDate, boolean enabledGroup,
                                                         long memberId, long groupId) {
        PgySdwanDefs.PgySdwanCliSession session = new PgySdwanDefs.PgySdwanCliSession();
        session.setValue(memberId, 1, "acc", "uid", "phone", srvState, 0, expireDate, enabledGroup,
                ip(10, 168, 1, 5), ip(255, 255, 255, 0), groupId, "net", false, false, "");
        return session;
    }

    public static PgySdwanDefs.PgySdwanCliSession okSession() {
        // State 0, no expiry date, an enabled group, and member 11 in group 7: the session with
        // which a start is accepted.
        return session(0, "", true, 11, GROUP);
    }

    /** The account signed in with the token, and the network that accepts it. */
    public static SdwanNetwork serveSignedIn(String token) {
        // Saved before serving, so the stored uid token and the accepted one are the same.
        TokenUtils.saveUidToken(token, "refresh-1", true);
        return serve(token, okSession());
    }

    /** Serves group 7 to a client that logs in with the token. */
    public static SdwanNetwork serve(String acceptedToken, PgySdwanDefs.PgySdwanCliSession session) {
        PgySdwanDefs.PgySdwanGroup group = new PgySdwanDefs.PgySdwanGroup();
        group.setValue(0, GROUP, 1, "net", false, false);
        // Members 11 and 13 are online and 12 is not; only 12 has a LAN, and 13 has 65535 as its
        // preset and tunnel. Subgroup 3 is a child of 2, and 4 holds no member.
        SdwanNetwork network = new SdwanNetwork(acceptedToken, session).addGroup(group)
                // id, mac, name, nick, ip, online, type (1 client, 0 router), role, preset, tunnel, platform, subgroup, lan, mask
                .addMember(GROUP, member(11, "sn-phone", "手机", ip(10, 168, 1, 5), true, 1, 5, 1, 3, 2, 0, 0))
                .addMember(GROUP, member(12, "sn-router", "路由器", ip(10, 168, 1, 9), false, 0, 3, 6, 2, 3,
                        ip(192, 168, 10, 1), ip(255, 255, 255, 0)))
                .addMember(GROUP, member(13, "sn-pc", "电脑", ip(10, 168, 1, 7), true, 1, 65535, 65535, 1, 3, 0, 0))
                .addSubGroup(GROUP, subGroup(2, 0, "总部"))
                .addSubGroup(GROUP, subGroup(3, 2, "分部"))
                .addSubGroup(GROUP, subGroup(4, 0, "空组"));
        // Replaces any network served before; reset passes null to clear it.
        SdwanNetwork.serve(network);
        return network;
    }

    private static PgySdwanDefs.PgySdwanMember member(long id, String sn, String nick, long ip, boolean online, int type,
                                                      int preset, int tunnel, int platform, long subGroup, long lan, long mask) {
        PgySdwanDefs.PgySdwanMember member = new PgySdwanDefs.PgySdwanMember();
        // The empty string and the 0 are the same for every member.
        member.setValue(id, "", sn, nick, ip, online, type, 0, preset, tunnel, platform, subGroup, lan, mask);
        return member;
    }

    private static PgySdwanDefs.PgySdwanSubGroup subGroup(long id, long parent, String name) {
        PgySdwanDefs.PgySdwanSubGroup subGroup = new PgySdwanDefs.PgySdwanSubGroup();
        // The third value is 0 for every subgroup.
        subGroup.setValue(id, parent, 0, name);
        return subGroup;
    }

    /**
     * Drops the bus receivers that earlier tests' main pages left under these keys: those pages are
     * never destroyed, and the bus outlives them in this one test process.
     */
    public static void dropPageReceivers(String... keys) throws ReflectiveOperationException {
        // RECEIVERS is a private static map read by reflection. Whole keys are removed, so every
        // receiver under them goes, including one the test registered itself. Call this before
        // registering the receivers a test needs.
        java.lang.reflect.Field receivers = EventBus.class.getDeclaredField("RECEIVERS");
        receivers.setAccessible(true);
        for (String key : keys) {
            ((java.util.Map<?, ?>) receivers.get(null)).remove(key);
        }
    }

    /** Drops what an earlier test left in the process-wide VPN singletons. */
    public static void reset() {
        // Clears the served network first, then the member state and the login.
        SdwanNetwork.serve(null);
        PgySdwanManager.getInstance().resetMemberState();
        PgySdwanManager.getInstance().doLogout();
        // Posts the stop status as a closed service does, before the test registers its own
        // recorders.
        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
    }

    /** The app's start of the VPN, then the system creating the CoreVpnService it asked for. */
    public static ServiceController<CoreVpnService> connect(Application app) {
        VPNManager.getInstance().startVpnService(app);
        return startRequested(app);
    }

    public static ServiceController<CoreVpnService> startRequested(Application app) {
        Intent intent = awaitStartedService(app, CoreVpnService.class.getName());
        // Gives null if no start is requested within the wait. Otherwise the service is built from
        // the app's own intent, created, and started with flags 0 and start id 1.
        return intent == null ? null : Robolectric.buildService(CoreVpnService.class, intent).create().startCommand(0, 1);
    }

    public static void disconnect(Application app, ServiceController<CoreVpnService> service) {
        // Release is awaited before destroy, so the service is destroyed only after the engine
        // client is gone.
        VPNManager.getInstance().closeVpnService(app);
        awaitReleased(app);
        service.destroy();
    }

    /** Waits for the stopped service's teardown (engine client released, stop receiver gone). */
    public static boolean awaitReleased(Application app) {
        Intent stop = new Intent("BROADCAST_FOR_STOP_SERVICE_SELF");
        // Release is recognised by the service's stop receiver no longer being registered on the
        // application.
        return await(() -> !shadowOf(app).hasReceiverForIntent(stop));
    }

    public static Intent awaitStartedService(Application app, String className) {
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda, which can only return a boolean.
        return await(() -> (started[0] = nextStarted(app, className)) != null) ? started[0] : null;
    }

    /** The next start the app asked for of that service (others are passed over), or null. */
    public static Intent nextStarted(Application app, String className) {
        Intent intent;
        // Each call consumes the queue: starts of other services read on the way are dropped, not
        // kept for a later call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static boolean await(BooleanSupplier condition) {
        // Polls for up to 10 s and returns false rather than throwing, so callers wrap it in
        // assertTrue.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            idle();
        }
        return true;
    }

    public static void idle() {
        try {
            // The short sleep gives background threads time to post before the main looper is
            // drained.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what is posted on the app's event bus under one key. */
    public static final class Posts implements EventReceiver {
        /**
         * A plain list: has() scans a copy, and tests clear it between rounds.
         */
        public final List<Object[]> posts = new ArrayList<>();
        private final String key;

        public Posts(String key) {
            this.key = key;
            // Recording starts at construction; without stop() the recorder stays on the bus for
            // later tests.
            EventBus.register(key, this);
        }

        @Override
        public void onReceiver(Object... objects) {
            posts.add(objects);
        }

        public boolean has(Object first) {
            for (Object[] post : new ArrayList<>(posts)) {
                // Only the first element is matched, which for the status key is the status
                // string.
                if (post.length > 0 && first.equals(post[0])) {
                    return true;
                }
            }
            return false;
        }

        public void stop() {
            EventBus.unregister(key, this);
        }
    }
}

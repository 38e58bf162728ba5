/*
 * Runs the user-facing VPN jobs against the served network. setUp clears the VPN singletons, signs
 * in with a served token and records status posts. Tests connect either through the home page's
 * button or directly through VpnTestNetwork.connect, then read the member list, the group list and
 * the engine state. The built service is kept in service and the local API in api, so tearDown
 * disconnects and shuts down only what a test started. Tests that destroy the service themselves
 * set the field back to null.
 */
package com.brivatia.vpnmanager;

import static com.brivatia.vpnmanager.VpnTestNetwork.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.database.FileTransferRecordsTest;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import nativelib.SdwanEngine;
import okhttp3.mockwebserver.MockWebServer;

/** Connect (from the home page), list the network, disconnect: VPNManager → PgySdwanManager → CoreVpnService. */
@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    /**
     * Lifetime 3600 s (4600 − 1000); this is the token the served network accepts.
     */
    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);

    private Application app;
    private VpnTestNetwork.Posts statuses;
    private ServiceController<CoreVpnService> service;
    private MockWebServer api;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnTestNetwork.reset();
        VpnTestNetwork.serveSignedIn(TOKEN);
        statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            VpnTestNetwork.disconnect(app, service);
        }
        statuses.stop();
        if (api != null) {
            api.shutdown();
        }
    }

    @Test
    public void homeConnectButtonBuildsTunnelAndItsSwitchDisconnects() throws Exception {
        // Only the page tests start the local API, and it has no canned replies.
        api = LocalApi.start(new ConcurrentHashMap<>());
        SpUtils.putBoolean("KEY_AUTO_CONNECT_VPN", false);
        // the user allowed this app's VPN before: the system asks no more
        ShadowVpnService.setPrepareResult(null);
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        FileTransferRecordsTest.signIn("80001");
        View home = OtpTokenJobsTest.open(activity, R.id.valneDexUI, null).getView();
        View connect = home.findViewById(R.id.btn_connect);
        Switch vpnSwitch = home.findViewById(R.id.btn_switch);
        TextView status = home.findViewById(R.id.tv_status);
        assertFalse(VPNManager.getInstance().isWorked(app));

        connect.performClick();
        // The click only asks for the service; startRequested builds it from that request as the
        // system would.
        service = VpnTestNetwork.startRequested(app);
        assertNotNull(service);
        // the page's motion runs on the main thread's clock
        FileTransferRecordsTest.waitFor(vpnSwitch::isChecked);
        // The status line shows the connected text, and the switch has taken the button's place.
        assertEquals("已连接", status.getText().toString());
        assertTrue(status.isShown() && vpnSwitch.isShown());
        assertEquals(View.GONE, connect.getVisibility());
        // the connect button's "reconnecting" line went with it
        assertFalse(home.findViewById(R.id.tv_error_msg).isShown());
        assertTrue(VPNManager.getInstance().isWorked(app));
        assertEquals("10.168.1.5", PgySdwanManager.getInstance().getVirtualIp());
        assertEquals(24, PgySdwanManager.getInstance().getPrefixLength());
        // the engine reads and writes through the tun the service built
        assertTrue(SdwanEngine.tunFd(PgySdwanManager.getInstance().getClient().getNativeHandle()) >= 0);

        // switched off: the connect button is back in the switch's place
        vpnSwitch.performClick();
        // until the motion back has ended: the button shows as it starts, the switch hides as it ends
        FileTransferRecordsTest.waitFor(() -> connect.isShown() && !vpnSwitch.isShown());
        // After switching off, none of the connected views may remain checked or shown, and the
        // manager reports the VPN as not working.
        assertFalse(vpnSwitch.isChecked() || vpnSwitch.isShown() || status.isShown());
        assertFalse(VPNManager.getInstance().isWorked(app));
    }

    @Test
    public void screenRebuiltWhileTheSystemAsksToAllowTheVpn() throws Exception {
        api = LocalApi.start(new ConcurrentHashMap<>());
        SpUtils.putBoolean("KEY_AUTO_CONNECT_VPN", false);
        // the first connect: the system asks the user to allow this app's VPN
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ActivityController<MainPerActivity> screen = Robolectric.buildActivity(MainPerActivity.class).setup();
        FileTransferRecordsTest.signIn("80001");
        OtpTokenJobsTest.open(screen.get(), R.id.valneDexUI, null).getView().findViewById(R.id.btn_connect).performClick();
        // The permission request is found as a fragment tagged with VPNManager's simple name.
        String request = VPNManager.class.getSimpleName();
        assertTrue(await(() -> screen.get().getSupportFragmentManager().findFragmentByTag(request) != null));

        // the screen turns meanwhile: the app is rebuilt with the request still open
        screen.recreate();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(request));
    }

    @Test
    public void connectedNetworkListsMembersAndGroups() {
        // Connects directly through VPNManager, without going through the home page.
        service = VpnTestNetwork.connect(app);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));

        List<VpnMember> members = VPNManager.getInstance().getVpnMemberList();
        assertEquals(3, members.size());
        // Members keep the order in which the network added them, so index 1 is router 12.
        VpnMember router = members.get(1);
        assertEquals("12", router.getId());
        assertEquals("路由器", router.getName());
        assertEquals("10.168.1.9", router.getIp());
        // The router was served offline and its status reads "0". Its LAN address and mask are the
        // served values, and its group id is its subgroup, 3.
        assertEquals("0", router.getStatus());
        assertEquals("192.168.10.1", router.getLanIP());
        assertEquals("255.255.255.0", router.getLanMask());
        assertEquals(3, router.getGroupId());

        // subgroup 2 counts its own member and the two of its child 3; the empty subgroup 4 is left out
        List<VpnGroup> groups = VPNManager.getInstance().getVpnGroupList();
        assertEquals(2, groups.size());
        // The list starts with subgroup 2; the second entry is its child 3, whose parent reads 2.
        assertEquals("总部", groups.get(0).getName());
        assertEquals(3, groups.get(0).getChildItem());
        assertEquals(2, groups.get(1).getParent());
        assertEquals(2, groups.get(1).getChildItem());

        // Cleared so that posts.get(0) below is the members notice itself.
        statuses.posts.clear();
        VPNManager.getInstance().getVpnMembers(app);
        // Checked without idling, so the notice must be posted within the getVpnMembers call.
        assertTrue(statuses.has("broadcast_vpnservice_ongetmembers"));
        // The notice's second element is an Intent carrying the member and group lists as
        // serializable ArrayLists.
        Intent notice = (Intent) statuses.posts.get(0)[1];
        assertEquals(3, ((ArrayList<?>) notice.getSerializableExtra("intent_vpnservice_members")).size());
        assertEquals(2, ((ArrayList<?>) notice.getSerializableExtra("intent_vpnservice_groups")).size());
    }

    @Test
    public void closeVpnServiceStopsServiceAndReleasesEngine() {
        service = VpnTestNetwork.connect(app);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));
        // Read before closing, so the test can check afterwards that the engine no longer holds a
        // tun for this handle.
        int handle = PgySdwanManager.getInstance().getClient().getNativeHandle();

        VPNManager.getInstance().closeVpnService(app);
        // idle runs on the main looper the stop that closeVpnService started.
        VpnTestNetwork.idle();
        assertTrue(statuses.has("broadcast_vpnservice_onstop"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(VPNManager.getInstance().isWorked(app));
        // Closing also empties the member list.
        assertTrue(VPNManager.getInstance().getVpnMemberList().isEmpty());
        // the tun is taken back from the engine and its client logged out and destroyed
        assertTrue(VpnTestNetwork.awaitReleased(app));
        // -1 means the engine no longer holds a tun for that handle.
        assertEquals(-1, SdwanEngine.tunFd(handle));
        service.destroy();
        // Cleared so tearDown does not disconnect the service again.
        service = null;
    }
}

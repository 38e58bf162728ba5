package com.brivatia.vpnmanager;

import static com.brivatia.vpnmanager.VpnTestNetwork.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import app.common2.TokenUtils;
import nativelib.SdwanEngine;

/** Connect, list the network, disconnect: VPNManager → PgySdwanManager → CoreVpnService. */
@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);

    private Application app;
    private VpnTestNetwork.Posts statuses;
    private ServiceController<CoreVpnService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnTestNetwork.reset();
        TokenUtils.saveUidToken(TOKEN, "refresh-1", true);
        VpnTestNetwork.serve(TOKEN, VpnTestNetwork.okSession());
        statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");
    }

    @After
    public void tearDown() {
        if (service != null) {
            VpnTestNetwork.disconnect(app, service);
        }
        statuses.stop();
    }

    @Test
    public void startVpnServiceBuildsTunnelAndPostsConnected() {
        assertFalse(VPNManager.getInstance().isWorked(app));
        service = VpnTestNetwork.connect(app);
        assertNotNull(service);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));
        assertTrue(VPNManager.getInstance().isWorked(app));
        assertEquals("10.168.1.5", PgySdwanManager.getInstance().getVirtualIp());
        assertEquals(24, PgySdwanManager.getInstance().getPrefixLength());
        // the engine reads and writes through the tun the service built
        assertTrue(SdwanEngine.tunFd(PgySdwanManager.getInstance().getClient().getNativeHandle()) >= 0);
    }

    @Test
    public void connectedNetworkListsMembersAndGroups() {
        service = VpnTestNetwork.connect(app);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));

        List<VpnMember> members = VPNManager.getInstance().getVpnMemberList();
        assertEquals(3, members.size());
        VpnMember router = members.get(1);
        assertEquals("12", router.getId());
        assertEquals("路由器", router.getName());
        assertEquals("10.168.1.9", router.getIp());
        assertEquals("0", router.getStatus());
        assertEquals("192.168.10.1", router.getLanIP());
        assertEquals("255.255.255.0", router.getLanMask());
        assertEquals(3, router.getGroupId());

        // subgroup 2 counts its own member and the two of its child 3; the empty subgroup 4 is left out
        List<VpnGroup> groups = VPNManager.getInstance().getVpnGroupList();
        assertEquals(2, groups.size());
        assertEquals("总部", groups.get(0).getName());
        assertEquals(3, groups.get(0).getChildItem());
        assertEquals(2, groups.get(1).getParent());
        assertEquals(2, groups.get(1).getChildItem());

        statuses.posts.clear();
        VPNManager.getInstance().getVpnMembers(app);
        assertTrue(statuses.has("broadcast_vpnservice_ongetmembers"));
        Intent notice = (Intent) statuses.posts.get(0)[1];
        assertEquals(3, ((ArrayList<?>) notice.getSerializableExtra("intent_vpnservice_members")).size());
        assertEquals(2, ((ArrayList<?>) notice.getSerializableExtra("intent_vpnservice_groups")).size());
    }

    @Test
    public void closeVpnServiceStopsServiceAndReleasesEngine() {
        service = VpnTestNetwork.connect(app);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));
        int handle = PgySdwanManager.getInstance().getClient().getNativeHandle();

        VPNManager.getInstance().closeVpnService(app);
        VpnTestNetwork.idle();
        assertTrue(statuses.has("broadcast_vpnservice_onstop"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(VPNManager.getInstance().isWorked(app));
        assertTrue(VPNManager.getInstance().getVpnMemberList().isEmpty());
        // the tun is taken back from the engine and its client logged out and destroyed
        assertTrue(VpnTestNetwork.awaitReleased(app));
        assertEquals(-1, SdwanEngine.tunFd(handle));
        service.destroy();
        service = null;
    }
}

/*
 * Robolectric tests for the network member pages. Each test builds MainPerActivity and a mock API
 * server fed from the replies map, then waits until the signed-in user info carries host id 11.
 * Member-list tests go through openMemberList, which resets the test network, serves it signed in,
 * connects the VPN service and opens the list with the connected state. That method keeps network
 * and service in fields, so tests can push member changes and tearDown can disconnect. Pages are
 * opened by navigation id through OtpTokenJobsTest.open and inspected through current(), fragment
 * bindings and the shared texts helper. idle() drains queued work between a click and the checks
 * that follow it.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent;

import static dandelion.com.oray.dandelion.ui.fragment.ent.EntHomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnnativelib.PgySdwanDefs;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.JsonUtils;
import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.AboutUI;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.harddevicelist.HardwareInfoUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.memberinfo.EntMemberInfoUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.members.EntMemberListUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.multigroup.EntMultiGroupUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.ent.searchmember.SearchVPNMemberUI;
import okhttp3.mockwebserver.MockResponse;
import event.EventBus;
import nativelib.SdwanNetwork;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The network's member pages over the served test network (subgroup 总部 holds 手机 and subgroup
 * 分部 with 路由器 and 电脑): the member list from the home, browsing its groups, searching it, a
 * member's details, a hardware member's devices from the API, and the unregister page.
 */
@RunWith(RobolectricTestRunner.class)
public class EntMembersJobsTest {
    /**
     * A fixed window of 1000 to 4600 seconds, shared by every test because the field is static.
     */
    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;
    /**
     * openMemberList sets this and network. Both stay null in tests that never call it, and
     * tearDown then skips the disconnect.
     */
    private ServiceController<CoreVpnService> service;
    private SdwanNetwork network;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        // the login's account: this phone is member 11 of the network
        JsonUtils.handleVpnInfo("{\"vpnid\":\"80001\",\"hostid\":\"11\"}");
        // The literal-first equals stays false instead of throwing while the host id is still
        // null. The wait covers user info that appears only after handleVpnInfo's work has run.
        LocalApi.waitFor(() -> UserInfoController.getInstance().getUserInfo() != null
                && "11".equals(UserInfoController.getInstance().getUserInfo().getHostId()));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            VpnTestNetwork.disconnect(RuntimeEnvironment.getApplication(), service);
        }
        // Clears the account token, so a token that a test set does not reach the next case.
        SpUtils.putString2("ORAY_AUTH_TOKEN", "");
        controller.pause().stop().destroy();
        server.shutdown();
        VpnTestNetwork.reset();
    }

    @Test
    public void memberListShowsTheTopLevelAndEmptiesWhenTheVpnStops() {
        View list = openMemberList();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("总部"));
        // The count beside 总部 is 3 because it covers 手机 directly plus 路由器 and 电脑 through 分部.
        assertTrue(shown.toString(), shown.contains("（3）"));
        // The top level shows the group only. 路由器 is two levels down and must not appear here.
        assertFalse(shown.toString(), shown.contains("路由器"));

        // the VPN stops: the list empties and offers to connect
        Application app = RuntimeEnvironment.getApplication();
        // The field is cleared right after so tearDown does not disconnect the same service a
        // second time.
        VpnTestNetwork.disconnect(app, service);
        service = null;
        // The list empties asynchronously after the stop, so the wait comes before the empty-state
        // checks.
        LocalApi.waitFor(() -> !texts(list).contains("总部"));
        EntMemberListUI page = (EntMemberListUI) current();
        assertFalse(texts(list).contains("总部"));
        assertEquals(View.VISIBLE, page.emptyGroup.getVisibility());
        assertEquals(activity.getString(R.string.network_module_network_page_vpn_connect_now), page.emptyConnectButton.getText().toString());
    }

    @Test
    public void closedNetworkIsToldAndNoMembershipOffersPermission() {
        // the home hands its last VPN state on: the network was closed (an account without a token)
        Bundle args = new Bundle();
        args.putString("KEY_MEMBER_LIST_ORIGIN_STATE_ACTION", "BROADCAST_VPN_SERVICE_STATE_CLOSE");
        // The origin state arrives as an argument, so the page shows its closed-network text
        // without any VPN running.
        EntMemberListUI page = (EntMemberListUI) OtpTokenJobsTest.open(activity, R.id.entMemberListUI, args);
        String closed = activity.getString(R.string.resource_module_resource_page_uid_close_net_work);
        assertEquals(closed, page.emptyText.getText().toString());
        // the stop that follows keeps the notice
        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
        idle();
        assertEquals(closed, page.emptyText.getText().toString());

        // an account with a token but no network to join is sent to grant itself one
        SpUtils.putString2("ORAY_AUTH_TOKEN", "oray-token");
        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPN_NO_NETWORK_TO_JOIN");
        idle();
        assertEquals(activity.getString(R.string.resource_module_resource_page_jump_to_give_permission),
                page.emptyConnectButton.getText().toString());
        // With a token set, the button leads to the network control page instead of connecting.
        page.emptyConnectButton.performClick();
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == R.id.networkControl);
        assertEquals(R.id.networkControl, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void groupsAreBrowsedDownAndBackToAMember() {
        // Tapping the group on the list page opens a separate EntMultiGroupUI page for it.
        tap(openMemberList(), "总部");
        LocalApi.waitFor(() -> current() instanceof EntMultiGroupUI);
        EntMultiGroupUI groups = (EntMultiGroupUI) current();
        View rows = groups.binding.rvMultistage;
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("分部", "手机")));

        // Tapping 分部 on the same page replaces the rows in place, so the same rows view is read
        // again. The crumb shows that group's two members.
        tap(rows, "分部");
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("路由器", "电脑")));
        assertFalse(texts(rows).contains("手机"));
        assertTrue(texts(groups.binding.rvCrumbs).toString(), texts(groups.binding.rvCrumbs).contains("分部（2）"));

        // back one level: 总部's own rows again
        groups.binding.titleLayout.imgBack.performClick();
        idle();
        // After going back, the checks repeat on the same rows view, so a crumb step reuses the
        // page instead of opening a new one.
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("分部", "手机")));
        assertFalse(texts(rows).toString(), texts(rows).contains("路由器"));

        tap(rows, "手机");
        LocalApi.waitFor(() -> current() instanceof EntMemberInfoUI);
        EntMemberInfoUI info = (EntMemberInfoUI) current();
        assertEquals("手机", info.binding.titleBar.tvTitle.getText().toString());
        // The member's VPN address is what the info page shows in tvIp.
        assertEquals("10.168.1.5", info.binding.tvIp.getText().toString());
        // this phone itself: marked as the current device, with no ping
        assertEquals(View.VISIBLE, info.binding.tvCurrentDevice.getVisibility());
        assertEquals(View.GONE, info.binding.btnPing.getVisibility());
    }

    @Test
    public void aMemberJoiningLaterShowsInTheOpenGroup() {
        tap(openMemberList(), "总部");
        LocalApi.waitFor(() -> current() instanceof EntMultiGroupUI);
        View rows = ((EntMultiGroupUI) current()).binding.rvMultistage;

        // the server adds a member to 总部: the list page hands the new members on to this page
        PgySdwanDefs.PgySdwanMember added = new PgySdwanDefs.PgySdwanMember();
        // This prepares a member named 平板 with id 14, its own serial and an address in the same
        // range as the existing members.
        added.setValue(14, "", "sn-pad", "平板", VpnTestNetwork.ip(10, 168, 1, 8), true, 1, 0, 1, 1, 3, 2, 0, 0);
        // The member is added to the served network before onMemberAdd is sent, so the network
        // already holds it when the event arrives.
        network.addMember(VpnTestNetwork.GROUP, added);
        network.send("onMemberAdd", added);
        LocalApi.waitFor(() -> texts(rows).contains("平板"));
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("分部", "手机", "平板")));
    }

    @Test
    public void aLaterMemberListReachesTheRowsOnTheMainThread() throws Exception {
        View list = openMemberList();
        EntMemberListUI page = (EntMemberListUI) current();
        // Records posts on the VPN status channel from here until stop(), so the search below sees
        // only posts made after the member was added.
        VpnTestNetwork.Posts statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");
        PgySdwanDefs.PgySdwanMember added = new PgySdwanDefs.PgySdwanMember();
        added.setValue(14, "", "sn-pad", "平板", VpnTestNetwork.ip(10, 168, 1, 8), true, 1, 0, 1, 1, 3, 2, 0, 0);
        network.addMember(VpnTestNetwork.GROUP, added);
        network.send("onMemberAdd", added);
        // Waits for a two-part post whose Intent carries 4 members, the 3 existing ones plus 平板.
        // That post is made off the main thread.
        assertTrue(VpnTestNetwork.await(() -> statuses.posts.stream().anyMatch(post -> post.length == 2
                && ((List<?>) ((Intent) post[1]).getSerializableExtra("intent_vpnservice_members")).size() == 4)));
        // Stopped once the post is seen, so later posts are not recorded.
        statuses.stop();

        // the main thread is busy past the list's settling time: the rows it draws from stay as they were
        Thread.sleep(2500);
        // While the main looper is not run, the first group still counts 3. A list that arrived on
        // another thread has not touched the rows' data.
        assertEquals(3, page.groups.get(0).getChildItem());
        // Once the main thread runs the update, the count shown becomes 4.
        LocalApi.waitFor(() -> texts(list).contains("（4）"));
        assertTrue(texts(list).toString(), texts(list).contains("（4）"));
    }

    @Test
    public void searchFindsMembersByIpAndOpensOne() {
        openMemberList();
        ((EntMemberListUI) current()).searchBar.performClick();
        LocalApi.waitFor(() -> current() instanceof SearchVPNMemberUI);
        SearchVPNMemberUI search = (SearchVPNMemberUI) current();

        // A partial address matches 路由器 but not 电脑. Its row also shows the full group path 总部/分部.
        search.binding.etSearch.setText("192.168.10");
        idle();
        List<String> found = texts(search.binding.rvContent);
        assertTrue(found.toString(), found.contains("路由器"));
        assertTrue(found.toString(), found.contains("总部/分部"));
        assertFalse(found.toString(), found.contains("电脑"));

        // a search that matches nothing lists nothing
        search.binding.etSearch.setText("zzz");
        idle();
        assertFalse(texts(search.binding.rvContent).contains("路由器"));

        // The first row after this search must be 电脑, as the title assertion below checks.
        search.binding.etSearch.setText("PC");
        idle();
        ViewGroup rows = search.binding.rvContent;
        rows.getChildAt(0).performClick();
        LocalApi.waitFor(() -> current() instanceof EntMemberInfoUI);
        EntMemberInfoUI info = (EntMemberInfoUI) current();
        assertEquals("电脑", info.binding.titleBar.tvTitle.getText().toString());
        // another online member may be pinged
        assertEquals(View.VISIBLE, info.binding.btnPing.getVisibility());
        assertEquals(View.GONE, info.binding.tvCurrentDevice.getVisibility());
    }

    @Test
    public void hardwareMemberShowsItsOnlineDevices() throws Exception {
        // The reply's value is a JSON array encoded as a string, hence the escaped quotes. One
        // device is online and one is offline.
        replies.put("/client/v2/get-sub-devices", new MockResponse().setBody("{\"value\":\"["
                + "{\\\"name\\\":\\\"打印机\\\",\\\"ip\\\":\\\"192.168.10.20\\\",\\\"online\\\":true},"
                + "{\\\"name\\\":\\\"相机\\\",\\\"ip\\\":\\\"192.168.10.21\\\",\\\"online\\\":false}]\"}"));
        // Status "1" here and "0" in the next test decide whether the hardware detail button is
        // shown.
        EntMemberInfoUI info = openInfo(hardware("1"));
        assertEquals(activity.getString(R.string.network_module_vpn_member_info_page_hardware_membner),
                info.binding.tvDevType.getText().toString());
        // For this hardware member the page shows the LAN address instead of its VPN address.
        assertEquals("192.168.10.1", info.binding.tvIp.getText().toString());
        assertEquals(View.VISIBLE, info.binding.btnHardwareDetail.getVisibility());

        info.binding.btnHardwareDetail.performClick();
        LocalApi.waitFor(() -> current() instanceof HardwareInfoUI && texts(current().getView()).contains("打印机"));
        // The sub-device request carries the member's serial as the sn query parameter.
        assertEquals("sn-router", LocalApi.taken(server, "/client/v2/get-sub-devices").getRequestUrl().queryParameter("sn"));
        List<String> shown = texts(current().getView());
        assertTrue(shown.toString(), shown.contains("192.168.10.20"));
        // Only online devices are listed, so the offline 相机 is left out.
        assertFalse(shown.toString(), shown.contains("相机"));
    }

    @Test
    public void offlineHardwareHidesDevicesAndAFailedLoadShowsTheEmptyRow() {
        // An offline hardware member gets no detail button at all.
        assertEquals(View.GONE, openInfo(hardware("0")).binding.btnHardwareDetail.getVisibility());

        // no reply for the sub-devices: the list keeps its title and empty row
        Bundle args = new Bundle();
        args.putString("HARD_WARE_SN_VALUE", "sn-router");
        // With no reply entry for sub-devices, the page's request fails.
        HardwareInfoUI page = (HardwareInfoUI) OtpTokenJobsTest.open(activity, R.id.entHardMemberInfoUI, args);
        // Waits until the request has been made, then idles so the failure's handling reaches the
        // adapter.
        LocalApi.waitFor(() -> server.getRequestCount() > 0);
        idle();
        // Two rows remain: the title row at index 0 and, at index 1, a row of item type 1 that
        // stands for the empty list.
        assertEquals(2, page.adapter.getData().size());
        assertEquals(1, page.adapter.getData().get(1).getItemType());
    }

    @Test
    public void unregisterPageOpensFromAboutWithoutAnAccountToken() {
        SpUtils.putString2("ORAY_AUTH_TOKEN", "");
        // Without an account token, tv_right on the about page leads to the unregister page.
        OtpTokenJobsTest.open(activity, R.id.about, null).getView().findViewById(R.id.tv_right).performClick();
        LocalApi.waitFor(() -> current() instanceof EntUnregistUIDUI);
        assertTrue(current() instanceof EntUnregistUIDUI);

        // Going back returns to the about page, as the last wait checks.
        current().getView().findViewById(R.id.img_back).performClick();
        LocalApi.waitFor(() -> current() instanceof AboutUI);
        assertTrue(current() instanceof AboutUI);
    }

    /** The home's network row opens the list with the VPN's state; here connected to the test network. */
    private View openMemberList() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call resets first, so the network served for this test starts from its initial
        // members.
        VpnTestNetwork.reset();
        network = VpnTestNetwork.serveSignedIn(TOKEN);
        service = VpnTestNetwork.connect(app);
        Bundle args = new Bundle();
        args.putString("KEY_MEMBER_LIST_ORIGIN_STATE_ACTION", "broadcast_vpnservice_onconnect");
        EntMemberListUI page = (EntMemberListUI) OtpTokenJobsTest.open(activity, R.id.entMemberListUI, args);
        // Returns only after the top-level group is drawn, so callers can tap rows at once.
        LocalApi.waitFor(() -> texts(page.membersList).contains("总部"));
        return page.membersList;
    }

    private EntMemberInfoUI openInfo(VpnMember member) {
        Bundle args = new Bundle();
        args.putParcelable("vpn_member", member);
        return (EntMemberInfoUI) OtpTokenJobsTest.open(activity, R.id.entMemberInfoUI, args);
    }

    /**
     * Builds a hardware member with a serial, a VPN address and a LAN address. The caller picks
     * its status; the tests use "1" for online and "0" for offline.
     */
    private static VpnMember hardware(String status) {
        VpnMember member = new VpnMember("路由器");
        member.setId("12");
        member.setSn("sn-router");
        member.setIp("10.168.1.9");
        member.setLanIP("192.168.10.1");
        member.setDevType("0");
        member.setType("0");
        member.setStatus(status);
        return member;
    }

    /** Taps the row named so in a member list. */
    private void tap(View list, String name) {
        // Only rows currently attached to the list are searched. The first row whose texts contain
        // the name gets a click on its item_container, followed by an idle.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).findViewById(R.id.item_container).performClick();
                idle();
                return;
            }
        }
        // Reached when no row matches; the message lists every text shown so the failure explains
        // itself.
        throw new AssertionError(name + " not in " + texts(list));
    }

    private Fragment current() {
        // The fragment shown now, as found by OtpTokenJobsTest.current.
        return OtpTokenJobsTest.current(activity);
    }

    private static void idle() {
        // Five rounds let work queued by an earlier round also run before the checks.
        for (int i = 0; i < 5; i++) {
            VpnTestNetwork.idle();
        }
    }
}

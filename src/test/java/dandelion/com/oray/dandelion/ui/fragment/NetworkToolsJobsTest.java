/*
 * Exercises network-tool pages of MainPerActivity against a local mock server. Each test stores
 * replies by path, opens a page through the shared open helper, acts on its views and waits for
 * the visible result. It then reads the request the page sent with LocalApi.taken and
 * LocalApi.body. The dispatcher lets one path answer differently per page number. Each test starts
 * with a signed-in account; the DNS test also connects the VPN and keeps its service, so tearDown
 * disconnects it before the activity is destroyed and the server is shut down.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.common2.UdpHolePuncher;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.dns.DnsConfigUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.devicemanager.DeviceManagerUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.diagnosenet.DiagnoseNetUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.ent.pconline.PCOnlineUI;
import dandelion.com.oray.dandelion.ui.fragment.join_network.JoinNetworkUI;
import dandelion.com.oray.dandelion.utils.MD5;
import event.EventBus;
import event.EventReceiver;
import nativelib.ShadowVpnServiceBuilder;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The network tools: the signed-in devices paged in and removed by the server's notice, the
 * network diagnosis, signing out the PC client, joining a network by id and password, the stored
 * static routes, and the DNS servers and domains saved from the personal settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsJobsTest {
    /** Replies by path, or by path and page ("/p?page=2") where one is stored. */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;
    /**
     * Null unless a test connects the VPN; only the DNS-saving test does.
     */
    private ServiceController<CoreVpnService> vpn;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String page = request.getRequestUrl().queryParameter("page");
                // A page-specific reply wins over the path's own. A request for
                // get-visitor-device-list with page=2 gets the "?page=2" entry; a request with no
                // page, or with a page that has no entry, falls back to the bare path. A path with
                // no reply at all gets 404.
                MockResponse reply = page == null ? null : replies.get(path + "?page=" + page);
                reply = reply != null ? reply : replies.get(path);
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        signIn("80001");
    }

    @After
    public void tearDown() throws Exception {
        if (vpn != null) {
            VpnTestNetwork.disconnect(RuntimeEnvironment.getApplication(), vpn);
        }
        // The activity is taken down through pause, stop and destroy in the order its lifecycle
        // needs.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void devicesArePagedInAndDropOutWhenTheServerSaysSo() throws Exception {
        // Ten rows on page 1 and one on page 2: devices(1, 10) gives d-1 to d-10, and devices(11,
        // 1) gives d-11 alone.
        replies.put("/client/v2/get-visitor-device-list?page=1", new MockResponse().setBody(devices(1, 10)));
        replies.put("/client/v2/get-visitor-device-list?page=2", new MockResponse().setBody(devices(11, 1)));
        DeviceManagerUI page = (DeviceManagerUI) open(R.id.deviceManagerUI, null);
        LocalApi.waitFor(() -> page.deviceList.size() == 10);
        // The taken request confirms that the first load asked for page 1.
        assertEquals("1", LocalApi.taken(server, "/client/v2/get-visitor-device-list").getRequestUrl().queryParameter("page"));

        // scrolled to the end: the next page is asked for and added; a short page ends the list
        RecyclerView rows = page.getView().findViewById(R.id.devices_list);
        // Scrolling to the last row is what asks for the next page.
        rows.scrollToPosition(page.loginDeviceAdapter.getItemCount() - 1);
        LocalApi.waitFor(() -> page.deviceList.size() == 11);
        assertEquals("2", LocalApi.taken(server, "/client/v2/get-visitor-device-list").getRequestUrl().queryParameter("page"));
        // The eleventh row, index 10, is the single device of page 2.
        assertEquals("phone-11", page.deviceList.get(10).getDevicename());

        // the server's notice that a device signed out removes its row
        EventBus.post("change-login-device", "d-3");
        // Removing d-3 takes eleven rows back to ten; phone-4 still being listed shows that only
        // the matching id was dropped.
        assertEquals(10, page.deviceList.size());
        assertFalse(names(page).contains("phone-3"));
        assertTrue(names(page).contains("phone-4"));
    }

    @Test
    public void diagnosisChecksTheApiTheServerAndTheP2pPeer() throws Exception {
        // the P2P peer: answers the app's hole-punch request as a peer does (command 251)
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // The peer runs on its own thread because the diagnosis runs while the test waits; it
            // answers one request only.
            Thread answer = new Thread(() -> {
                try {
                    // Fifteen seconds bound the wait, so the thread ends even when no request
                    // comes.
                    peer.setSoTimeout(15000);
                    DatagramPacket request = new DatagramPacket(new byte[64], 64);
                    peer.receive(request);
                    // The reply goes from the peer's port to the port the request came from, so it
                    // reaches the app's socket.
                    byte[] reply = UdpHolePuncher.buildPacket(251, 0, 0, 5, peer.getLocalPort(), request.getPort(), 3);
                    peer.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                    // no request came: the check fails and the test says so
                }
            });
            answer.start();
            // Both addresses in get-info point at loopback: the server at the mock server's port
            // and the P2P peer at the socket's port.
            String local = "127.0.0.1:" + server.getPort();
            replies.put("/client/v2/network/group-list", new MockResponse().setBody("[]"));
            replies.put("/client/v2/check-server-connect", new MockResponse().setBody("{}"));
            replies.put("/client/v2/visitor/get-info", new MockResponse().setBody(
                    "{\"server\":\"" + local + "\",\"p2p_address\":\"127.0.0.1:" + peer.getLocalPort() + "\"}"));
            DiagnoseNetUI page = (DiagnoseNetUI) open(R.id.diagnoseNetUI, null);
            // The test reads currentState 0 as still running; 1 together with the success text is
            // a full pass.
            LocalApi.waitFor(() -> page.currentState != 0);
            assertEquals(1, page.currentState);
            assertEquals(activity.getString(R.string.resource_module_diagnose_page_success),
                    ((TextView) page.getView().findViewById(R.id.tv_status)).getText().toString());
            // Waits at most a second for the answer thread to end after the run.
            answer.join(1000);

            // the API unreachable: the run ends with the first step failed
            replies.put("/client/v2/check-server-connect", new MockResponse().setResponseCode(500));
            // A second run is started from the button, with check-server-connect now answering
            // 500.
            page.getView().findViewById(R.id.btn_diagnose).performClick();
            LocalApi.waitFor(() -> page.currentState != 0);
            // State 2 with the error text on step 1 shows that the run stopped at the API check.
            assertEquals(2, page.currentState);
            assertEquals(activity.getString(R.string.resource_module_diagnose_page_error),
                    ((TextView) page.getView().findViewById(R.id.tv_step1)).getText().toString());
        }
    }

    @Test
    public void pcClientIsSignedOut() throws Exception {
        Bundle args = new Bundle();
        // The page takes the PC's details as a JSON string in this argument, and shows the name
        // and location as given.
        args.putString("RECEIVER_DEVICE_CHECK_CONTENT_KEY",
                "{\"device_name\":\"WORK-PC\",\"location\":\"上海\",\"timestamp\":1700000000,\"platform\":\"Windows\"}");
        PCOnlineUI page = (PCOnlineUI) open(R.id.pcOnlineUI, args);
        assertEquals("WORK-PC", ((TextView) page.getView().findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("上海", ((TextView) page.getView().findViewById(R.id.tv_location)).getText().toString());

        // no PC online: told so, the page stays
        replies.put("/client/v2/signout-pc", new MockResponse().setResponseCode(400).setBody("{\"code\":400058}"));
        page.getView().findViewById(R.id.btn_exit).performClick();
        String none = activity.getString(R.string.resource_module_pc_online_page_without_no_pc);
        LocalApi.waitFor(() -> ShadowToast.showedToast(none));
        assertTrue(ShadowToast.showedToast(none));
        // The 400058 refusal leaves PCOnlineUI as the current fragment.
        assertTrue(current() instanceof PCOnlineUI);

        List<Object[]> reminders = new ArrayList<>();
        EventReceiver recorder = reminders::add;
        // The recorder is registered only around the successful sign-out and removed in finally,
        // so it never outlives the test, even when an assertion fails.
        EventBus.register("online-reminder", recorder);
        try {
            replies.put("/client/v2/signout-pc", new MockResponse().setResponseCode(204));
            page.getView().findViewById(R.id.btn_exit).performClick();
            LocalApi.waitFor(() -> !(current() instanceof PCOnlineUI));
            // Exactly one online-reminder is posted for the successful sign-out, and the request
            // is sent as a POST.
            assertEquals(1, reminders.size());
            assertEquals("POST", LocalApi.taken(server, "/client/v2/signout-pc").getMethod());
        } finally {
            EventBus.unregister("online-reminder", recorder);
        }
    }

    @Test
    public void networkIsJoinedWithItsPassword() throws Exception {
        JoinNetworkUI page = (JoinNetworkUI) open(R.id.joinNetworkUI, null);
        View join = page.getView().findViewById(R.id.g_button);
        join.performClick();
        // Tapping join with no id shows network_empty_error.
        assertEquals(activity.getString(R.string.network_empty_error), ShadowToast.getTextOfLatestToast());

        // the network asks for a password: the id is locked and the password row shown
        replies.put("/client/v2/vpnid/apply", new MockResponse().setBody("{\"code\":200001}"));
        page.networkIdEdit.setText("NET-42");
        join.performClick();
        LocalApi.waitFor(() -> page.passwordLayout.isShown());
        assertFalse(page.networkIdEdit.isEnabled());
        // The first try sends an empty answer, because no password has been typed yet.
        assertEquals("", LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/apply")).getString("answer"));

        // a wrong password is told as such
        replies.put("/client/v2/vpnid/apply", new MockResponse().setResponseCode(400).setBody("{\"code\":400052}"));
        page.passwordEdit.setText("bad");
        join.performClick();
        String wrong = activity.getString(R.string.network_password_error);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(ShadowToast.showedToast(wrong));

        replies.put("/client/v2/vpnid/apply", new MockResponse().setResponseCode(204));
        page.passwordEdit.setText("s3cret");
        join.performClick();
        LocalApi.waitFor(() -> page.successDialog != null && page.successDialog.isShowing());
        assertTrue(page.successDialog.isShowing());
        // Takes and drops the wrong-password request, so the body read next is the one sent with
        // s3cret.
        LocalApi.taken(server, "/client/v2/vpnid/apply");
        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/apply"));
        assertEquals("NET-42", sent.getString("serialnumber"));
        // The password is sent as its MD5, not as typed.
        assertEquals(MD5.getMd5("s3cret"), sent.getString("answer"));
    }

    @Test
    public void aQuestionIsAnsweredAsTypedAndTheJoinWaitsForApproval() throws Exception {
        JoinNetworkUI page = (JoinNetworkUI) open(R.id.joinNetworkUI, null);
        View join = page.getView().findViewById(R.id.g_button);
        // Code 200002 carries a question, which the page shows with a question mark added, so "部门"
        // becomes "部门?".
        replies.put("/client/v2/vpnid/apply", new MockResponse().setBody("{\"code\":200002,\"question\":\"部门\"}"));
        page.networkIdEdit.setText("NET-7");
        join.performClick();
        LocalApi.waitFor(() -> page.questionLayout.isShown());
        assertEquals("部门?", page.questionText.getText().toString());

        // A second tap with no answer typed is refused with input_network_answer.
        join.performClick();
        assertEquals(activity.getString(R.string.input_network_answer), ShadowToast.getTextOfLatestToast());
        // Code 200003 makes the page show the wait dialog.
        replies.put("/client/v2/vpnid/apply", new MockResponse().setBody("{\"code\":200003}"));
        page.answerEdit.setText("研发");
        join.performClick();
        LocalApi.waitFor(() -> page.waitDialog != null && page.waitDialog.isShowing());
        assertTrue(page.waitDialog.isShowing());
        // Drops the question-step request so that the answer request is read next; the answer goes
        // unhashed, unlike a password.
        LocalApi.taken(server, "/client/v2/vpnid/apply");
        assertEquals("研发", LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/apply")).getString("answer"));
    }

    @Test
    public void staticRoutesOfTheNetworkAreListed() {
        // With one stored route, its row joins target and netmask with a slash and shows the
        // gateway on its own.
        SpUtils.putString("STATIC_ROUTER", "[{\"target\":\"192.168.50.0\",\"netmask\":\"255.255.255.0\",\"gateway\":\"10.1.1.2\"}]");
        View page = open(R.id.staticRouterUI, null).getView();
        assertTrue(page.findViewById(R.id.ly_have_data).isShown());
        View row = ((android.widget.ListView) page.findViewById(R.id.lv_static_router)).getChildAt(0);
        assertEquals("192.168.50.0/255.255.255.0", ((TextView) row.findViewById(R.id.tv_target)).getText().toString());
        assertEquals("10.1.1.2", ((TextView) row.findViewById(R.id.tv_gateway)).getText().toString());

        SpUtils.putString("STATIC_ROUTER", "[]");
        // Opened again after the store is emptied, the page shows its no-data layout.
        page = open(R.id.staticRouterUI, null).getView();
        assertTrue(page.findViewById(R.id.ly_no_data).isShown());
    }

    @Test
    public void dnsServersAndDomainsAreSavedFromThePersonalSettings() throws Exception {
        SpUtils.putString2("PRIVATIZATION_API", "");
        // The stored config has auto on, one server and one domain; the page opened from the
        // settings row lists that one server.
        SpUtils.putString2("DNS_CONFIG", "{\"isauto\":\"1\",\"items\":[\"1.1.1.1\"],\"domains\":[\"corp.example\"]}");
        open(R.id.personalSetting, null).getView().findViewById(R.id.rl_config_dns).performClick();
        LocalApi.waitFor(() -> current() instanceof DnsConfigUI);
        DnsConfigUI page = (DnsConfigUI) current();
        assertEquals("[1.1.1.1]", page.serverAdapter.getData().toString());

        // a second server typed into a new row, then saved and confirmed
        page.getView().findViewById(R.id.ll_add_server).performClick();
        RecyclerView servers = page.getView().findViewById(R.id.rv_server);
        // The new row is a second view in the list; the test waits for it before typing into its
        // field.
        LocalApi.waitFor(() -> servers.getChildCount() == 2);
        ((EditText) servers.getChildAt(1).findViewById(R.id.et)).setText("8.8.8.8");
        replies.put("/client/v2/vpnid/dns", new MockResponse().setResponseCode(204));
        page.getView().findViewById(R.id.tv_right).performClick();
        // Saving shows a confirm dialog, whose OK is tapped to go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        LocalApi.waitFor(() -> !(current() instanceof DnsConfigUI));

        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/dns"));
        assertEquals("1", sent.getString("isauto"));
        // The body carries both servers in order, and the domain list as it was stored.
        assertEquals("[\"1.1.1.1\",\"8.8.8.8\"]", sent.getJSONArray("dns").toString());
        assertEquals("[\"corp.example\"]", sent.getJSONArray("domains").toString());
        JSONObject kept = new JSONObject(SpUtils.getString2("DNS_CONFIG", ""));
        assertEquals("1", kept.getString("isauto"));
        // The stored config is written back with the new server list, which the next connect uses.
        assertEquals("[\"1.1.1.1\",\"8.8.8.8\"]", kept.getJSONArray("items").toString());

        // the next connect hands the saved servers to the VPN's interface
        String token = VpnTestNetwork.token(1000, 4600);
        VpnTestNetwork.reset();
        VpnTestNetwork.serveSignedIn(token);
        // Kept in the field so tearDown disconnects it.
        vpn = VpnTestNetwork.connect(RuntimeEnvironment.getApplication());
        assertTrue(VpnTestNetwork.await(() -> VPNManager.getInstance().isWorked(RuntimeEnvironment.getApplication())));
        // The interface builder receives exactly the two saved servers, in order.
        assertEquals("[1.1.1.1, 8.8.8.8]", ShadowVpnServiceBuilder.establishedDnsServers.toString());
    }

    @Test
    public void dnsRowsStopAtFiveAndAServerRefusalIsTold() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("isAuto", true);
        DnsConfigUI page = (DnsConfigUI) open(R.id.dnsConfigUI, args);
        // Six taps against a limit of five rows: the data stops at five, and the tap past the
        // limit shows add_limit.
        for (int i = 0; i < 6; i++) {
            page.getView().findViewById(R.id.ll_add_server).performClick();
        }
        assertEquals(5, page.serverAdapter.getData().size());
        assertEquals(activity.getString(R.string.add_limit), ShadowToast.getTextOfLatestToast());

        page.serverAdapter.getData().set(0, "not-an-ip");
        replies.put("/client/v2/vpnid/dns", new MockResponse().setResponseCode(400).setBody("{\"code\":400015}"));
        // save is called directly with an invalid first row; code 400015 is shown as
        // ip_domain_error and the page stays open.
        page.save();
        String refused = activity.getString(R.string.ip_domain_error);
        LocalApi.waitFor(() -> ShadowToast.showedToast(refused));
        assertTrue(ShadowToast.showedToast(refused));
        assertTrue(current() instanceof DnsConfigUI);
    }

    /**
     * Builds a device-list reply of count entries numbered from first, each with id d-n and name
     * phone-n; page and pagesize are fixed at 1 and 10 whatever page is asked for.
     */
    public static String devices(int first, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            // A comma goes before every entry except the first, which gives a valid JSON array,
            // and an empty list when count is 0.
            list.append(i == first ? "" : ",").append("{\"deviceid\":\"d-").append(i)
                    .append("\",\"devicename\":\"phone-").append(i).append("\",\"platform\":\"android\"}");
        }
        return "{\"page\":1,\"pagesize\":10,\"list\":[" + list + "]}";
    }

    private static List<String> names(DeviceManagerUI page) {
        List<String> names = new ArrayList<>();
        // Reads the names from the adapter's data rather than deviceList, so the check covers what
        // the list shows.
        for (Object device : page.loginDeviceAdapter.getData()) {
            names.add(((dandelion.com.oray.dandelion.bean.LoginDeviceInfo.DeviceListInfo) device).getDevicename());
        }
        return names;
    }


    /**
     * Opens the destination with args through OtpTokenJobsTest's helper and returns the fragment
     * shown.
     */
    private Fragment open(int destination, Bundle args) {
        return OtpTokenJobsTest.open(activity, destination, args);
    }

    private Fragment current() {
        return OtpTokenJobsTest.current(activity);
    }
}

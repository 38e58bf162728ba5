/*
 * Robolectric tests for the pages of a signed-in account. Before each test MainPerActivity is
 * built and signed in as 80001. API answers come from the path-keyed replies map that the mock
 * server serves, and tests read back what the pages sent with LocalApi.taken and LocalApi.body.
 * Entries in the map are replaced partway through a test to change the answer to the next request.
 * Pages are opened by navigation id, filled through their views, and waited on until the expected
 * fragment, toast or text appears. System state the pages depend on, such as connectivity, Wi-Fi
 * connection info and location permission, is set through Robolectric shadows.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.ui.fragment.ent.EntHomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.vpnuserinfo.UserInfoController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.database.FileTransferRecordsTest;
import dandelion.com.oray.dandelion.ui.fragment.NetworkToolsJobsTest;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.EntBindAccountUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.BindMobileUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms.BindMobileCheckSmsUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.check.EntCheckUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.devicemanager.DeviceManagerUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.ChangePwdUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.inputnewpwd.InputNewPwdUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.ent.setting.SettingsUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.wifi.WifiFragment;
import dandelion.com.oray.dandelion.utils.MD5;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Pages of a signed-in account: changing the password from the settings (the old one is checked by
 * the server, the new one typed twice and set with the check's code), binding a mobile number (the
 * SMS code sent after the slide check, the number kept masked), the network's DNS page (a failed
 * load offers a retry and clears the cache) and its Wi-Fi page.
 */
@RunWith(RobolectricTestRunner.class)
public class EntPagesJobsTest {
    /**
     * Read by the server for each request, so a put takes effect for the next matching call even
     * in the middle of a test.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        signIn("80001");
    }

    @After
    public void tearDown() throws Exception {
        // Only the activity and the server are torn down here; these tests start no VPN service.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void passwordIsCheckedThenChanged() throws Exception {
        View settings = OtpTokenJobsTest.open(activity, R.id.entSettingUI, null).getView();
        settings.findViewById(R.id.change_pwd_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof ChangePwdUI);
        View check = OtpTokenJobsTest.current(activity).getView();

        // a wrong old password: the server's code 400001 is told as such
        replies.put("/client/v2/verify-vpn-id-password",
                new MockResponse().setResponseCode(400).setBody("{\"code\":400001}"));
        ((EditText) check.findViewById(R.id.mine_module_change_pwd_input_pass)).setText("wrong");
        // The check request is made only from the next button; typing alone sends nothing.
        check.findViewById(R.id.mine_module_change_pwd_next_tv).performClick();
        String wrong = activity.getString(R.string.mine_module_change_page_wrong_pass);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(ShadowToast.showedToast(wrong));
        // The old password goes out as its MD5 hash, not as typed.
        assertEquals(MD5.getMd5("wrong"), LocalApi.body(LocalApi.taken(server, "/client/v2/verify-vpn-id-password")).getString("password"));

        // The code in this reply is what set-password has to send later, as the last assertion
        // checks.
        replies.put("/client/v2/verify-vpn-id-password", new MockResponse().setBody("{\"code\":\"c-123\"}"));
        ((EditText) check.findViewById(R.id.mine_module_change_pwd_input_pass)).setText("Old-pass1");
        check.findViewById(R.id.mine_module_change_pwd_next_tv).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof InputNewPwdUI);
        View input = OtpTokenJobsTest.current(activity).getView();

        // the two entries differ: nothing is sent
        ((EditText) input.findViewById(R.id.et_input_pwd)).setText("New-pass1");
        ((EditText) input.findViewById(R.id.et_again_input_pwd)).setText("New-pass2");
        // Both fields are compared before any request, and the mismatch is shown only as a toast.
        input.findViewById(R.id.confirm_change_pwd).performClick();
        assertEquals(activity.getString(R.string.mine_module_change_pass_error_desc_twice_pass_not_same),
                ShadowToast.getTextOfLatestToast());

        // a private server takes the new password as typed, with the check's code
        replies.put("/client/v2/get-login-public-key", new MockResponse().setBody("{\"publickey\":\"\"}"));
        replies.put("/client/v2/vpnid/set-password", new MockResponse().setBody("{}"));
        ((EditText) input.findViewById(R.id.et_again_input_pwd)).setText("New-pass1");
        // Only the repeat field is corrected; the first field still holds the matching New-pass1.
        input.findViewById(R.id.confirm_change_pwd).performClick();
        String done = activity.getString(R.string.modify_password_success);
        LocalApi.waitFor(() -> ShadowToast.showedToast(done));
        assertTrue(ShadowToast.showedToast(done));
        JSONObject set = LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/set-password"));
        // The new password is sent as typed, unlike the hashed old password in the check.
        assertEquals("New-pass1", set.getString("newpwd"));
        assertEquals("c-123", set.getString("code"));
    }

    @Test
    public void numberIsBoundWithTheSmsCode() throws Exception {
        // no contact sync on the network: the number may be changed
        replies.put("/client/v2/visitor/get-info", new MockResponse().setBody("{\"iscontactsync\":false}"));
        View settings = OtpTokenJobsTest.open(activity, R.id.entSettingUI, null).getView();
        settings.findViewById(R.id.bind_account_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof EntBindAccountUI);
        OtpTokenJobsTest.current(activity).getView().findViewById(R.id.mobile_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof BindMobileUI);
        View number = OtpTokenJobsTest.current(activity).getView();

        ((EditText) number.findViewById(R.id.et_phone)).setText("1381234");
        // A 7-digit number is rejected with a toast before the SMS page opens.
        number.findViewById(R.id.tv_account_login).performClick();
        assertEquals(activity.getString(R.string.mine_module_phone_num_error), ShadowToast.getTextOfLatestToast());

        // the button takes one tap a second
        Thread.sleep(1100);
        ((EditText) number.findViewById(R.id.et_phone)).setText("13812345678");
        // The 11-digit number passes the check and opens the SMS page.
        number.findViewById(R.id.tv_account_login).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof BindMobileCheckSmsUI);
        BindMobileCheckSmsUI sms = (BindMobileCheckSmsUI) OtpTokenJobsTest.current(activity);

        // the slide check passes: the code is sent to the number with its token
        replies.put("/seccode/send-code", new MockResponse().setBody("{}"));
        // The page creates the callback and the token helper after it opens, so the wait comes
        // before either is used.
        LocalApi.waitFor(() -> sms.smsCallback != null && sms.mSmsCheckTokenHelper != null);
        // The callback is invoked with a token, as it would be after a passed slide check, and
        // that token must go out as the captcha.
        sms.smsCallback.onVerified("slide-token");
        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/seccode/send-code"));
        assertEquals("13812345678", sent.getString("target"));
        assertEquals("slide-token", sent.getString("captcha"));
        assertEquals("pgy-code-api-bind", sent.getString("service"));

        replies.put("/client/v2/vpnid/bind-mobile", new MockResponse().setBody("{}"));
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText("654321");
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof SettingsUI);
        JSONObject bound = LocalApi.body(LocalApi.taken(server, "/client/v2/vpnid/bind-mobile"));
        assertEquals("13812345678", bound.getString("mobile"));
        assertEquals("654321", bound.getString("code"));
        // The stored number is masked to its first three and last four digits.
        assertEquals("138****5678", UserInfoController.getInstance().getUserInfo().getMobile());
        assertTrue(OtpTokenJobsTest.current(activity) instanceof SettingsUI);
    }

    @Test
    public void activityRecreatedOnTheUnbindCheckPageStartsAgainAtLogin() throws Exception {
        replies.put("/client/v2/visitor/get-info", new MockResponse().setBody("{\"iscontactsync\":false}"));
        View settings = OtpTokenJobsTest.open(activity, R.id.entSettingUI, null).getView();
        // set once the sign-in has settled, as a user that an earlier case left cached is replaced
        UserInfoController.getInstance().getUserInfo().setMobile("138****5678");
        settings.findViewById(R.id.bind_account_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof EntBindAccountUI);
        OtpTokenJobsTest.current(activity).getView().findViewById(R.id.mobile_item).performClick();
        // The check page is nested inside the current fragment, so the test looks for it with
        // checkPageShown instead of a destination id.
        LocalApi.waitFor(() -> checkPageShown());
        assertTrue(checkPageShown());

        // turning the phone recreates the activity: its pages are restored, then login is shown
        controller.recreate();
        activity = controller.get();
        // Reassigned because recreate builds a new activity instance; the old reference would show
        // stale navigation.
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == R.id.login);
        assertEquals(R.id.login, activity.getNavController().getCurrentDestination().getId());
    }

    /**
     * Searches the current fragment's child fragments for EntCheckUI. A null host counts as not
     * shown.
     */
    private boolean checkPageShown() {
        Fragment host = OtpTokenJobsTest.current(activity);
        return host != null && host.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EntCheckUI);
    }

    @Test
    public void dnsPageRetriesAFailedLoadAndListsTheConfig() {
        // Empties the cached config so the page has to load from the server and meets the failing
        // reply.
        SpUtils.putString2("DNS_CONFIG", "");
        replies.put("/client/v2/vpnid/dns", new MockResponse().setResponseCode(500));
        View page = OtpTokenJobsTest.open(activity, R.id.dnsSettingsUI, null).getView();
        View retry = page.findViewById(R.id.tv_empty_again);
        LocalApi.waitFor(() -> retry.isShown());
        assertTrue(retry.isShown());
        // While only the retry is offered, the list stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.rv_dns_data).getVisibility());

        // Three DNS servers and one search domain. The row labels below tell the main server from
        // the secondary ones.
        String config = "{\"dns\":[\"10.8.0.1\",\"10.8.0.2\",\"10.8.0.3\"],\"domains\":[\"corp.example\"]}";
        replies.put("/client/v2/vpnid/dns", new MockResponse().setBody(config));
        retry.performClick();
        View rows = page.findViewById(R.id.rv_dns_data);
        LocalApi.waitFor(() -> rows.isShown() && texts(rows).contains("corp.example"));
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains("10.8.0.1"));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.resource_module_dns_settings_dns_main_name)));
        // A secondary server's label is the secondary name followed by a number; the test checks
        // the one ending in 2.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.resource_module_dns_settings_dns_second_name) + 2));
        assertTrue(shown.toString(), shown.contains("10.8.0.3"));
        // The successful body is cached verbatim under DNS_CONFIG. This is the cache that was
        // emptied at the start.
        assertEquals(config, SpUtils.getString2("DNS_CONFIG", ""));
    }

    @Test
    public void wifiPageListsTheNetworksAndShowsTheCurrentOneConnected() {
        // The phone is on one of the two offered SSIDs, so the page should show it as connected.
        View page = openWifiPage("corp-5g", "{\"value\":\"corp-2g\"},{\"value\":\"corp-5g\"}");
        TextView name = page.findViewById(R.id.tv_wifi_name);
        LocalApi.waitFor(() -> "corp-5g".contentEquals(name.getText()));
        assertEquals("corp-5g", name.getText().toString());
        // The account and password come from the Wi-Fi info reply and are shown as-is.
        assertEquals("80001:alice", ((TextView) page.findViewById(R.id.tv_wifi_account)).getText().toString());
        assertEquals("w1f1-pass", ((TextView) page.findViewById(R.id.tv_wifi_pass)).getText().toString());
        // connected: the button offers to disconnect
        assertEquals(activity.getString(R.string.resource_module_wifi_page_break_conect),
                ((TextView) page.findViewById(R.id.tv_operate)).getText().toString());
        assertTrue(((WifiFragment) OtpTokenJobsTest.current(activity)).isConnected());
    }

    @Test
    public void wifiConnectThatGetsNoAnswerEndsAsFailedAfterItsTimeout() {
        // The phone is on a network that is not offered, so the page shows corp-5g as disconnected
        // with a connect button.
        View page = openWifiPage("guest", "{\"value\":\"corp-5g\"}");
        TextView operate = page.findViewById(R.id.tv_operate);
        LocalApi.waitFor(() -> "corp-5g".contentEquals(((TextView) page.findViewById(R.id.tv_wifi_name)).getText()));

        operate.performClick();
        // The button is disabled as soon as an attempt starts and comes back only when the attempt
        // ends.
        assertFalse(operate.isEnabled());
        // about ten seconds without the network coming up: the attempt ends as failed
        LocalApi.waitFor(operate::isEnabled);
        assertTrue(operate.isEnabled());
        assertEquals(activity.getString(R.string.resource_module_wifi_page_connect), operate.getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.resource_module_wifi_page_connect_failure)));
    }

    @Test
    public void deviceListAsksAgainForAPageThatFailedOfflineOrAtTheServer() {
        // The first page holds ten devices numbered from 1.
        replies.put("/client/v2/get-visitor-device-list", new MockResponse().setBody(NetworkToolsJobsTest.devices(1, 10)));
        DeviceManagerUI page = (DeviceManagerUI) OtpTokenJobsTest.open(activity, R.id.deviceManagerUI, null);
        LocalApi.waitFor(() -> page.deviceList.size() == 10);
        RecyclerView rows = page.getView().findViewById(R.id.devices_list);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the online state can be put back after the offline scroll.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // scrolled to the end offline, then with the server failing: nothing is added
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(rows);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Counted after the offline scroll, so the next request counted is the one that meets the
        // failing server.
        int asked = server.getRequestCount();
        replies.put("/client/v2/get-visitor-device-list", new MockResponse().setResponseCode(500));
        scrollToEnd(rows);
        LocalApi.waitFor(() -> server.getRequestCount() > asked);
        // Exactly one request is made, it fails, and the list keeps its ten devices.
        assertEquals(asked + 1, server.getRequestCount());
        assertEquals(10, page.deviceList.size());

        // a later scroll to the end asks for that page again
        replies.put("/client/v2/get-visitor-device-list", new MockResponse().setBody(NetworkToolsJobsTest.devices(11, 1)));
        scrollToEnd(rows);
        LocalApi.waitFor(() -> page.deviceList.size() == 11);
        assertEquals(11, page.deviceList.size());
        // The new device lands at index 10, right after the first ten.
        assertEquals("phone-11", page.deviceList.get(10).getDevicename());
    }

    /**
     * Scrolls to the top first and then to the bottom, so every call really moves the list and
     * crosses its end again. A scroll down while already at the end would not move. Each idle lets
     * the layout and the scroll callbacks run.
     */
    private static void scrollToEnd(RecyclerView rows) {
        rows.scrollBy(0, -100000);
        FileTransferRecordsTest.idle();
        rows.scrollBy(0, 100000);
        FileTransferRecordsTest.idle();
    }

    /**
     * Opens the Wi-Fi page while the phone is on the network named current, with location allowed;
     * the account's Wi-Fi info offers the given SSID entries.
     */
    private View openWifiPage(String current, String ssids) {
        // Location permission is granted because Android hands the current SSID only to apps that
        // hold it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo onNetwork = ShadowWifiInfo.newInstance();
        shadowOf(onNetwork).setSSID(current);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The shadowed WifiManager reports the given SSID as the current connection.
        shadowOf(wifi).setConnectionInfo(onNetwork);
        // The reply wraps the caller's SSID entries in the ssids array beside a fixed account and
        // password.
        replies.put("/client/v2/get-radius-wifi-info", new MockResponse().setBody(
                "{\"account\":\"80001:alice\",\"pass\":\"w1f1-pass\",\"ssids\":[" + ssids + "]}"));
        return OtpTokenJobsTest.open(activity, R.id.wifiEntUI, null).getView();
    }

}

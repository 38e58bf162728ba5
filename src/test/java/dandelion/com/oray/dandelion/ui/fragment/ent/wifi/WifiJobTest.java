package dandelion.com.oray.dandelion.ui.fragment.ent.wifi;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The network's Wi-Fi page: the server's networks with the account's sign-in, and the network the
 * phone is on shown as connected.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiJobTest {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void networksAreListedAndTheCurrentOneShowsConnected() {
        WifiInfo onNetwork = ShadowWifiInfo.newInstance();
        shadowOf(onNetwork).setSSID("corp-5g");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(onNetwork);
        replies.put("/client/v2/get-radius-wifi-info", new MockResponse().setBody(
                "{\"account\":\"80001:alice\",\"pass\":\"w1f1-pass\",\"ssids\":[{\"value\":\"corp-2g\"},{\"value\":\"corp-5g\"}]}"));

        View page = OtpTokenJobsTest.open(activity, R.id.wifiEntUI, null).getView();
        TextView name = page.findViewById(R.id.tv_wifi_name);
        LocalApi.waitFor(() -> "corp-5g".contentEquals(name.getText()));
        assertEquals("corp-5g", name.getText().toString());
        assertEquals("80001:alice", ((TextView) page.findViewById(R.id.tv_wifi_account)).getText().toString());
        assertEquals("w1f1-pass", ((TextView) page.findViewById(R.id.tv_wifi_pass)).getText().toString());
        // connected: the button offers to disconnect
        assertEquals(activity.getString(R.string.resource_module_wifi_page_break_conect),
                ((TextView) page.findViewById(R.id.tv_operate)).getText().toString());
        assertTrue(((WifiFragment) OtpTokenJobsTest.current(activity)).isConnected());
    }
}

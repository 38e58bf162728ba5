package dandelion.com.oray.dandelion.ui.fragment.ent;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The network's DNS page from the enterprise home's tools: a failed load shows the retry view and
 * clears the cache; the retry lists the servers and search domains and caches them.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsSettingsJobTest {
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
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void failedLoadOffersRetryAndTheRetryListsTheConfig() {
        SpUtils.putString2("DNS_CONFIG", "");
        replies.put("/client/v2/vpnid/dns", new MockResponse().setResponseCode(500));
        View page = OtpTokenJobsTest.open(activity, R.id.dnsSettingsUI, null).getView();
        View retry = page.findViewById(R.id.tv_empty_again);
        LocalApi.waitFor(() -> retry.isShown());
        assertTrue(retry.isShown());
        assertEquals(View.GONE, page.findViewById(R.id.rv_dns_data).getVisibility());

        String config = "{\"dns\":[\"10.8.0.1\",\"10.8.0.2\",\"10.8.0.3\"],\"domains\":[\"corp.example\"]}";
        replies.put("/client/v2/vpnid/dns", new MockResponse().setBody(config));
        retry.performClick();
        View rows = page.findViewById(R.id.rv_dns_data);
        LocalApi.waitFor(() -> rows.isShown() && EntHomeJobsTest.texts(rows).contains("corp.example"));
        List<String> shown = EntHomeJobsTest.texts(rows);
        assertTrue(shown.toString(), shown.contains("10.8.0.1"));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.resource_module_dns_settings_dns_main_name)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.resource_module_dns_settings_dns_second_name) + 2));
        assertTrue(shown.toString(), shown.contains("10.8.0.3"));
        assertEquals(config, SpUtils.getString2("DNS_CONFIG", ""));
    }
}

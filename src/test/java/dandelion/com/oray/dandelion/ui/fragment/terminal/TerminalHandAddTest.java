/*
 * Binds a router by its typed SN and checks the whole chain against a local mock server: an SN
 * without a MAC leads to the old-hardware page, the typed MAC tail goes into the bind request, and
 * the member add and permission refresh follow. The single test starts its own server, so tearDown
 * relies on the test having assigned api. The server's dispatcher logs every request as "path
 * body" for has() to search. The product lookup answers bindable and not yet bound, and every
 * other path gets an empty JSON object, or an empty array for the network list. The test ends only
 * when navigation is back at the graph's start destination.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal;

import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalscan.TerminalScanOldHardwareUI;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Binding a router by its typed SN: the bind request, then the member add and permission refresh. */
@RunWith(RobolectricTestRunner.class)
public class TerminalHandAddTest {

    /**
     * Copy-on-write because the mock server's threads append while the test thread searches.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MockWebServer api;

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void typedSnBindsRouter() throws Exception {
        api = LocalApi.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                requests.add(path + " " + request.getBody().readUtf8());
                if (path.equals("/client/v2/get-oraybox-product-info")) {
                    return new MockResponse().setBody("{\"isallowbind\":true,\"isbinded\":false}");
                }
                return new MockResponse().setBody(path.equals("/client/v2/get-network-list") ? "[]" : "{}");
            }
        });
        // The token is stored before the activity is built, so the app starts signed in.
        String claims = Base64.encodeToString("{\"isa\":0,\"exp\":7200}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h." + claims + ".s");
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();

        Fragment hand = open(activity, R.id.terminalHandAdd, null);
        ((EditText) hand.getView().findViewById(R.id.et_input_sn)).setText("ORAY20240001");
        hand.getView().findViewById(R.id.tv_save).performClick();

        // no MAC in the typed SN: the old-hardware page asks for the MAC's last six characters
        LocalApi.waitFor(() -> oldHardware(activity) != null);
        TerminalScanOldHardwareUI page = oldHardware(activity);
        ((EditText) page.getView().findViewById(R.id.et_input_mac)).setText("A1B2C3");
        page.getView().findViewById(R.id.tv_complete).performClick();

        // The refresh is the last call of the chain, so once it is logged the bind and member-add
        // requests are logged as well.
        LocalApi.waitFor(() -> has("/client/v2/refresh-vpn-permission"));
        assertTrue(requests.toString(), has("/client/v2/bind-oraybox"));
        // Prefix match without the trailing space is enough here, because has() above has already
        // shown an exact path entry exists.
        String bind = requests.stream().filter(r -> r.startsWith("/client/v2/bind-oraybox")).findFirst().get();
        assertTrue(bind, bind.contains("ORAY20240001") && bind.contains("A1B2C3"));
        assertTrue(requests.toString(), has("/client/v2/add-vpn-member"));
        assertEquals(activity.getString(R.string.terminal_bind_success_desc), ShadowToast.getTextOfLatestToast());
        // once bound, the bind pages close and the user is back where the add began
        int start = activity.getNavController().getGraph().getStartDestination();
        // Polls because the bind pages close asynchronously after the success toast.
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == start);
        assertEquals(start, activity.getNavController().getCurrentDestination().getId());
    }

    private boolean has(String path) {
        return requests.stream().anyMatch(r -> r.startsWith(path + " "));
    }

    /**
     * Looks among the current fragment's children first, then at the current fragment itself;
     * returns null until the page exists with a view.
     */
    private static TerminalScanOldHardwareUI oldHardware(MainPerActivity activity) {
        Fragment page = current(activity);
        if (page == null) {
            return null;
        }
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof TerminalScanOldHardwareUI && child.getView() != null) {
                return (TerminalScanOldHardwareUI) child;
            }
        }
        return page instanceof TerminalScanOldHardwareUI ? (TerminalScanOldHardwareUI) page : null;
    }
}

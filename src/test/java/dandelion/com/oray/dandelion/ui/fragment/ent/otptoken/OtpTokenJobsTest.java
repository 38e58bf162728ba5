/*
 * Drives the OTP pages end to end inside a Robolectric activity, with a local MockWebServer
 * standing in for both the OTP time API and the QR parse API. Each test navigates with open, reads
 * the shown page with current, finds tokens by user name in the shared OtpManager singleton, and
 * listens to its status events on the event bus. The other page tests reuse the static helpers
 * open, current and token, so changing their signatures touches those files too. The countdown is
 * stopped after every test because the singleton outlives the activity.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.otptoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.pgy.dynamictoken.OtpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import app.common2.ApiRequestUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ScanUI;
import event.EventBus;
import event.EventReceiver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import otp.OtpInfo;
import scanqr.ScanFragmentFactory;

/**
 * One-time passwords as the OTP pages run them: tokens added from a scanned otpauth address and
 * by hand, and codes that follow the server-corrected clock (RFC 6238 SHA-1 vectors).
 */
@RunWith(RobolectricTestRunner.class)
public class OtpTokenJobsTest {
    /** Base32 of the RFC 6238 SHA-1 secret "12345678901234567890". */
    static final String RFC_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    /**
     * Each test starts a new one on a loopback port, and both API base URLs point at it.
     */
    MockWebServer server;
    MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The URL is set before the activity is built, so every request the pages make from here
        // on reaches this server.
        ApiConfig.baseUrl = server.url("/otp").toString();
        // Any trailing slash is stripped, so the joined path comes out as
        // /pgy/client/v2/parse-qrcode, which the scan step asserts.
        ApiRequestUtils.pgyApiUrl = server.url("/pgy").toString().replaceAll("/$", "");
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        // Lets the activity's start-up work finish before a test navigates.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // The countdown belongs to the OtpManager singleton, not to the activity, so it would keep
        // ticking into the next test if it were not stopped here.
        OtpManager.getInstance().stopCountdown();
        server.shutdown();
    }

    @Test
    public void tokensAddedByScanAndByHandAreListedWithCodes() throws Exception {
        OTPTokenFragment list = (OTPTokenFragment) open(R.id.otpTokenUI, null);

        // by hand: the menu's hand-add row opens the form
        menu(list, R.id.ll_hand_layout);
        AddOTPTokenFragment form = (AddOTPTokenFragment) current();
        // A full-width colon is typed, and the lookup below finds the token as "hand:user" with an
        // ASCII colon, so the form normalises it.
        form.binding.etAccount.setText("hand：user");
        // A key in lower case, grouped by spaces, is accepted.
        form.binding.etSecret.setText("gezd gnbv gy3t qojq");
        // The add button is enabled once both fields hold text.
        assertTrue(form.binding.tvAdd.isEnabled());
        form.binding.tvAdd.performClick();
        // After a successful add the form returns to the list; the add runs asynchronously, hence
        // the wait.
        waitFor(() -> current() instanceof OTPTokenFragment);
        assertNotNull(token("hand:user"));

        // by scan: the menu's scan row opens the scanner in import mode; the scanned text is parsed
        // by the server (here the test's own) into an otpauth address
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission granted just above lets the scan row open ScanUI directly.
        menu((OTPTokenFragment) current(), R.id.ll_scan_layout);
        assertTrue(current() instanceof ScanUI);
        // The parse reply is queued before the scan result is delivered, because delivering it
        // triggers the request. The address's label is OrayUID:scan-user, yet the token is found
        // as scan-user, so the prefix is dropped.
        server.enqueue(new MockResponse().setBody("{\"action\":3,\"data\":{\"raw_content\":"
                + "\"otpauth://totp/OrayUID:scan-user?secret=" + RFC_SECRET + "&issuer=x\"}}"));
        // Hands the scanner's listener a result in place of the camera.
        ScanFragmentFactory.getInstance().getListener().onScanResult("scanned-code");
        waitFor(() -> token("scan-user") != null);
        // The request is taken only after the token exists, so it has surely been sent.
        assertEquals("/pgy/client/v2/parse-qrcode", server.takeRequest().getPath());

        // the list page shows both tokens with six-digit codes
        waitFor(() -> current() instanceof OTPTokenFragment);
        OTPTokenFragment page = (OTPTokenFragment) current();
        RecyclerView rows = page.getView().findViewById(R.id.rv_content);
        List<String> shown = new ArrayList<>();
        // Only laid-out rows are children; both tokens fit on screen, so both are read.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_uid)).getText() + "="
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_token)).getText());
        }
        // The code shown beside each account equals the token's remark, where the manager keeps
        // the current code; the collected list serves as the failure message.
        assertTrue(shown.toString(), shown.contains("hand:user=" + token("hand:user").getRemark()));
        assertTrue(shown.toString(), shown.contains("scan-user=" + token("scan-user").getRemark()));
        assertTrue(token("scan-user").getRemark().matches("\\d{6}"));
    }

    @Test
    public void codesFollowServerTimeAndRollOver() throws Exception {
        // The token is added straight through the manager with the RFC secret, so the expected
        // codes are fixed for a known time; the add is asynchronous.
        OtpManager.getInstance().addToken("rfc", RFC_SECRET);
        waitFor(() -> token("rfc") != null);
        // The list page is opened first so that a countdown is running when the clock moves.
        open(R.id.otpTokenUI, null);
        List<Object[]> events = new ArrayList<>();
        // Each event arrives as an Object[] whose element 0 is the status code, which has and last
        // match on.
        EventReceiver recorder = events::add;
        // The tag must match the broadcast tag character for character, spelling included.
        EventBus.register("BORADCAST_OTP_STATUS_TAG", recorder);
        try {
            // The check-time page asks the server for its time; the clock moves by the deviation
            // in whole minutes. 1111111110 s lies midway between the two RFC vectors' periods.
            OTPCheckTimeFragment check = (OTPCheckTimeFragment) open(R.id.otpCheckTimeUI, null);
            // 1111111110 / 30 = 37037037 exactly. A server time from 1111111110 s to 1111111139 s
            // therefore gives step 37037037, and one from 1111111080 s to 1111111109 s gives
            // 37037036.
            server.enqueue(new MockResponse().setBody("{\"timestamp\":1111111110}"));
            check.binding.tvCheck.performClick();
            // After a successful sync the test waits for status 12; the failure test in
            // OtpTokenRulesTest waits for 13 instead.
            waitFor(() -> has(events, 12));
            assertEquals("/otp/time", server.takeRequest().getPath());
            long serverTime = OtpManager.getInstance().getServerTime();
            // The adjusted clock may land up to 30 s on either side of the server's value, which
            // is why both steps are accepted below.
            assertTrue(Math.abs(serverTime - 1111111110000L) <= 30000);

            // The running countdown sees the new period, rolls over and regenerates the codes.
            waitFor(() -> has(events, 11));
            // The last status-10 event is the newest tick: index 1 holds the milliseconds left and
            // index 2 the step.
            Object[] tick = last(events, 10);
            long left = (long) tick[1];
            long step = (long) tick[2];
            // A 30-second period leaves between 1 and 30000 ms.
            assertTrue(left > 0 && left <= 30000);
            assertTrue(String.valueOf(step), step == 37037036 || step == 37037037);
            // Each accepted step has its own expected six-digit code for the RFC secret.
            assertEquals(step == 37037036 ? "081804" : "050471", token("rfc").getRemark());
        } finally {
            EventBus.unregister("BORADCAST_OTP_STATUS_TAG", recorder);
        }
    }

    static boolean has(List<Object[]> events, int status) {
        return last(events, status) != null;
    }

    /**
     * Scans the whole list and keeps the last match, so the newest event with that status wins, or
     * null if there is none. Element 0 must be an int, or the cast fails.
     */
    static Object[] last(List<Object[]> events, int status) {
        Object[] found = null;
        for (Object[] e : events) {
            if ((int) e[0] == status) {
                found = e;
            }
        }
        return found;
    }

    /**
     * Iterates over a copy of the manager's list, so tokens added meanwhile do not disturb the
     * loop. Returns the first token with that user, or null.
     */
    static OtpInfo token(String user) {
        for (OtpInfo info : new ArrayList<>(OtpManager.getInstance().tokens)) {
            if (user.equals(info.getUser())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Opens the add menu from the list's add icon and clicks the given row in the popup; the
     * page's view must already exist. idle lets the navigation that follows finish.
     */
    static void menu(OTPTokenFragment page, int row) {
        page.getView().findViewById(R.id.img_add).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        idle();
    }

    Fragment open(int destination, Bundle args) {
        return open(activity, destination, args);
    }

    Fragment current() {
        return current(activity);
    }

    /**
     * Navigates, runs the main looper until the transaction has settled, and returns the fragment
     * now shown.
     */
    public static Fragment open(MainPerActivity activity, int destination, Bundle args) {
        activity.navigateWithAnim(destination, args);
        idle();
        return current(activity);
    }

    /**
     * The nav host's primary navigation fragment is the destination currently on top.
     */
    public static Fragment current(MainPerActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}

/*
 * Checks the refusals behind the OTP pages: bad scanned addresses, malformed typed keys, a
 * duplicate account with the same key, and a time sync that fails. Each test opens a page through
 * OtpTokenJobsTest.open, looks up tokens by user in the OtpManager singleton, and reads error
 * dialogs through dialogText. Only the last test starts a server; it owns that server and shuts it
 * down in finally.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.otptoken;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.RFC_SECRET;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivatia.pgy.dynamictoken.OtpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ScanUI;
import event.EventBus;
import event.EventReceiver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import otp.OtpInfo;

/**
 * The rules under the OTP pages: what a scanned address and a typed key must be, no token twice,
 * and a failed time sync leaving the clock alone.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpTokenRulesTest {
    MainPerActivity activity;

    @Before
    public void setUp() {
        // No server is started here; only failedTimeSyncKeepsTheClock needs one, and it makes its
        // own.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Stops the singleton's countdown so it does not run on into the next test.
        OtpManager.getInstance().stopCountdown();
    }

    @Test
    public void scannedAddressMustBeTotpWithSecret() {
        Bundle importMode = new Bundle();
        // The scanner opens with jump source 3. addOtpFromContent is then called directly, with no
        // camera and no server parse.
        importMode.putInt("KEY_JUMP_SOURCE", 3);
        ScanUI scan = (ScanUI) open(activity, R.id.scan, importMode);
        // One address is hotp rather than totp and the other has no secret; both must give the
        // same error.
        String[] refused = {"otpauth://hotp/OrayUID:hotp-user?secret=" + RFC_SECRET + "&counter=1",
                "otpauth://totp/OrayUID:nosecret-user?issuer=x"};
        for (String address : refused) {
            scan.addOtpFromContent(address);
            idle();
            // dialogText dismisses the dialog, so each pass of the loop checks a dialog of its
            // own.
            assertEquals(activity.getString(R.string.mine_module_scan_page_missing_schema_error), dialogText());
        }
        // Neither refused address left a token behind.
        assertNull(token("hotp-user"));
        assertNull(token("nosecret-user"));
    }

    @Test
    public void typedKeyMustBeBase32OfAtLeastTenBytes() {
        AddOTPTokenFragment form = (AddOTPTokenFragment) open(activity, R.id.addOtpUI, null);
        form.binding.etAccount.setText("badkey-user");
        // The first key contains a 1, which is outside the Base32 alphabet (A–Z and 2–7). The
        // second has 8 characters: 8 × 5 = 40 bits = 5 bytes, short of ten. Sixteen characters is
        // the least that passes.
        for (String key : new String[]{"GEZD GNB1 GY3T QOJQ", "GEZDGNBV"}) {
            form.binding.etSecret.setText(key);
            form.binding.tvAdd.performClick();
            idle();
            assertEquals(View.VISIBLE, form.binding.tvSecretError.getVisibility());
            // Touching the key field hides the error, so the next pass starts with it gone.
            form.binding.etSecret.performClick();
            assertEquals(View.GONE, form.binding.tvSecretError.getVisibility());
        }
        assertNull(token("badkey-user"));
    }

    @Test
    public void sameAccountWithSameKeyIsRefused() {
        // The token is added straight through the manager; the add is asynchronous, hence the
        // wait.
        OtpManager.getInstance().addToken("dup-user", RFC_SECRET);
        waitFor(() -> token("dup-user") != null);
        AddOTPTokenFragment form = (AddOTPTokenFragment) open(activity, R.id.addOtpUI, null);
        form.binding.etAccount.setText("dup-user");
        // These are the same characters as RFC_SECRET once case and hyphens are dropped, so the
        // form treats this as the same key.
        form.binding.etSecret.setText("gezd-gnbv-gy3t-qojq-gezd-gnbv-gy3t-qojq");
        form.binding.tvAdd.performClick();
        idle();
        assertEquals(activity.getString(R.string.resource_module_exist_same_otp), dialogText());
        // There is still one token: the refused add stored nothing.
        assertEquals(1, count("dup-user"));

        // the same key under another account is another token
        form.binding.etAccount.setText("dup-user-2");
        form.binding.tvAdd.performClick();
        waitFor(() -> token("dup-user-2") != null);
    }

    @Test
    public void failedTimeSyncKeepsTheClock() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        List<Integer> statuses = new ArrayList<>();
        // Keeps only element 0 of each event, the status code.
        EventReceiver recorder = args -> statuses.add((Integer) args[0]);
        EventBus.register("BORADCAST_OTP_STATUS_TAG", recorder);
        try {
            // Set before the check page opens so that its request reaches this server, which
            // answers 500.
            ApiConfig.baseUrl = server.url("/otp").toString();
            server.enqueue(new MockResponse().setResponseCode(500));
            OTPCheckTimeFragment check = (OTPCheckTimeFragment) open(activity, R.id.otpCheckTimeUI, null);
            check.binding.tvCheck.performClick();
            waitFor(() -> statuses.contains(13));
            // Status 12 follows a successful sync and must not appear.
            assertTrue(!statuses.contains(12));
            // The server time still tracks the device clock to within a second.
            assertTrue(Math.abs(OtpManager.getInstance().getServerTime() - System.currentTimeMillis()) < 1000);
        } finally {
            EventBus.unregister("BORADCAST_OTP_STATUS_TAG", recorder);
            server.shutdown();
        }
    }

    /**
     * Requires the latest dialog to be showing, returns its tv_content text, and dismisses it, so
     * a later call fails rather than passing again on the same dialog.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        dialog.dismiss();
        return text;
    }

    /**
     * Counts over a copy of the token list, so tokens added meanwhile do not disturb the loop.
     */
    static int count(String user) {
        int n = 0;
        for (OtpInfo info : new ArrayList<>(OtpManager.getInstance().tokens)) {
            n += user.equals(info.getUser()) ? 1 : 0;
        }
        return n;
    }
}

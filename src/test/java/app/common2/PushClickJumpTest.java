/*
 * Drives a notification click from start to finish under Robolectric. setUp starts the local API,
 * signs in, builds MainPerActivity and opens the OTP token page, so a known page is current. Each
 * test then hands the running activity a click intent through click() and polls current() until
 * the page named by the extras is showing. click() relies on setUp having run, because it delivers
 * to the controller that setUp built.
 */
package app.common2;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OTPTokenFragment;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A push notification click brings MainPerActivity back with the extras PushHelper puts on the
 * click intent; the page they name opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickJumpTest {

    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The local API starts with no canned replies, and tearDown shuts it down.
        server = LocalApi.start(new HashMap<>());
        signIn("vpn-88");
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        idle();
        // Opening this page first gives a known current page that the jump has to replace.
        OtpTokenJobsTest.open(controller.get(), R.id.otpTokenUI, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void redirectClickOpensTheWebPage() {
        String url = "https://www.vendor.example/notice/42";
        click("app_params", "{\"action\":\"redirect\",\"url\":\"" + url + "\"}");
        // The jump does not happen within the click call, so the test polls the current page's
        // class by simple name rather than checking once.
        waitFor(() -> "WebViewUI".equals(current().getClass().getSimpleName()));
        // The web page must carry exactly the url from the click's JSON, under the argument key it
        // is read with.
        assertEquals(url, current().getArguments().getString("WEB_LOAD_REAL_URL"));
    }

    @Test
    public void pageClickOpensTheDestinationNamedByClass() {
        // Moving to the message page first makes the later jump a real change away from the OTP
        // token page opened in setUp, and the assertion confirms that this move happened.
        assertEquals("MessageInfoUI", OtpTokenJobsTest.open(controller.get(), R.id.message, null).getClass().getSimpleName());
        // The "page" extra names the destination by its fully qualified class name.
        click("page", OTPTokenFragment.class.getName());
        waitFor(() -> current() instanceof OTPTokenFragment);
        assertTrue(current() instanceof OTPTokenFragment);
    }

    /** The click intent as PushHelper's notification click handler builds it. */
    private void click(String key, String value) {
        HashMap<String, String> args = new HashMap<>();
        args.put(key, value);
        // The map goes through PushHelper.secureParams, as the click handler's map does, so the
        // activity gets the extras in the form a real notification gives.
        PushHelper.secureParams(args);
        // The url extra is null and the raw payload is an empty JSON object, so the outcome rests
        // on the extra map alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("PUSH_CLICK_URL_KEY", (String) null)
                .putExtra("PUSH_CLICK_EXTRA_KEY", args)
                .putExtra("PUSH_CLICK_RAW_KEY", "{}");
        // newIntent delivers the intent to the activity that is already running, and idle lets the
        // main looper run what that posts.
        controller.newIntent(intent);
        idle();
    }

    private androidx.fragment.app.Fragment current() {
        return OtpTokenJobsTest.current(controller.get());
    }
}

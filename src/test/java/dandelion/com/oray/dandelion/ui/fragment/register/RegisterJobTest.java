/*
 * Walks the register flow on MainPerActivity against the local API server. Each test opens the
 * login page, then the register guide, presses its button and waits for RegistUI to be the current
 * page; the fields are filled through the page's own views. The first test goes from the slide
 * captcha through the SMS code request to registration, reads the JSON body of the code request
 * and the form body of the register request, and ends back on the login page. The second test
 * delivers the captcha token only after the 8 s reset has re-enabled the button, and checks that
 * the code is still sent and the button is disabled again.
 */
package dandelion.com.oray.dandelion.ui.fragment.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Registering an account from the register guide: the SMS code and registration requests the
 * server receives, and the login page reached.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    /**
     * Keyed by request path; each test puts its replies here before the page asks for them.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void registerSendsCodeAndAccountThenOpensLogin() throws Exception {
        // A real RSA key pair lets /request-public-key answer with a usable key. getEncoded gives
        // the standard X.509 encoding, and NO_WRAP keeps the Base64 on one line so it fits inside
        // the JSON string.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        replies.put("/seccode/send-code", new MockResponse().setBody("{}"));
        replies.put("/request-public-key", new MockResponse().setBody("{\"publickey\":\"" + publicKey + "\"}"));
        replies.put("/passport/register-account", new MockResponse().setBody("{\"userid\":\"10001\"}"));

        // the login page opens the guide (action_to_regist); registering returns to it
        OtpTokenJobsTest.open(activity, R.id.login, null);
        // open returns the guide fragment; pressing its g_button leads on to RegistUI, which the
        // wait below confirms.
        OtpTokenJobsTest.open(activity, R.id.registGuideUI, null).getView().findViewById(R.id.g_button).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof RegistUI);
        RegistUI page = (RegistUI) OtpTokenJobsTest.current(activity);
        ((CheckBox) page.getView().findViewById(R.id.cb_agree)).setChecked(true);
        page.accountEdit.setText("demouser01");
        page.passwordEdit.setText("Abc12345x");
        page.phoneEdit.setText("13800138000");

        // SMS code: the slide captcha's token goes with the mobile to the code service
        page.captchaButton.performClick();
        // Calling onVerified directly hands the page the token a solved slide captcha would
        // report, which sets off the send-code request.
        page.tokenListener.onVerified("slide-token");
        RecordedRequest sms = LocalApi.taken(server, "/seccode/send-code");
        assertNotNull(sms);
        // The code request has a JSON body, and target, captcha and service are read from it.
        JSONObject smsBody = new JSONObject(sms.getBody().readUtf8());
        assertEquals("13800138000", smsBody.getString("target"));
        assertEquals("slide-token", smsBody.getString("captcha"));
        assertEquals("pgy-code-website-register", smsBody.getString("service"));

        // The code typed here must reach the register form as its code field.
        page.captchaEdit.setText("246810");
        page.registerButton.performClick();
        String ok = activity.getString(R.string.regist_ok);
        // The regist_ok toast marks a finished registration, so the register request can be read
        // after this wait.
        LocalApi.waitFor(() -> ShadowToast.showedToast(ok));
        assertTrue(ShadowToast.showedToast(ok));
        RecordedRequest register = LocalApi.taken(server, "/passport/register-account");
        assertNotNull(register);
        // The register body is form-encoded. Prefixing a dummy URL and "?" lets HttpUrl decode it
        // as a query: for example, account=demouser01&mobile=13800138000 gives
        // queryParameter("account") equal to "demouser01".
        HttpUrl form = HttpUrl.parse("http://x/?" + register.getBody().readUtf8());
        assertEquals("demouser01", form.queryParameter("account"));
        assertEquals("13800138000", form.queryParameter("mobile"));
        assertEquals("246810", form.queryParameter("code"));
        // Only checks that the password did not go out as typed; the value sent depends on the key
        // generated above.
        assertNotEquals("Abc12345x", form.queryParameter("password"));
        // Set to 1 because cb_agree was checked before the fields were filled.
        assertEquals("1", form.queryParameter("isagreeterms"));
        // After success the app navigates back to the login destination.
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == R.id.login);
        assertEquals(R.id.login, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void captchaSolvedAfterTheEightSecondResetStillSendsTheCode() throws Exception {
        // Only the code reply is needed, since this test never registers.
        replies.put("/seccode/send-code", new MockResponse().setBody("{}"));
        OtpTokenJobsTest.open(activity, R.id.login, null);
        OtpTokenJobsTest.open(activity, R.id.registGuideUI, null).getView().findViewById(R.id.g_button).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof RegistUI);
        RegistUI page = (RegistUI) OtpTokenJobsTest.current(activity);
        page.accountEdit.setText("demouser01");
        page.phoneEdit.setText("13800138000");

        // the slide captcha is slow to come up: after 8 s the button is given back, then it is solved
        page.captchaButton.performClick();
        // Nine seconds on the main looper passes the 8 s reset, so the captcha button is enabled
        // again even though no token has arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(page.captchaButton.isEnabled());
        // The late token must still send the code, and with this token.
        page.tokenListener.onVerified("slide-token");
        RecordedRequest sms = LocalApi.taken(server, "/seccode/send-code");
        assertNotNull(sms);
        assertEquals("slide-token", new JSONObject(sms.getBody().readUtf8()).getString("captcha"));
        // Two more seconds let the send take effect; after it the button is disabled, as asserted
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(page.captchaButton.isEnabled());
    }

}

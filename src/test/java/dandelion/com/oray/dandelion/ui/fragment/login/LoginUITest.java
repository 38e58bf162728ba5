/*
 * Drives account-and-password login end to end under Robolectric against a local mock server that
 * answers each API path from a shared map of canned replies. setUp starts the server, makes a
 * fresh RSA key pair whose public half the server hands out, and launches the app through its
 * launcher intent until the login page shows. Each test then changes single replies where it needs
 * to, types credentials through logIn and checks three things: where navigation lands, what the
 * server received and what was stored. launchToLogin, logIn and destination are static so other
 * test classes can walk the same path.
 */
package dandelion.com.oray.dandelion.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import app.common2.LocalApi;
import app.common2.PrefsUtil;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.MD5;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Logging in with an account and password on the login page the launcher reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    /** Claims {"isa":1700000000,"exp":1700007200}. */
    private static final String TOKEN = "h.eyJpc2EiOjE3MDAwMDAwMDAsImV4cCI6MTcwMDAwNzIwMH0=.s";

    /**
     * The mock server's dispatcher reads this map while the test thread writes it, hence a
     * concurrent map; a put during a test changes the answer for that path from then on.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    /**
     * The private half lets the test decrypt the password field that the app encrypted with the
     * served public key.
     */
    private KeyPair loginKey;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With PKCS#1 padding a 1024-bit key takes at most 128 - 11 = 117 bytes of plaintext, so
        // the hashed password the app encrypts must fit in that.
        generator.initialize(1024);
        loginKey = generator.generateKeyPair();
        // NO_WRAP keeps the encoded key on one line, so it can sit inside the JSON string literal
        // built in launchToLogin without a raw line break.
        activity = launchToLogin(replies, Base64.encodeToString(loginKey.getPublic().getEncoded(), Base64.NO_WRAP)).get();
    }

    /**
     * Serves what an account login needs (with the given public key) and opens the login page
     * the launcher reaches.
     */
    public static ActivityController<MainPerActivity> launchToLogin(Map<String, MockResponse> replies, String publicKey) {
        // Every reply is registered before the activity is built, so requests sent while it is set
        // up already find their answers.
        reply(replies, "/get-dispatch", "{}");
        reply(replies, "/client/v2/get-login-public-key", "{\"publickey\":\"" + publicKey + "\"}");
        // The served token comes back later as the stored access token and in the Bearer header of
        // get-info, which the happy-path test checks.
        reply(replies, "/client/v2/visitor/login", "{\"access_token\":\"" + TOKEN + "\",\"refresh_token\":\"refresh-1\"}");
        reply(replies, "/get-prohibition", "{\"notices\":[]}");
        reply(replies, "/apply-publish-token", "{\"message\":\"ok\"}");
        reply(replies, "/client/v2/request-by-key", "{\"type\":\"0\"}");
        reply(replies, "/client/v2/vpnid/dns", "{\"primary\":[],\"secondary\":[]}");
        reply(replies, "/client/v2/visitor/get-info", "{\"vpnid\":\"vpn-123\",\"networkname\":\"研发网\"}");
        reply(replies, "/client/v2/get-service-basic-info", "{\"servicename\":\"免费版\",\"typeid\":\"1\"}");
        reply(replies, "/client/v2/get-guide", "{\"action\":0}");
        reply(replies, "/client/v2/get-activity-scene-status", "{}");
        // the user has agreed to the policy before: the splash page goes on to login
        SpUtils.putBoolean2("REQUEST_POLICY_PERMISSION", true);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent starts the activity the way a home-screen tap would, so the splash
        // flow runs and decides to show the login page.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainPerActivity> controller = Robolectric.buildActivity(MainPerActivity.class, launcher).setup();
        // Navigation can settle after setup returns, so the destination is polled; the assert that
        // follows fails the launch if login never became current.
        LocalApi.waitFor(() -> destination(controller.get()) == R.id.login);
        assertEquals(R.id.login, destination(controller.get()));
        return controller;
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server in setUp, so requests recorded here never reach the next
        // test's checks.
        server.shutdown();
    }

    @Test
    public void accountLoginStoresTheTokensAndOpensHome() throws Exception {
        logIn(activity, "demo01", "secret123");

        // Waits for leaving login rather than for the home id, so that when the app lands
        // elsewhere the assert below reports the destination it actually reached.
        LocalApi.waitFor(() -> destination() != R.id.login);
        assertEquals(R.id.valneDexUI, destination());
        RecordedRequest login = LocalApi.taken(server, "/client/v2/visitor/login");
        JSONObject body = new JSONObject(login.getBody().readUtf8());
        assertEquals("demo01", body.getString("account"));
        // Reverses what the app did: the password field is base64 of RSA/PKCS#1 ciphertext under
        // the served key, and its plaintext must equal the MD5 of the typed password.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, loginKey.getPrivate());
        String password = new String(cipher.doFinal(Base64.decode(body.getString("password"), Base64.DEFAULT)), StandardCharsets.UTF_8);
        assertEquals(MD5.getMd5("secret123"), password);
        // Shows that the access token from the login reply is what the following authenticated
        // call carries.
        assertEquals("Bearer " + TOKEN, LocalApi.taken(server, "/client/v2/visitor/get-info").getHeader("Authorization"));
        assertEquals(TOKEN, SpUtils.getString2("access_token", ""));
        assertEquals("refresh-1", SpUtils.getString2("refresh_token", ""));
        assertEquals("demo01", PrefsUtil.getString("sp_login_account", ""));
        assertTrue(SpUtils.getBoolean2("HAS_LOGIN_ACCOUNT", false));
    }

    @Test
    public void refusedLoginShowsTheErrorAndStaysOnLogin() throws Exception {
        // replies is an instance field, so this 401 answer replaces the login reply for this test
        // only.
        replies.put("/client/v2/visitor/login", new MockResponse().setResponseCode(401).setBody("{\"code\":401001}"));
        logIn(activity, "demo01", "wrong-password");

        String refused = activity.getString(R.string.login_desc_login_error_with_wrong_account_or_pass);
        LocalApi.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNotNull(LocalApi.taken(server, "/client/v2/visitor/login"));
        assertEquals(R.id.login, destination());
        // The empty default means no access token was stored after the refusal.
        assertEquals("", SpUtils.getString2("access_token", ""));
    }

    @Test
    public void forbiddenVersionStopsTheLoginWithItsNotice() throws Exception {
        // A notice of type 1 and level 1 in the prohibition reply is expected to stop the login;
        // the test checks only the dialog's title.
        reply(replies, "/get-prohibition", "{\"notices\":[{\"type\":1,\"level\":1,\"title\":\"版本已停用\",\"content\":\"请升级\"}]}");
        logIn(activity, "demo01", "secret123");

        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(LocalApi.taken(server, "/get-prohibition"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("版本已停用", title.getText().toString());
        assertEquals(R.id.login, destination());
        // takeRequest returns null only when no recorded request is still unread within one
        // second, so nothing may have been sent after what taken already consumed.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void forgottenPasswordSendsTheAccountANoticeAndReturns() throws Exception {
        // the public edition: a private server offers no reset
        SpUtils.putString2("PRIVATIZATION_API", "");
        // A 204 with no body is the success answer for the notify call.
        replies.put("/client/v2/vpnid/notify", new MockResponse().setResponseCode(204));
        // The nav host's primary navigation fragment is the current destination's fragment; the
        // cast fails if login is not the page showing.
        LoginUI page = (LoginUI) ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
        page.binding.accountLoginBinding.tvForgetPassword.performClick();
        // Waits for both conditions because the destination id changes before the new fragment's
        // view is inflated.
        LocalApi.waitFor(() -> destination() == R.id.findPassWd && activity.findViewById(R.id.et_uid_account) != null);

        ((TextView) activity.findViewById(R.id.et_uid_account)).setText("demo01");
        // The toast is asserted with no wait, so rejecting "demo01" must happen inside the click
        // itself.
        activity.findViewById(R.id.tv_send_uid).performClick();
        assertEquals(activity.getString(R.string.mine_module_input_vpn_id_error), ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.et_uid_account)).setText("80001");
        activity.findViewById(R.id.tv_send_uid).performClick();
        // After a successful send the page returns to login, and the toast is checked after that
        // wait.
        LocalApi.waitFor(() -> destination() == R.id.login);
        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("80001", new JSONObject(LocalApi.taken(server, "/client/v2/vpnid/notify").getBody().readUtf8()).getString("vpnid"));
    }

    /**
     * Works on whichever login fragment is current; both fields are typed before the tap because
     * the login button is enabled from their contents.
     */
    public static void logIn(MainPerActivity activity, String account, String password) {
        LoginUI page = (LoginUI) ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
        page.binding.accountLoginBinding.etAccount.setText(account);
        page.binding.accountLoginBinding.etPassword.setText(password);
        page.binding.otherLoginBinding.imgCheckPolicy.performClick();
        // as a finger taps it: the button must have been enabled by the typed account and password
        LocalApi.tap(page.binding.accountLoginBinding.tvAccountLogin);
    }


    private int destination() {
        return destination(activity);
    }

    public static int destination(MainPerActivity activity) {
        NavController navController = activity.getNavController();
        // Gives 0 while no destination is set, which no destination id equals, so callers polling
        // for a destination simply keep waiting.
        return navController.getCurrentDestination() == null ? 0 : navController.getCurrentDestination().getId();
    }

    private static void reply(Map<String, MockResponse> replies, String path, String body) {
        // A MockResponse is 200 by default, so every reply made here is a success.
        replies.put(path, new MockResponse().setBody(body));
    }
}

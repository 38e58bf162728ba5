/*
 * Exercises the add-account page while signed in as one user, with the login endpoint answered
 * from the replies map. setUp stores an empty PRIVATIZATION_API, puts a login public key reply in
 * place, builds the activity, signs in and resets LoginUtils.switchAccountBundle. That static is
 * filled by the page only when an account is accepted, and tearDown clears it again so it cannot
 * carry over into other tests. One test goes through the empty, refused and accepted logins in
 * order on the same page; the other seeds the local database with a saved account and checks that
 * it is refused without a login request.
 */
package dandelion.com.oray.dandelion.ui.fragment.addaccount;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;

import java.util.concurrent.TimeUnit;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import app.common2.LoginUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.AccountManageUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.utils.MD5;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Adding a second account from the settings' account list: the server checks the credentials, a
 * refusal is told, an accepted account is switched to (the login page gets it with its password).
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountJobsTest {
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        SpUtils.putString2("PRIVATIZATION_API", "");
        // The public key reply is in place before the activity starts and before any login.
        replies.put("/client/v2/get-login-public-key", new MockResponse().setBody("{\"publickey\":\"\"}"));
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        signIn("80001");
        // Cleared after signIn, so the assertNull below sees only what the page itself sets.
        LoginUtils.switchAccountBundle = null;
    }

    @After
    public void tearDown() throws Exception {
        LoginUtils.switchAccountBundle = null;
        server.shutdown();
    }

    @Test
    public void checkedAccountIsSwitchedTo() throws Exception {
        OtpTokenJobsTest.open(activity, R.id.personalSetting, null).getView().findViewById(R.id.rl_account).performClick();
        LocalApi.waitFor(() -> current() instanceof AccountManageUI);
        current().getView().findViewById(R.id.ll_add_layout).performClick();
        LocalApi.waitFor(() -> current() instanceof AddAccountUI);
        AddAccountUI page = (AddAccountUI) current();

        // nothing typed: only the hint
        page.binding.loginButton.performClick();
        // Empty fields give only the hint toast; no login is sent.
        assertEquals(activity.getString(R.string.login_null_error), ShadowToast.getTextOfLatestToast());

        // wrong password: the server's 401001 is told, nothing switches
        replies.put("/client/v2/visitor/login", new MockResponse().setResponseCode(400).setBody("{\"code\":401001}"));
        // The account is typed with a full-width colon; the recorded request shows it sent with an
        // ASCII colon, as asserted below.
        page.binding.accountInput.setText("second：user");
        page.binding.passwordInput.setText("wrong-pass");
        page.binding.loginButton.performClick();
        String wrong = activity.getString(R.string.login_desc_login_error_with_wrong_account_or_pass);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(ShadowToast.showedToast(wrong));
        // A refused login leaves the switch bundle unset.
        assertNull(LoginUtils.switchAccountBundle);
        JSONObject tried = new JSONObject(LocalApi.taken(server, "/client/v2/visitor/login").getBody().readUtf8());
        assertEquals("second:user", tried.getString("account"));

        // An empty 200 body counts as an accepted login.
        replies.put("/client/v2/visitor/login", new MockResponse().setBody("{}"));
        page.binding.passwordInput.setText("Right-pass1");
        page.binding.loginButton.performClick();
        LocalApi.waitFor(() -> LoginUtils.switchAccountBundle != null);
        assertEquals("second:user", LoginUtils.switchAccountBundle.getString("LOGIN_ACCOUNT"));
        // The bundle carries the MD5 hash of the password rather than the typed text, and
        // LOGIN_BY_SWITCH_ACCOUNT marks the login as a switch.
        assertEquals(MD5.getMd5("Right-pass1"), LoginUtils.switchAccountBundle.getString("LOGIN_PASSWORD"));
        assertTrue(SpUtils.getBoolean2("LOGIN_BY_SWITCH_ACCOUNT", false));
    }

    @Test
    public void savedAccountIsNotAddedTwice() throws Exception {
        // The saved account goes into the local database through io before the page opens.
        io(() -> {
            LocalDateBase.getInstance(activity).getUserInfoDao().insert(new UserInfo(1L, "saved:user", MD5.getMd5("pw")));
            return null;
        });
        AddAccountUI page = (AddAccountUI) OtpTokenJobsTest.open(activity, R.id.addAccount, null);
        // Waits until the page has loaded its saved accounts, so the duplicate check has something
        // to compare against.
        LocalApi.waitFor(() -> page.accountList != null && !page.accountList.isEmpty());
        page.binding.accountInput.setText("saved:user");
        page.binding.passwordInput.setText("Any-pass1");
        page.binding.loginButton.performClick();
        assertEquals(activity.getString(R.string.account_exist), ShadowToast.getTextOfLatestToast());
        // Drains every recorded request, waiting up to one second for each, and fails if any was a
        // login; the loop ends when takeRequest times out and returns null.
        for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            assertNotEquals("/client/v2/visitor/login", r.getRequestUrl().encodedPath());
        }
    }

    private androidx.fragment.app.Fragment current() {
        return OtpTokenJobsTest.current(activity);
    }
}

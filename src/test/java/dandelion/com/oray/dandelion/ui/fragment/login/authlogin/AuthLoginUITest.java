/*
 * Drives the login page into its third-party source flow and checks what reaches the local API
 * server. setUp launches to the login page, opens the source panel, types a source id, ticks the
 * policy box and taps source login. The source lookup answers with one source whose id is 7, and
 * the auth page shows it as a row. Each test taps that row. One test feeds the started intent into
 * DDAuthActivity and expects a check request carrying the code and source id. The other hands
 * DDAuthActivity a hand-built intent and expects no check request at all.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.authlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ddauth.DDAuthActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUI;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUITest;
import dingauth.AuthApiFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Logging in through a third-party source: the source id brings its DingTalk login, whose code
 * logs in; a code another app sends with a state the app did not issue does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginUITest {
    /**
     * The same map is passed to LocalApi.start and to launchToLogin, and setUp adds the two source
     * replies to it only after both calls have run.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;
    private AuthLoginUI page;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        activity = LoginUITest.launchToLogin(replies, "").get();
        // The lookup answers with a single source of id 7; that id later comes back as the status
        // parameter of the check request.
        replies.put("/client/v2/get-auth-source-by-code", new MockResponse().setBody(
                "{\"list\":[{\"id\":7,\"name\":\"钉钉\",\"type\":2,\"app_id\":\"ding-app\",\"redirect_uri\":\"https://example.com/cb\"}]}"));
        replies.put("/client/v2/check-auth-source-code", new MockResponse().setBody("{\"login_code\":\"login-1\"}"));
        LoginUI login = (LoginUI) host().getChildFragmentManager().getPrimaryNavigationFragment();
        login.binding.otherLoginBinding.imgLoginSource.performClick();
        login.binding.thirdSourceBinding.etSourceId.setText("src-1");
        // The policy box is ticked before the wait below, which holds until the source login
        // button is shown.
        login.binding.otherLoginBinding.imgCheckPolicy.performClick();
        LocalApi.waitFor(() -> login.binding.thirdSourceBinding.tvSourceLogin.isShown());
        LocalApi.tap(login.binding.thirdSourceBinding.tvSourceLogin);
        // The auth page sits two levels down, and authPage() returns null until both levels exist.
        // The row count then guards against tapping before the source row is laid out.
        LocalApi.waitFor(() -> authPage() != null && authPage().binding.contentList.getChildCount() > 0);
        page = authPage();
        // Shows that the typed id went out as the code query parameter of the lookup.
        assertEquals("src-1", LocalApi.taken(server, "/client/v2/get-auth-source-by-code").getRequestUrl().queryParameter("code"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void dingTalkCodeLogsIn() throws Exception {
        // Sets the code the auth factory hands out next, before the tap that starts the
        // third-party login, so "ding-code-1" is what should come back as the check request's key.
        AuthApiFactory.setNextAuthCode("ding-code-1");
        LocalApi.tap(page.binding.contentList.getChildAt(0));
        // DingTalk answers the way it does: to the app's DDAuthActivity
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // A started activity proves the tap left the app. setup() then runs DDAuthActivity's
        // create, start and resume with that very intent.
        assertNotNull(answer);
        Robolectric.buildActivity(DDAuthActivity.class, answer).setup();

        RecordedRequest check = LocalApi.taken(server, "/client/v2/check-auth-source-code");
        assertNotNull(check);
        assertEquals("ding-code-1", check.getRequestUrl().queryParameter("key"));
        // key carries the auth code and status carries source id 7 from the lookup reply.
        assertEquals("7", check.getRequestUrl().queryParameter("status"));
    }

    @Test
    public void codeFromAnotherAppIsNotUsed() throws Exception {
        // the user has gone to DingTalk, which has not answered yet
        LocalApi.tap(page.binding.contentList.getChildAt(0));
        // An explicit intent to DDAuthActivity by package and class name, with an authCode and a
        // state the login flow did not hand out. The row tap above leaves the app waiting for an
        // answer when this intent arrives.
        Intent foreign = new Intent().setClassName(activity.getPackageName(), DDAuthActivity.class.getName())
                .putExtra("authCode", "forged-code").putExtra("state", "forged-state");
        Robolectric.buildActivity(DDAuthActivity.class, foreign).setup();

        // Null from taken means no check request reached the server for the foreign code.
        assertNull(LocalApi.taken(server, "/client/v2/check-auth-source-code"));
    }

    private NavHostFragment host() {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private AuthLoginUI authPage() {
        // Null until navigation has a primary fragment. The page is looked up in that fragment's
        // R.id.container, and any page other than AuthLoginUI yields null, so callers can poll
        // this until it is non-null.
        Fragment empty = host().getChildFragmentManager().getPrimaryNavigationFragment();
        Fragment shown = empty == null ? null : empty.getChildFragmentManager().findFragmentById(R.id.container);
        return shown instanceof AuthLoginUI ? (AuthLoginUI) shown : null;
    }
}

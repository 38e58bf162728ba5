/*
 * Runs the last step of the WeChat sign-in against a local mock server, opening the bind and
 * register pages with the same arguments the mobile check passes: the server's auth string and the
 * WeChat user JSON. The bind path takes an existing VPN id's password and sends it MD5-hashed. The
 * register path needs the terms, rejects the mobile number as a password, and sends the password
 * unhashed with isagreeterms. Both send auth as MD5 of unionid, mobile, the fixed text "*=user=*"
 * and the auth argument, in that order. On a good reply both store access_token, and the two tests
 * then check WECHAT_LOGIN or the navigation to chooseSceneUI. setUp clears WECHAT_LOGIN so that
 * the bind test sees it change.
 */
package dandelion.com.oray.dandelion.ui.fragment.wechat_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.wechat_register.WeChatRegistAccountUI;
import dandelion.com.oray.dandelion.utils.MD5;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The WeChat sign-in's last step, opened as the mobile check opens it (with the server's auth and
 * WeChat user): binding an existing VPN id with its password, or registering a new account after
 * the terms; both send the auth hashed with the WeChat user and store the login of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatAccountJobsTest {
    /**
     * unionid and mobile feed the auth hash, mobile is shown on the register page, and vpnid is
     * shown on the bind page.
     */
    private static final String USER = "{\"unionid\":\"u-1\",\"mobile\":\"13812345678\",\"vpnid\":\"80009\"}";
    /**
     * Reply body for a successful register call; the tests check that its access_token is stored.
     */
    private static final String LOGIN = "{\"access_token\":\"h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s\",\"refresh_token\":\"uid-refresh\"}";

    /**
     * Per-path replies handed to LocalApi.start; a later put replaces the earlier reply for the
     * same path.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        // Set to false after the activity is built, so a true value later can only come from the
        // bind.
        SpUtils.putBoolean2("WECHAT_LOGIN", false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void existingVpnIdIsBoundWithItsPassword() throws Exception {
        Bundle args = args();
        // existvpnid true is what puts the page into bind mode, showing the VPN id with the
        // bound-mobile text.
        args.putBoolean("existvpnid", true);
        View page = OtpTokenJobsTest.open(activity, R.id.wechatBindAccount, args).getView();
        assertEquals("80009" + activity.getString(R.string.binded_mobile),
                ((TextView) page.findViewById(R.id.tv_account)).getText().toString());

        // An empty password is refused locally with a toast.
        page.findViewById(R.id.g_button).performClick();
        assertEquals(activity.getString(R.string.input_vpnid_passwd), ShadowToast.getTextOfLatestToast());

        // A 400 status with an error code makes the page show its wrong-password text.
        replies.put("/client/v2/authorize/register", new MockResponse().setResponseCode(400).setBody("{\"code\":401001}"));
        ((EditText) page.findViewById(R.id.et_set_pwd)).setText("wrong");
        page.findViewById(R.id.g_button).performClick();
        String wrong = activity.getString(R.string.vpnid_passwd_error);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(ShadowToast.showedToast(wrong));
        // Takes the rejected attempt's request out before the next attempt is scripted.
        LocalApi.taken(server, "/client/v2/authorize/register");

        replies.put("/client/v2/authorize/register", new MockResponse().setBody(LOGIN));
        ((EditText) page.findViewById(R.id.et_set_pwd)).setText("Vpn-pass1");
        page.findViewById(R.id.g_button).performClick();
        JSONObject sent = new JSONObject(LocalApi.taken(server, "/client/v2/authorize/register").getBody().readUtf8());
        assertEquals(MD5.getMd5("Vpn-pass1"), sent.getString("password"));
        // Worked example: the hashed text is "u-113812345678*=user=*a-1", which is the unionid and
        // mobile from USER, the fixed text, then the auth argument.
        assertEquals(MD5.getMd5("u-1" + "13812345678" + "*=user=*" + "a-1"), sent.getString("auth"));
        // The bind path sends no isagreeterms field; only the register path does.
        assertFalse(sent.has("isagreeterms"));
        LocalApi.waitFor(() -> SpUtils.getBoolean("WECHAT_LOGIN", false));
        assertTrue(SpUtils.getBoolean("WECHAT_LOGIN", false));
        assertEquals("h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s", SpUtils.getString2("access_token", ""));
    }

    @Test
    public void newAccountIsRegisteredAfterTheTerms() throws Exception {
        WeChatRegistAccountUI page = (WeChatRegistAccountUI) OtpTokenJobsTest.open(activity, R.id.wechatRegistAccount, args());
        assertEquals("13812345678", page.mobileText.getText().toString());
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Agreeing in the dialog does not enable submit by itself; the page's own checkbox must
        // also be ticked.
        terms.findViewById(R.id.agree).performClick();
        assertFalse(page.submitButton.isEnabled());
        ((android.widget.CheckBox) page.getView().findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(page.submitButton.isEnabled());

        // the mobile number itself is no password
        page.passwordInput.setText("13812345678");
        page.submitButton.performClick();
        assertEquals(activity.getString(R.string.set_password_error), ShadowToast.getTextOfLatestToast());

        replies.put("/client/v2/authorize/register", new MockResponse().setBody(LOGIN));
        page.passwordInput.setText("New-pass1");
        page.submitButton.performClick();
        JSONObject sent = new JSONObject(LocalApi.taken(server, "/client/v2/authorize/register").getBody().readUtf8());
        // Unlike the bind path, the register path sends the password as typed, not hashed.
        assertEquals("New-pass1", sent.getString("password"));
        assertTrue(sent.getBoolean("isagreeterms"));
        assertEquals(MD5.getMd5("u-1" + "13812345678" + "*=user=*" + "a-1"), sent.getString("auth"));
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == R.id.chooseSceneUI);
        assertEquals(R.id.chooseSceneUI, activity.getNavController().getCurrentDestination().getId());
        assertEquals("h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s", SpUtils.getString2("access_token", ""));
    }

    /**
     * auth "a-1" is the last part of the auth hash, and userinfo is USER.
     */
    private static Bundle args() {
        Bundle args = new Bundle();
        args.putString("auth", "a-1");
        args.putString("userinfo", USER);
        return args;
    }
}

/*
 * Drives the account pages of the main activity under Robolectric against a local MockWebServer,
 * whose answers come from the replies map keyed by request path. Each test opens the
 * personal-settings fragment, taps through to a page, fills in fields and clicks. It then reads
 * back what the app sent with LocalApi.taken and checks the toast, dialog, next page or stored
 * token that follows. setUp fixes the order the tests rely on: server, preferences and the
 * user-detail reply are in place before the activity is built. A test must put a path's reply
 * before the click that triggers its request.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivatia.vpnuserinfo.UserInfoController;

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
import dandelion.com.oray.dandelion.ui.fragment.bind_account.BindAccountUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.changeorayinfo.ChangeOrayLoginMobileUI;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.inputneworaypwd.InputOrayPwdUI;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.oraychangepwd.ChangeOrayInfoCheckUI;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The account's settings page: the password changed after a code check of the account's mobile,
 * the WeChat binding (forced when the WeChat account is bound elsewhere), and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingJobsTest {
    /**
     * The test thread writes this map while the server's threads read it to answer requests, hence
     * a concurrent map. Putting under the same path again replaces the earlier reply, which is how
     * a test switches a path from an error to success.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Started fresh in every setUp and shut down in tearDown, so requests recorded by one test
     * never show up in another.
     */
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        // the public edition: a private server hides the account pages
        SpUtils.putString2("PRIVATIZATION_API", "");
        // A stored auth token, so the app treats the session as signed in; the password and logout
        // tests check that this key is emptied afterwards.
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s");
        // Detail reply for the signed-in account: its mobile is where the code check sends and
        // what the bind page masks, and isauthorizeweixin false shows WeChat as unbound. Tests
        // needing another state put their own reply before opening the page.
        replies.put("/get-user-detail", new MockResponse().setBody("{\"mobile\":\"13812345678\","
                + "\"email\":\"u@example.com\",\"bindmobile\":\"13812345678\",\"isauthorizeweixin\":false}"));
        // Built only after the preferences and replies are set, so anything the activity reads
        // while it is set up already sees them.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        signIn("80001");
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after each test so that the next setUp starts a new server.
        server.shutdown();
    }

    @Test
    public void passwordIsChangedAfterTheMobileCodeCheck() throws Exception {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        View row = settings.getView().findViewById(R.id.rl_modify_passwd);
        // The test waits until the row has a click listener before tapping, since a tap before
        // then would lead nowhere.
        LocalApi.waitFor(row::hasOnClickListeners);
        LocalApi.tap(row);
        LocalApi.waitFor(() -> current() instanceof ChangeOrayInfoCheckUI);
        ChangeOrayInfoCheckUI check = (ChangeOrayInfoCheckUI) current();
        // Two ways to receive the code are listed; the detail reply carries both a mobile and an
        // email.
        assertEquals(2, check.checkStyles.size());

        // the code goes to the first choice, the mobile
        replies.put("/send-verify-code", new MockResponse().setBody("{}"));
        check.mSendSmsButton.performClick();
        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/send-verify-code"));
        // The first style is the mobile, and the value sent is the number from the detail reply.
        assertEquals("mobile", sent.getString("type"));
        assertEquals("13812345678", sent.getString("value"));

        // a wrong code is told as such and the page stays
        replies.put("/check-verify-code", new MockResponse().setResponseCode(400).setBody("{\"error\":\"verify/code_error\"}"));
        check.smsInput.setText("000000");
        check.mNextButton.performClick();
        String wrong = activity.getString(R.string.register_error_invalid_verify_code);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(current() instanceof ChangeOrayInfoCheckUI);
        // taken returns the request the app sent to that path; its body carries the code exactly
        // as typed.
        assertEquals("000000", LocalApi.body(LocalApi.taken(server, "/check-verify-code")).getString("code"));

        // A 204 with no body counts as a passed check and moves on to the new-password page.
        replies.put("/check-verify-code", new MockResponse().setResponseCode(204));
        check.smsInput.setText("123456");
        check.mNextButton.performClick();
        LocalApi.waitFor(() -> current() instanceof InputOrayPwdUI);
        assertEquals("123456", LocalApi.body(LocalApi.taken(server, "/check-verify-code")).getString("code"));
        InputOrayPwdUI input = (InputOrayPwdUI) current();

        // "a b" contains a space and is rejected before any request, which is why the toast is
        // read at once without waiting.
        input.pwdInput.setText("a b");
        input.sureButton.performClick();
        assertEquals(activity.getString(R.string.password_format_error), ShadowToast.getTextOfLatestToast());

        // no public key from the server: the password goes as typed; success logs the account out
        replies.put("/request-public-key", new MockResponse().setBody("{\"publickey\":\"\"}"));
        replies.put("/change-password", new MockResponse().setResponseCode(204));
        input.pwdInput.setText("Newpass123");
        input.sureButton.performClick();
        String done = activity.getString(R.string.change_oray_pwd_success);
        LocalApi.waitFor(() -> ShadowToast.showedToast(done));
        JSONObject change = LocalApi.body(LocalApi.taken(server, "/change-password"));
        assertEquals("Newpass123", change.getString("password"));
        // This change goes out with issetting false.
        assertTrue(!change.getBoolean("issetting"));
        // Success empties the stored token, which is the logout the comment above describes.
        assertEquals("", SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }

    @Test
    public void wechatBoundElsewhereIsBoundByForce() throws Exception {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        View row = settings.getView().findViewById(R.id.rl_account_bind);
        LocalApi.waitFor(row::hasOnClickListeners);
        LocalApi.tap(row);
        LocalApi.waitFor(() -> current() instanceof BindAccountUI);
        View page = current().getView();
        // The mobile from the detail reply is masked: 13812345678 keeps its first three and last
        // four digits and shows as 138****5678.
        assertEquals("138****5678", text(page, R.id.tv_bind_mobile));
        assertEquals(activity.getString(R.string.unbinded), text(page, R.id.tv_bind_wechat));

        // WeChat answers the page with an auth code; that WeChat account is bound to another one
        replies.put("/client/v2/authorize/create", new MockResponse().setResponseCode(403)
                .setBody("{\"error\":\"authorize/external_binding_exists\"}"));
        // Calling the static listener directly hands the page the auth code it would get back from
        // WeChat.
        WXEntryActivity.authListener.onAuthCode("wx-code-1");
        // The first attempt goes out with forced "0"; the 403 with external_binding_exists must
        // open the force-bind dialog rather than end the flow.
        assertEquals("0", LocalApi.body(LocalApi.taken(server, "/client/v2/authorize/create")).getString("forced"));
        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog force = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bind_account_unbind_wechat_account_force_bind_desc),
                ((TextView) force.findViewById(R.id.tv_message)).getText().toString());
        // After the confirmation, the next auth code, wx-code-2, is sent with forced "1".
        force.findViewById(R.id.btn_ok).performClick();

        replies.put("/client/v2/authorize/create", new MockResponse().setBody("{}"));
        // Detail reply after binding: the nick becomes the WeChat row's text, and
        // isauthorizeweixin true is what isHaswechat is checked against.
        replies.put("/get-user-detail", new MockResponse().setBody("{\"isauthorizeweixin\":true,\"nick\":\"微信小王\"}"));
        WXEntryActivity.authListener.onAuthCode("wx-code-2");
        JSONObject forced = LocalApi.body(LocalApi.taken(server, "/client/v2/authorize/create"));
        assertEquals("wx-code-2", forced.getString("code"));
        assertEquals("1", forced.getString("forced"));
        LocalApi.waitFor(() -> "微信小王".equals(text(page, R.id.tv_bind_wechat)));
        assertEquals("微信小王", text(page, R.id.tv_bind_wechat));
        assertTrue(UserInfoController.getInstance().getUserInfo().isHaswechat());
    }

    @Test
    public void tooFrequentCodeRequestIsToldAndTheButtonComesBack() throws Exception {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        View row = settings.getView().findViewById(R.id.rl_modify_passwd);
        LocalApi.waitFor(row::hasOnClickListeners);
        LocalApi.tap(row);
        LocalApi.waitFor(() -> current() instanceof ChangeOrayInfoCheckUI);
        ChangeOrayInfoCheckUI check = (ChangeOrayInfoCheckUI) current();
        // A 400 with api/request_frequent maps to the too-frequent message.
        replies.put("/send-verify-code", new MockResponse().setResponseCode(400).setBody("{\"error\":\"api/request_frequent\"}"));
        check.mSendSmsButton.performClick();
        // The button is disabled as soon as it is clicked, before the reply arrives; it must be
        // enabled again after the error so the user can retry.
        assertTrue(!check.mSendSmsButton.isEnabled());
        String frequent = activity.getString(R.string.regist_error_6001);
        LocalApi.waitFor(() -> ShadowToast.showedToast(frequent));
        assertTrue(ShadowToast.showedToast(frequent));
        assertTrue(check.mSendSmsButton.isEnabled());
    }

    @Test
    public void wechatIsUnboundAfterTheConfirmation() throws Exception {
        // Put before the page is opened so that it replaces setUp's reply and the page starts with
        // WeChat bound under this nick.
        replies.put("/get-user-detail", new MockResponse().setBody("{\"isauthorizeweixin\":true,\"nick\":\"微信小王\",\"bindmobile\":\"13812345678\"}"));
        View page = openBindAccount();
        LocalApi.waitFor(() -> "微信小王".equals(text(page, R.id.tv_bind_wechat)));
        page.findViewById(R.id.ll_bind_wechat).performClick();
        replies.put("/client/v2/authorize/destroy", new MockResponse().setResponseCode(204));
        // The latest dialog is the unbind confirmation that tapping the WeChat row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        String done = activity.getString(R.string.unbind_mobile_success);
        LocalApi.waitFor(() -> ShadowToast.showedToast(done));
        assertEquals(activity.getString(R.string.unbinded), text(page, R.id.tv_bind_wechat));
        assertTrue(!UserInfoController.getInstance().getUserInfo().isHaswechat());
        // A non-null request proves the destroy call was actually sent.
        assertTrue(LocalApi.taken(server, "/client/v2/authorize/destroy") != null);
    }

    @Test
    public void wechatSignInWithoutPasswordOrMobileMustSetAPasswordFirst() throws Exception {
        // With the WeChat sign-in flag set and a detail reply with isinitpw true and no
        // bindmobile, tapping the WeChat row shows an alert instead of the unbind confirmation.
        SpUtils.putBoolean2("WECHAT_LOGIN", true);
        replies.put("/get-user-detail", new MockResponse().setBody("{\"isauthorizeweixin\":true,\"nick\":\"微信小王\","
                + "\"isinitpw\":true,\"email\":\"u@example.com\"}"));
        View page = openBindAccount();
        LocalApi.waitFor(() -> "微信小王".equals(text(page, R.id.tv_bind_wechat)));
        page.findViewById(R.id.ll_bind_wechat).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bind_account_unbind_wechat_account_alert_desc),
                ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        alert.findViewById(R.id.btn_ok).performClick();
        LocalApi.waitFor(() -> current() instanceof ChangeOrayInfoCheckUI);
        ChangeOrayInfoCheckUI check = (ChangeOrayInfoCheckUI) current();
        // Confirming leads to the check page titled for setting a password, aimed at the email,
        // the only contact in the reply.
        assertEquals(activity.getString(R.string.check_oray_style_setting_pwd), check.checkTitle);
        assertEquals("u@example.com", check.checkValue);
    }

    /**
     * Follows the same path as the bind test: it opens settings, waits for the account row's
     * listener, taps it and returns the root view of the bind page.
     */
    private View openBindAccount() {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        View row = settings.getView().findViewById(R.id.rl_account_bind);
        LocalApi.waitFor(row::hasOnClickListeners);
        LocalApi.tap(row);
        LocalApi.waitFor(() -> current() instanceof BindAccountUI);
        return current().getView();
    }

    @Test
    public void loginMobileIsChangedAfterTheCheck() throws Exception {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        View row = settings.getView().findViewById(R.id.rl_account_bind);
        LocalApi.waitFor(row::hasOnClickListeners);
        LocalApi.tap(row);
        LocalApi.waitFor(() -> current() instanceof BindAccountUI);
        current().getView().findViewById(R.id.ll_bind_mobile).performClick();
        LocalApi.waitFor(() -> current() instanceof ChangeOrayInfoCheckUI);
        ChangeOrayInfoCheckUI check = (ChangeOrayInfoCheckUI) current();
        // No code is sent on this path; the check is passed straight away with a 204.
        replies.put("/check-verify-code", new MockResponse().setResponseCode(204));
        check.smsInput.setText("123456");
        check.mNextButton.performClick();
        LocalApi.waitFor(() -> current() instanceof ChangeOrayLoginMobileUI);
        ChangeOrayLoginMobileUI change = (ChangeOrayLoginMobileUI) current();

        // Seven digits fail the local number check, so a toast shows and no request is made.
        change.mobileInput.setText("1390000");
        change.getSmsButton.performClick();
        assertEquals(activity.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());

        // the slide check passes: the code goes to the new number with its token
        replies.put("/send-bind-code", new MockResponse().setBody("{}"));
        change.mobileInput.setText("13900001111");
        change.getSmsButton.performClick();
        // With a valid number the button is disabled while the slide check is pending; onVerified
        // supplies the token that is sent as captcha.
        assertTrue(!change.getSmsButton.isEnabled());
        change.smsListener.onVerified("slide-token");
        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/send-bind-code"));
        assertEquals("mobile", sent.getString("type"));
        assertEquals("13900001111", sent.getString("value"));
        assertEquals("slide-token", sent.getString("captcha"));

        replies.put("/change-login-account", new MockResponse().setResponseCode(400).setBody("{\"error\":\"verify/code_error\"}"));
        change.smsInput.setText("111111");
        change.sureButton.performClick();
        String wrong = activity.getString(R.string.register_error_invalid_verify_code);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(current() instanceof ChangeOrayLoginMobileUI);
        // The failed attempt's request is taken here, so the next taken for this path reads the
        // second attempt.
        LocalApi.taken(server, "/change-login-account");

        replies.put("/change-login-account", new MockResponse().setResponseCode(204));
        change.smsInput.setText("222222");
        change.sureButton.performClick();
        JSONObject changed = LocalApi.body(LocalApi.taken(server, "/change-login-account"));
        assertEquals("13900001111", changed.getString("value"));
        assertEquals("222222", changed.getString("code"));
        // Success leaves the mobile-change page, so the test waits until it is no longer current.
        LocalApi.waitFor(() -> !(current() instanceof ChangeOrayLoginMobileUI));
        assertTrue(!(current() instanceof ChangeOrayLoginMobileUI));
    }

    @Test
    public void logoutClosesTheSessionAndClearsTheToken() {
        Fragment settings = OtpTokenJobsTest.open(activity, R.id.personalSetting, null);
        // The logout view is clicked without waiting for a listener, unlike the rows above.
        settings.getView().findViewById(R.id.tv_logout).performClick();
        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_disconnect_vpn),
                ((TextView) sheet.findViewById(R.id.tv_exit_desc)).getText().toString());
        sheet.findViewById(R.id.sure).performClick();
        // The token is cleared after the sheet's confirm, not during the click, hence the wait.
        LocalApi.waitFor(() -> SpUtils.getString2("ORAY_AUTH_TOKEN", "").isEmpty());
        assertEquals("", SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
        assertTrue(!sheet.isShowing());
    }

    /**
     * The fragment now shown in the activity, as OtpTokenJobsTest.current reports it; tests poll
     * this to follow navigation.
     */
    private Fragment current() {
        return OtpTokenJobsTest.current(activity);
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

}

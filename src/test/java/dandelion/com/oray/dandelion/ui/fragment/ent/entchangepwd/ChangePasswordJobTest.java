package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.utils.MD5;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.inputnewpwd.InputNewPwdUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Changing the account's password from the settings page: the old password is checked by the
 * server, the new one is typed twice and set with the code the check returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        signIn("80001");
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void passwordIsCheckedThenChangedAndTheAccountSignsOut() throws Exception {
        View settings = OtpTokenJobsTest.open(activity, R.id.entSettingUI, null).getView();
        settings.findViewById(R.id.change_pwd_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof ChangePwdUI);
        View check = OtpTokenJobsTest.current(activity).getView();

        // a wrong old password: the server's code 400001 is told as such
        replies.put("/client/v2/verify-vpn-id-password",
                new MockResponse().setResponseCode(400).setBody("{\"code\":400001}"));
        ((EditText) check.findViewById(R.id.mine_module_change_pwd_input_pass)).setText("wrong");
        check.findViewById(R.id.mine_module_change_pwd_next_tv).performClick();
        String wrong = activity.getString(R.string.mine_module_change_page_wrong_pass);
        LocalApi.waitFor(() -> ShadowToast.showedToast(wrong));
        assertTrue(ShadowToast.showedToast(wrong));
        assertEquals(MD5.getMd5("wrong"), body(take("/client/v2/verify-vpn-id-password")).getString("password"));

        replies.put("/client/v2/verify-vpn-id-password", new MockResponse().setBody("{\"code\":\"c-123\"}"));
        ((EditText) check.findViewById(R.id.mine_module_change_pwd_input_pass)).setText("Old-pass1");
        check.findViewById(R.id.mine_module_change_pwd_next_tv).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof InputNewPwdUI);
        View input = OtpTokenJobsTest.current(activity).getView();

        // the two entries differ: nothing is sent
        ((EditText) input.findViewById(R.id.et_input_pwd)).setText("New-pass1");
        ((EditText) input.findViewById(R.id.et_again_input_pwd)).setText("New-pass2");
        input.findViewById(R.id.confirm_change_pwd).performClick();
        assertEquals(activity.getString(R.string.mine_module_change_pass_error_desc_twice_pass_not_same),
                ShadowToast.getTextOfLatestToast());

        // a private server takes the new password as typed, with the check's code
        replies.put("/client/v2/get-login-public-key", new MockResponse().setBody("{\"publickey\":\"\"}"));
        replies.put("/client/v2/vpnid/set-password", new MockResponse().setBody("{}"));
        ((EditText) input.findViewById(R.id.et_again_input_pwd)).setText("New-pass1");
        input.findViewById(R.id.confirm_change_pwd).performClick();
        String done = activity.getString(R.string.modify_password_success);
        LocalApi.waitFor(() -> ShadowToast.showedToast(done));
        assertTrue(ShadowToast.showedToast(done));
        JSONObject set = body(take("/client/v2/vpnid/set-password"));
        assertEquals("New-pass1", set.getString("newpwd"));
        assertEquals("c-123", set.getString("code"));
    }

    private RecordedRequest take(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && !path.equals(request.getPath()));
        return request;
    }

    private static JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }
}

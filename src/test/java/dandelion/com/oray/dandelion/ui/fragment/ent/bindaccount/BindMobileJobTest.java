package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brivatia.vpnuserinfo.UserInfoController;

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
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.BindMobileUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms.BindMobileCheckSmsUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.ent.setting.SettingsUI;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Binding a mobile number to an account that has none: from the settings, the bind-account page
 * opens the number page, the SMS code is sent after the slide check, the bound number is kept
 * masked and the settings page is back.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileJobTest {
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
    public void numberIsBoundWithTheSmsCode() throws Exception {
        // no contact sync on the network: the number may be changed
        replies.put("/client/v2/visitor/get-info", new MockResponse().setBody("{\"iscontactsync\":false}"));
        View settings = OtpTokenJobsTest.open(activity, R.id.entSettingUI, null).getView();
        settings.findViewById(R.id.bind_account_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof EntBindAccountUI);
        OtpTokenJobsTest.current(activity).getView().findViewById(R.id.mobile_item).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof BindMobileUI);
        View number = OtpTokenJobsTest.current(activity).getView();

        ((EditText) number.findViewById(R.id.et_phone)).setText("1381234");
        number.findViewById(R.id.tv_account_login).performClick();
        assertEquals(activity.getString(R.string.mine_module_phone_num_error), ShadowToast.getTextOfLatestToast());

        // the button takes one tap a second
        Thread.sleep(1100);
        ((EditText) number.findViewById(R.id.et_phone)).setText("13812345678");
        number.findViewById(R.id.tv_account_login).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof BindMobileCheckSmsUI);
        BindMobileCheckSmsUI sms = (BindMobileCheckSmsUI) OtpTokenJobsTest.current(activity);

        // the slide check passes: the code is sent to the number with its token
        replies.put("/seccode/send-code", new MockResponse().setBody("{}"));
        LocalApi.waitFor(() -> sms.smsCallback != null && sms.mSmsCheckTokenHelper != null);
        sms.smsCallback.onVerified("slide-token");
        JSONObject sent = body(take("/seccode/send-code"));
        assertEquals("13812345678", sent.getString("target"));
        assertEquals("slide-token", sent.getString("captcha"));
        assertEquals("pgy-code-api-bind", sent.getString("service"));

        replies.put("/client/v2/vpnid/bind-mobile", new MockResponse().setBody("{}"));
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText("654321");
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof SettingsUI);
        JSONObject bound = body(take("/client/v2/vpnid/bind-mobile"));
        assertEquals("13812345678", bound.getString("mobile"));
        assertEquals("654321", bound.getString("code"));
        assertEquals("138****5678", UserInfoController.getInstance().getUserInfo().getMobile());
        assertTrue(OtpTokenJobsTest.current(activity) instanceof SettingsUI);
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

package app.common2;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttMessage;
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
import dandelion.com.oray.dandelion.bean.MQTTInfo;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A login-approval request arriving over MQTT on the own topic reaches MainPerActivity, which
 * opens the approval page, or, while paused, shows a notification and opens it on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttDeviceCheckTest {

    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(new HashMap<>());
        signIn("vpn-77");
        DeviceCheckActivity.isShowing = false;
        MainPerActivity.pendingDeviceCheck = false;
        MQTTInfo info = new MQTTInfo();
        info.setWill(new MQTTInfo.Will());
        MqttCallbackImpl.getInstance().setMqttInfo(info);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        idle();
        // a signed-in page: requests on the login and ad pages are only kept for later
        OtpTokenJobsTest.open(activity, R.id.otpTokenUI, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void approvalRequestOpensTheCheckPageWithItsContent() {
        arrive();
        Intent started = nextDeviceCheck();
        DeviceCheckActivity page = Robolectric.buildActivity(DeviceCheckActivity.class, started).setup().get();
        assertEquals("vpn-77", page.tvAccount.getText().toString());
        assertEquals("PC-9", page.tvDevice.getText().toString());
    }

    @Test
    public void whilePausedANotificationIsShownAndThePageOpensOnResume() {
        controller.pause();
        arrive();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        String text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.endsWith(activity.getString(R.string.main_page_noti_device_pc_login_check)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        controller.resume();
        assertEquals("vpn-77", page(nextDeviceCheck()));
    }

    /** Delivered as Paho does: on its own thread, to messageArrived. */
    private static void arrive() {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"action\":\"2fa-mobile-auth\",\"member\":\"vpn-77\",\"code\":\"k1\","
                + "\"device_name\":\"PC-9\",\"location\":\"杭州\",\"timestamp\":" + now + "}";
        io(() -> {
            MqttCallbackImpl.getInstance().messageArrived("app/user/vpn-77/3", new MqttMessage(json.getBytes()));
            return null;
        });
    }

    private static Intent nextDeviceCheck() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            if (found[0] != null) {
                return true;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !DeviceCheckActivity.class.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    private static String page(Intent started) {
        return Robolectric.buildActivity(DeviceCheckActivity.class, started).setup().get().tvAccount.getText().toString();
    }
}

/*
 * Runs the app's MQTT login-approval path against a local mosquitto broker and the LocalApi fake
 * backend. setUp starts the broker with password login and connects a Paho publisher with the same
 * user and token that the fake publish-token reply hands out. It then logs in through LoginUITest
 * and waits for the main destination. The tests publish a retained approval message and follow the
 * DeviceCheckActivity intent the app starts. tearDown closes the publisher before stopping the
 * broker, and always shuts down the fake server.
 */
package app.common2;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.login.LoginUITest.destination;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUITest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A login-approval request pushed over MQTT: after login the app connects to the broker that the
 * publish-token reply names (Debian's Mosquitto, started here on 127.0.0.1, taking the reply's
 * user and token), subscribes to its topics, and a request published there opens the approval
 * page, or, while paused, shows a notification and opens it on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttDeviceCheckTest {

    /**
     * This is the same topic the publish-token reply lists, so the app and the test publisher
     * share it.
     */
    private static final String TOPIC = "pgy/member/vpn-123/0";

    /**
     * The map is concurrent because the mock server's dispatcher thread reads it while the test
     * thread adds replies.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Holds the payloads from the test's own subscription; Paho's callback thread writes them and
     * the test thread reads them.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Process broker;
    private org.eclipse.paho.client.mqttv3.MqttClient publisher;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        int port;
        // Binding port 0 yields a free loopback port; the socket closes at once so mosquitto can
        // listen on it.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        File dir = Files.createTempDirectory(Paths.get("target"), "mosquitto").toFile();
        File passwords = new File(dir, "passwd");
        // Creates a password file holding one user; -c makes the file and -b takes the password
        // from the arguments. A nonzero exit fails setUp.
        assertEquals(0, new ProcessBuilder("mosquitto_passwd", "-b", "-c", passwords.getPath(), "app-user", "app-token")
                .inheritIO().start().waitFor());
        // run as root, mosquitto would change to its own user, who cannot read target/
        File conf = new File(dir, "mosquitto.conf");
        // The broker listens only on loopback at the chosen port and refuses anonymous clients.
        // The app can connect only with the reply's user_name and token.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file "
                + passwords.getAbsolutePath() + "\nuser " + System.getProperty("user.name") + "\n").getBytes(StandardCharsets.UTF_8));
        // Broker output goes to a log file in the temp directory next to its config.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        // Polls until the broker takes connections, so the publisher's connect does not race its
        // start-up.
        waitFor(() -> LocalApi.accepts(port));
        publisher = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("app-user");
        options.setPassword("app-token".toCharArray());
        publisher.connect(options);
        // The test subscribes before the app logs in, so seen records every message on the topic
        // from here on.
        listen();

        // Resets static flags that would otherwise carry over from an earlier test in the same
        // process.
        DeviceCheckActivity.isShowing = false;
        MainPerActivity.pendingDeviceCheck = false;
        controller = LoginUITest.launchToLogin(replies, "");
        activity = controller.get();
        // This reply is stored after launch and before login. The app's publish-token request then
        // gets the broker's port, the app-user/app-token credentials, and TOPIC with read and
        // write rights.
        replies.put("/apply-publish-token", new MockResponse().setBody("{\"message\":\"ok\",\"data\":{\"token\":\"app-token\","
                + "\"expires_at\":\"\",\"client_id\":\"app-client\",\"user_name\":\"app-user\",\"mqtt_broker\":{\"domain\":\"127.0.0.1\","
                + "\"port\":" + port + ",\"will_topic\":\"pgy/will/vpn-123\",\"will_qos\":1},\"topics\":[{\"topic\":\"" + TOPIC + "\",\"operate\":\"r,w\"}]}}"));
        LoginUITest.logIn(activity, "demo01", "secret123");
        waitFor(() -> destination(activity) == R.id.valneDexUI);
        assertEquals(R.id.valneDexUI, destination(activity));
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Each step is guarded, so a publisher that fails to close still lets the broker and
            // the server stop.
            if (publisher != null) {
                publisher.disconnect();
                publisher.close();
            }
        } finally {
            if (broker != null) {
                broker.destroy();
                // Waiting for the process to exit frees its port and files before the next test
                // starts its own broker.
                broker.waitFor();
            }
            server.shutdown();
        }
    }

    @Test
    public void approvalRequestOpensTheCheckPageWhichSendsTheApproval() throws Exception {
        // An empty 204 reply is stored for the approval the page sends when agree is tapped.
        replies.put("/client/v2/mobile-auth", new MockResponse().setResponseCode(204));
        publishRequest();
        // The app only starts the activity; the test builds the page itself from the intent it
        // captured.
        DeviceCheckActivity page = Robolectric.buildActivity(DeviceCheckActivity.class, nextDeviceCheck()).setup().get();
        assertEquals("vpn-123", page.tvAccount.getText().toString());
        assertEquals("PC-9", page.tvDevice.getText().toString());
        // the app clears the request on the broker: a new subscription gets only what follows
        waitFor(() -> seen.contains(""));
        seen.clear();
        listen();
        // Published without retain, so it leaves nothing on the broker.
        publisher.publish(TOPIC, "{}".getBytes(StandardCharsets.UTF_8), 1, false);
        waitFor(() -> seen.contains("{}"));
        // Exactly one entry shows the request was no longer retained; otherwise resubscribing
        // would have delivered it before {}.
        assertEquals("[{}]", seen.toString());

        page.tvAgree.performClick();
        // taken waits up to 10 s and skips requests to other paths; the body must carry the code
        // and member from the published message.
        JSONObject sent = LocalApi.body(LocalApi.taken(server, "/client/v2/mobile-auth"));
        assertTrue(sent.getBoolean("allow"));
        assertEquals("k1", sent.getString("code"));
        assertEquals("vpn-123", sent.getString("member"));
    }

    @Test
    public void whilePausedANotificationIsShownAndThePageOpensOnResume() throws Exception {
        // While the main activity is paused, the request must become a notification instead of
        // opening the page.
        controller.pause();
        publishRequest();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        String text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Only the ending is checked; whatever text comes before the resource string is not
        // asserted.
        assertTrue(text, text.endsWith(activity.getString(R.string.main_page_noti_device_pc_login_check)));
        // No activity may have started while paused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Resuming must open the approval page that was held back.
        controller.resume();
        DeviceCheckActivity page = Robolectric.buildActivity(DeviceCheckActivity.class, nextDeviceCheck()).setup().get();
        assertEquals("vpn-123", page.tvAccount.getText().toString());
    }

    /** Subscribing (again) brings what the broker retains for the topic first. */
    private void listen() throws Exception {
        // Every new subscription receives the topic's retained message first, which is how the
        // tests see whether a request is still kept.
        publisher.subscribe(TOPIC, (topic, message) -> seen.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
    }

    /** Retained, as the server leaves it for the app to take whenever it subscribes. */
    private void publishRequest() throws Exception {
        // The timestamp is the current time in seconds, taken when the message is built.
        String json = "{\"action\":\"2fa-mobile-auth\",\"member\":\"vpn-123\",\"code\":\"k1\",\"device_name\":\"PC-9\","
                + "\"location\":\"杭州\",\"timestamp\":" + System.currentTimeMillis() / 1000 + "}";
        // QoS 1 and retained, so the app gets it whenever it subscribes, even after this publish.
        publisher.publish(TOPIC, json.getBytes(StandardCharsets.UTF_8), 1, true);
    }

    private static Intent nextDeviceCheck() {
        // A one-element array lets the lambda keep its result across the many times it runs.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Once an intent is found, later polls stop draining the started-activity queue.
            if (found[0] != null) {
                return true;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, or for other activities, are taken from the queue and
            // discarded.
            while (next != null && (next.getComponent() == null
                    || !DeviceCheckActivity.class.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }
}

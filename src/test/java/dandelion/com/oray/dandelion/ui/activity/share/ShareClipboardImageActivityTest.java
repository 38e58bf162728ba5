/*
 * Checks image sharing and copied text against the clipboard-sync SDK, reading the results back
 * from the SDK's history JSON. Each test records a baseline count of incoming or outgoing entries
 * first and compares against it, so entries left by earlier tests do not matter. Sending needs a
 * working VPN, the sync switch turned on, and a member list. One test gives the list through the
 * home member cache and the other through updateMembers. tearDown stops the sync and disconnects
 * the VPN only when a test connected it.
 */
package dandelion.com.oray.dandelion.ui.activity.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.PgyMobileSdkHelper;
import app.common2.JsonUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

/**
 * Sharing a picture (or copying a text) into the clipboard sync of the network's members: the share
 * target (or the clipboard monitor) hands it to the clipboard SDK, which keeps it in its history and
 * sends it to the online members (one here, at 127.0.0.1, which is this device's own SDK server).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareClipboardImageActivityTest {

    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);
    /**
     * A single online member whose virtual IP is loopback, so anything sent to it comes back into
     * this device's own incoming history.
     */
    private static final String MEMBERS = "[{\"vpnid\":\"80002\",\"devicetype\":1,\"isOnline\":true,"
            + "\"platform\":\"Windows 11\",\"virtualip\":\"127.0.0.1\",\"memberid\":2}]";
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7, (byte) 0xFF, (byte) 0xD9};

    private Application app;
    private ServiceController<CoreVpnService> vpn;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfoController.getInstance().setCurrentLoginUserInfo(new UserInfo("{\"vpnid\":\"80001\"}"));
        VpnTestNetwork.reset();
    }

    @After
    public void tearDown() {
        PgyMobileSdkHelper.getInstance().stopClipboardSync();
        if (vpn != null) {
            VpnTestNetwork.disconnect(app, vpn);
        }
    }

    @Test
    public void sharedImageJoinsHistoryAndReachesMember() throws Exception {
        connectVpn();
        setClipboardSync(true);
        // The share path reads the members from this cache key for the signed-in user, with no
        // call to updateMembers.
        SpUtils.putString2("HOME_MEMBER_CACHE_KEY80001", MEMBERS);

        // The baseline is taken before sharing, so the later wait looks for growth rather than an
        // absolute number.
        int received = count("incoming");
        share("image/jpeg", IMAGE);

        assertEquals(app.getString(R.string.share_clip_image_success), ShadowToast.getTextOfLatestToast());
        // A successful share opens the main activity after the success toast.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPerActivity.class.getName(), main.getComponent().getClassName());
        JSONObject sent = entry("outgoing");
        assertEquals("image", sent.getString("content_type"));
        // The outgoing entry names a file kept by the SDK, and reading it back proves the full
        // picture was stored.
        byte[] kept = Files.readAllBytes(PgyMobileSdkHelper.getInstance().getClipboardImageFile(sent.getString("image_file")).toPath());
        assertArrayEquals(IMAGE, kept);
        // the member's server (this device's, over loopback) received the same picture
        assertTrue(VpnTestNetwork.await(() -> count("incoming") > received));
        // The received entry reports the same size, 7 bytes.
        assertEquals(IMAGE.length, entry("incoming").getInt("image_size"));
    }

    @Test
    public void copiedTextReachesMember() throws Exception {
        connectVpn();
        setClipboardSync(true);
        // as the home page starts the sync once the VPN is up, with the network's members
        PgyMobileSdkHelper.getInstance().updateMembers(JsonUtils.parseHomeMembers(MEMBERS));
        PgyMobileSdkHelper.getInstance().startClipboardSync();

        int received = count("incoming");
        // Setting the primary clip is enough: the clipboard monitor picks it up with no share
        // screen involved.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "会议室密码 8899"));
        assertTrue(VpnTestNetwork.await(() -> count("incoming") > received));
        assertEquals("会议室密码 8899", entry("incoming").getString("text_content"));
    }

    @Test
    public void shareOfNoImageFinishesAtOnce() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        // A text share carries no stream, so the activity refuses it and finishes during create
        // with the unsupported toast.
        ShareClipboardImageActivity activity = Robolectric.buildActivity(ShareClipboardImageActivity.class, send).create().get();
        VpnTestNetwork.idle();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.share_clip_image_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutVpnNothingIsSent() {
        // No VPN connection here, so the share gives no toast, starts no activity and adds nothing
        // outgoing.
        setClipboardSync(true);
        int sent = count("outgoing");
        share("image/png", IMAGE);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(sent, count("outgoing"));
    }

    @Test
    public void syncSwitchedOffRefusesShare() {
        connectVpn();
        // With the switch off the share is refused by toast even though the VPN is up.
        setClipboardSync(false);
        int sent = count("outgoing");
        share("image/jpeg", IMAGE);
        assertEquals(app.getString(R.string.share_clip_image_sync_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, count("outgoing"));
    }

    @Test
    public void imageOverSizeLimitIsRefused() {
        connectVpn();
        setClipboardSync(true);
        int sent = count("outgoing");
        // 25 × 1024 × 1024 + 1 = 26,214,401 bytes, one byte over 25 MiB. The test expects the
        // failed toast and no outgoing entry.
        share("image/png", new byte[25 * 1024 * 1024 + 1]);
        assertEquals(app.getString(R.string.share_clip_image_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, count("outgoing"));
    }

    /**
     * Keeps the service controller so tearDown can disconnect it, and blocks until the VPN manager
     * reports it is working.
     */
    private void connectVpn() {
        VpnTestNetwork.serveSignedIn(TOKEN);
        vpn = VpnTestNetwork.connect(app);
        assertTrue(VpnTestNetwork.await(() -> VPNManager.getInstance().isWorked(app)));
    }

    /** What the home page's clipboard switch does. */
    private static void setClipboardSync(boolean enabled) {
        // Both the stored preference and the SDK's own flag are set, so the share screen and the
        // SDK agree.
        SpUtils.putBoolean("clipboard_sync_enabled_key", enabled);
        PgyMobileSdkHelper.getInstance().setClipboardSyncEnabled(enabled);
    }

    /** Another app shares a picture from its content provider; waits until the share screen is done. */
    private ShareClipboardImageActivity share(String type, byte[] image) {
        // A fresh URI from nanoTime gives each call its own registered stream, so two shares in
        // one test never share a stream.
        Uri uri = Uri.parse("content://org.example.gallery/images/" + System.nanoTime());
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        ShareClipboardImageActivity activity = Robolectric.buildActivity(ShareClipboardImageActivity.class, send).create().get();
        // Waits for the share screen to finish and then lets queued work run, so toasts and
        // started activities can be checked straight after.
        assertTrue(VpnTestNetwork.await(activity::isFinishing));
        VpnTestNetwork.idle();
        return activity;
    }

    /** The newest clipboard history entry of that direction, or null. */
    private static JSONObject entry(String direction) {
        // Returns the last matching entry in the array's order, or null when no entry has that
        // direction.
        JSONObject newest = null;
        for (JSONObject entry : history(direction)) {
            newest = entry;
        }
        return newest;
    }

    private static int count(String direction) {
        return history(direction).size();
    }

    private static List<JSONObject> history(String direction) {
        List<JSONObject> list = new ArrayList<>();
        String history = PgyMobileSdkHelper.getInstance().getHistoryJson();
        try {
            // A null history is read as an empty array; malformed JSON fails the test with the raw
            // text attached.
            JSONArray entries = new JSONArray(history == null ? "[]" : history);
            for (int i = 0; i < entries.length(); i++) {
                if (direction.equals(entries.getJSONObject(i).optString("direction"))) {
                    list.add(entries.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(history, e);
        }
        return list;
    }
}

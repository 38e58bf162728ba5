/*
 * Pushes MQTT messages for two accounts through MqttCallbackImpl.messageArrived and checks what
 * MessageDao stores for each vpn id. It then checks what the message page MessageInfoUI shows for
 * the signed-in account, and that opening a row marks it read and clearing affects only that
 * account. The order matters: 75002 is signed in and pushed to first, then 75001 is signed in, so
 * the page must show 75001's message and leave 75002's alone. Push handling and page loading run
 * off the main thread, so each step waits on its result.
 */
package dandelion.com.oray.dandelion.database.localmsg;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common2.MqttCallbackImpl;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.Message;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.message.MessageInfoUI;
import messagedb.MessageDao;

/**
 * Messages pushed to the signed-in account are kept, listed on the message page for that account
 * only, marked read when opened, and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedMessagesTest {

    @Test
    public void pushedMessagesAreListedReadAndClearedPerAccount() throws Exception {
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        // Reads the message store directly, independent of the page, to check what was persisted.
        MessageDao dao = MessageDateBase.getInstance(RuntimeEnvironment.getApplication()).getMessageDao();
        signIn("75002");
        // Pushed while 75002 is current, so this message belongs to the account that is later not
        // shown.
        push("75002", "for-other-account");
        waitFor(() -> titles(io(() -> dao.queryByVpnId("75002"))).contains("for-other-account"));
        signIn("75001");
        push("75001", "renewal-offer");
        waitFor(() -> titles(io(() -> dao.queryByVpnId("75001"))).contains("renewal-offer"));

        activity.navigateWithAnim(R.id.message, null);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Navigation completes later; waits until the host's primary fragment is the message page
        // before casting it.
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MessageInfoUI);
        MessageInfoUI page = (MessageInfoUI) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The page loads its list asynchronously, so it waits until the list is non-empty.
        waitFor(() -> page.messages != null && !page.messages.isEmpty());
        assertEquals("[renewal-offer]", titles(page.messages).toString());

        // opening it shows its text and marks it read
        RecyclerView rows = page.recyclerView;
        waitFor(() -> rows.getChildCount() == 1);
        // a row takes its content's height, not the list's
        assertTrue(rows.getChildAt(0).getHeight() < rows.getHeight() / 2);
        rows.getChildAt(0).performClick();
        // Marking read is written to the store asynchronously, so the test polls the stored flag.
        waitFor(() -> io(() -> dao.queryByVpnId("75001")).get(0).isRead());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();

        // clearing removes this account's messages only
        page.showClearDialog();
        // Confirms the clear by clicking tv_ok on the dialog showClearDialog just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> page.messages.isEmpty());
        assertTrue(io(() -> dao.queryByVpnId("75001")).isEmpty());
        // 75002's message must remain after 75001 clears its own.
        assertEquals("[for-other-account]", titles(io(() -> dao.queryByVpnId("75002"))).toString());
    }

    /**
     * Builds a message payload whose messageid and title are both the given text, and delivers it
     * on the topic "pgy/member/<vpnId>/0".
     */
    static void push(String vpnId, String title) throws Exception {
        String payload = "{\"action\":\"message\",\"type\":\"activity\",\"messageid\":\"" + title
                + "\",\"title\":\"" + title + "\",\"content\":\"text\",\"btntext\":\"ok\"}";
        new MqttCallbackImpl().messageArrived("pgy/member/" + vpnId + "/0", new MqttMessage(payload.getBytes()));
    }

    /**
     * Copies the list before reading titles, since the page may swap its contents while the test
     * reads.
     */
    static List<String> titles(List<Message> messages) {
        List<String> titles = new ArrayList<>();
        for (Message message : new ArrayList<>(messages)) {
            titles.add(message.getTitle());
        }
        return titles;
    }
}

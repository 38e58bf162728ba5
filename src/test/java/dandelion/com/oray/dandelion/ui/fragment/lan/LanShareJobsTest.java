/*
 * Drives the file share page, whose device list SambaCache stores per account. Each test starts a
 * LocalApi server with no routes for the app's API calls, signs in, builds the activity, and
 * navigates to the list. The add and edit forms are reached from the list and return to it.
 * Results are checked in the cache under the signed-in account as well as on screen. Opening a
 * device attempts a real SMB connection, here to a loopback address where nothing listens.
 */
package dandelion.com.oray.dandelion.ui.fragment.lan;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.smbj.bean.SmbDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.common2.LocalApi;
import app.common2.SambaCache;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The file share tool of the enterprise home: the devices kept for the account are listed, added,
 * edited and deleted, and opening one connects to it over SMB.
 */
@RunWith(RobolectricTestRunner.class)
public class LanShareJobsTest {

    /**
     * Each test starts it, and it is kept in a field so tearDown can shut it down.
     */
    private MockWebServer api;
    private MainPerActivity activity;

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before starting it.
        if (api != null) {
            api.shutdown();
        }
    }

    @Test
    public void storedDeviceIsListedAndAnUnreachableOneShowsTimeout() throws Exception {
        // An empty route map: the local API serves no prepared responses.
        api = LocalApi.start(new HashMap<>());
        signIn("80001");
        // Saved under the account before the activity starts, so the page lists the device as soon
        // as it opens.
        SambaCache.saveSmbDevices("80001", Collections.singletonList(new SmbDevice("127.0.0.2", "", "", "资料盘")));
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        LocalAreaNetworkUI page = (LocalAreaNetworkUI) open(activity, R.id.localAreaNetwork, null);

        RecyclerView devices = page.requireView().findViewById(R.id.device_recyclerview);
        RecyclerView.ViewHolder row = devices.findViewHolderForAdapterPosition(0);
        assertEquals("资料盘", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row's content opens the device, which starts the SMB connection.
        row.itemView.findViewById(R.id.rl_content).performClick();

        // nothing answers SMB on 127.0.0.2: the connection is refused
        waitFor(() -> title(ShadowDialog.getLatestDialog()) != null);
        assertEquals(activity.getString(R.string.visit_timeout_issue), title(ShadowDialog.getLatestDialog()));
        // The failure leaves the app on the list page.
        assertEquals(R.id.localAreaNetwork, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void deviceAddedByIpIsKeptAndListed() throws Exception {
        // Account 80002 has nothing saved here, so the list starts empty.
        LocalAreaNetworkUI page = openEmptyList();
        page.requireView().findViewById(R.id.iv_add_smb).performClick();
        idle();
        View form = current(activity).requireView();
        ((EditText) form.findViewById(R.id.et_ip)).setText("192.168.9.20");
        ((EditText) form.findViewById(R.id.et_name)).setText("资料盘");
        // g_button saves the device, and the form then returns to the list.
        form.findViewById(R.id.g_button).performClick();
        idle();

        assertEquals(R.id.localAreaNetwork, activity.getNavController().getCurrentDestination().getId());
        SmbDevice kept = SambaCache.loadSmbDevices("80002").get(0);
        assertEquals("192.168.9.20", kept.getHost());
        assertEquals(4, kept.getType());
        // The list is fetched again through current, because returning from the form shows a new
        // view.
        RecyclerView devices = current(activity).requireView().findViewById(R.id.device_recyclerview);
        TextView name = devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("资料盘", name.getText().toString());
    }

    @Test
    public void deviceWithBadIpIsRefused() throws Exception {
        LocalAreaNetworkUI page = openEmptyList();
        page.requireView().findViewById(R.id.iv_add_smb).performClick();
        idle();
        View form = current(activity).requireView();
        ((EditText) form.findViewById(R.id.et_ip)).setText("192.168.9");
        // "192.168.9" has only three parts, so it is refused. The toast and the stay on the form
        // are checked at once, without idle.
        form.findViewById(R.id.g_button).performClick();

        assertEquals(activity.getString(R.string.input_corret_ip), ShadowToast.getTextOfLatestToast());
        // Still on the form: nothing navigated back.
        assertEquals(R.id.sambaDeviceUI, activity.getNavController().getCurrentDestination().getId());
        assertTrue(SambaCache.loadSmbDevices("80002").isEmpty());
    }

    @Test
    public void selectedDeviceIsEditedAndAnotherDeleted() throws Exception {
        // Saved before openEmptyList, which signs in as 80002 but saves nothing itself, so the
        // list opens with these two devices.
        SambaCache.saveSmbDevices("80002", Arrays.asList(new SmbDevice("192.168.9.20", "", "", "资料盘", 4),
                new SmbDevice("192.168.9.30", "", "", "旧盘", 4)));
        LocalAreaNetworkUI page = openEmptyList();
        select(page, 0);
        // With a device selected, the centre bottom action opens the edit form filled in from that
        // device.
        page.requireView().findViewById(R.id.ll_center_bottom).performClick();
        idle();
        View form = current(activity).requireView();
        assertEquals("192.168.9.20", ((EditText) form.findViewById(R.id.et_ip)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("财务盘");
        form.findViewById(R.id.g_button).performClick();
        idle();
        // The edited device keeps its place at index 0 with its remark replaced.
        assertEquals("财务盘", SambaCache.loadSmbDevices("80002").get(0).getRemark());

        // The page is fetched again because the one held before the edit may no longer be the one
        // shown.
        page = (LocalAreaNetworkUI) current(activity);
        select(page, 1);
        // The right bottom action deletes the selected device once the dialog's OK is clicked.
        page.requireView().findViewById(R.id.ll_right_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        List<SmbDevice> kept = SambaCache.loadSmbDevices("80002");
        assertEquals(1, kept.size());
        assertEquals("财务盘", kept.get(0).getRemark());
    }

    /**
     * Clicking a row's circle selects the row rather than opening the device.
     */
    private static void select(LocalAreaNetworkUI page, int row) {
        RecyclerView devices = page.requireView().findViewById(R.id.device_recyclerview);
        devices.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_circle).performClick();
    }

    /**
     * Order matters: the API server is up and the account signed in before the activity is built.
     */
    private LocalAreaNetworkUI openEmptyList() throws Exception {
        api = LocalApi.start(new HashMap<>());
        signIn("80002");
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        return (LocalAreaNetworkUI) open(activity, R.id.localAreaNetwork, null);
    }

    static String title(Dialog dialog) {
        // Null when there is no dialog, when it is not showing, or when it has no tv_title view.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }
}

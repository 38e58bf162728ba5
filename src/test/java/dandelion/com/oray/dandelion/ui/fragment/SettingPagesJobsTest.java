/*
 * Opens settings pages inside one MainPerActivity per test through OtpTokenJobsTest's open and
 * current helpers, and answers the app's requests from a mock server that looks up canned replies
 * by path in the replies map. Tests put a reply before the action that needs it and remove it to
 * change how that path is answered afterwards. Results are read from shared preferences through
 * SpUtils, from dialogs and toasts through Robolectric shadows, and from the fragment that is
 * current after each navigation. tearDown takes the activity through pause, stop and destroy
 * before it closes the server.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.database.FileTransferRecordsTest;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.changelayout.ChangeLayoutFragment;
import dandelion.com.oray.dandelion.ui.fragment.permissionsetting.PermissionSettingsUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.scene.ChooseSceneUI;
import event.EventBus;
import event.EventReceiver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Setting pages: encrypted transfer switched on and off through its confirmations, personal
 * recommendations saved on leaving, the permission states and the VPN settings, the home layout flipped to the other view, the usage
 * scenes picked after registering, and the update check on the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesJobsTest {
    /**
     * Concurrent map because the server thread reads entries while tests add and remove them.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void encryptedTransferIsSwitchedOnlyOnConfirmation() {
        // The first click only opens a confirmation; btn_ok is what writes the preference and
        // leaves the switch checked.
        EncryptTransferUI page = (EncryptTransferUI) open(R.id.encryptTransferUI, null);
        page.transferSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(encrypted());
        assertTrue(page.transferSwitch.isChecked());

        // turning it off, then cancelling: it stays on, and no start confirmation opens
        page.transferSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.transferSwitch.isChecked());
        assertTrue(encrypted());
        // startDialog is the start confirmation, which must stay closed after the stop is
        // cancelled.
        assertFalse(page.startDialog.isShowing());

        // A third click, confirmed, turns both the preference and the switch off.
        page.transferSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(encrypted());
        assertFalse(page.transferSwitch.isChecked());
    }

    @Test
    public void recommendationsAreSavedOnLeaving() {
        // The preference starts on, so the switch must open checked.
        SpUtils.putBoolean2("PERSON_ADVICE_OPEN_STATUS_KEY", true);
        open(R.id.about, null).getView().findViewById(R.id.rl_person_support).performClick();
        LocalApi.waitFor(() -> current() instanceof IndividuationSettingUI);
        IndividuationSettingUI page = (IndividuationSettingUI) current();
        assertTrue(page.recommendSwitch.isChecked());
        page.recommendSwitch.performClick();
        // Toggling alone writes nothing: the preference still reads true until the page is left.
        assertTrue(SpUtils.getBoolean2("PERSON_ADVICE_OPEN_STATUS_KEY", false));

        page.getView().findViewById(R.id.fl_back).performClick();
        LocalApi.waitFor(() -> current() instanceof AboutUI);
        // The default of true in this read proves that false was actually stored on leaving.
        assertFalse(SpUtils.getBoolean2("PERSON_ADVICE_OPEN_STATUS_KEY", true));
    }

    @Test
    public void homeLayoutFlipsToTheManagerViewAfterConfirmation() throws Exception {
        // The layout page is opened with a signed-in user.
        FileTransferRecordsTest.signIn("80001");
        Bundle args = new Bundle();
        // false opens the page in visit mode, as the first assertion checks.
        args.putBoolean("CHANGE_LAYOUT_IS_ORAY_MANAGER_UI_KEY", false);
        ChangeLayoutFragment page = (ChangeLayoutFragment) open(R.id.changeLayoutUI, args);
        assertTrue(page.binding.visitModeView.isSelected());

        // the mode it opened in: saving just closes
        page.binding.saveView.performClick();
        LocalApi.waitFor(() -> !(current() instanceof ChangeLayoutFragment));
        assertFalse(current() instanceof ChangeLayoutFragment);

        // Reopened with the same args; choosing manager mode shows its preview, and saving a
        // change asks for confirmation through tv_ok before the home page opens.
        page = (ChangeLayoutFragment) open(R.id.changeLayoutUI, args);
        page.binding.managerModeView.performClick();
        assertEquals(View.VISIBLE, page.binding.managerPreviewLayout.getVisibility());
        page.binding.saveView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        LocalApi.waitFor(() -> current() instanceof dandelion.com.oray.dandelion.ui.fragment.home.HomeUI);
        assertTrue(String.valueOf(current()), current() instanceof dandelion.com.oray.dandelion.ui.fragment.home.HomeUI);
    }

    @Test
    public void scenesArePickedAndSent() throws Exception {
        // Rows are shown ordered by sort, so home (1) comes first, office (2) second and the third
        // entry last, as the first row's name check shows.
        replies.put("/client/v2/get-activity-images", new MockResponse().setBody("["
                + "{\"key\":\"office\",\"name\":\"办公\",\"sort\":2},"
                + "{\"key\":\"home\",\"name\":\"家庭\",\"sort\":1},"
                + "{\"key\":\"996de98b-440e-7ee1-6452-30e85e612254\",\"name\":\"其他\",\"sort\":3}]"));
        Bundle args = new Bundle();
        args.putString("CHOOSE_SCENE_USER_ID", "u-1001");
        ChooseSceneUI page = (ChooseSceneUI) open(R.id.chooseSceneUI, args);
        RecyclerView rows = page.getView().findViewById(R.id.rv_scene);
        LocalApi.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("家庭", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_scene_name)).getText().toString());
        View commit = page.getView().findViewById(R.id.tv_commit);
        // Commit stays disabled until a scene has been picked.
        assertFalse(commit.isEnabled());

        // picked scenes alone are sent
        List<Object[]> back = new ArrayList<>();
        // Each broadcast's arguments are recorded; unregistering in finally keeps a failed
        // assertion from leaving the receiver on the bus for later tests.
        EventReceiver recorder = back::add;
        EventBus.register("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", recorder);
        try {
            // A 204 with no body is the success reply, put in place before commit is tapped.
            replies.put("/client/v2/submit-usecase-scene", new MockResponse().setResponseCode(204));
            // Row 1 is the office scene after sorting, so its name is what the submission must
            // carry.
            rows.getChildAt(1).performClick();
            LocalApi.tap(commit);
            LocalApi.waitFor(() -> !back.isEmpty());
            assertEquals(1, back.size());
        } finally {
            EventBus.unregister("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", recorder);
        }
        // taken returns the recorded submit request; its body holds the scene name and the user id
        // passed in the args.
        JSONObject sent = new JSONObject(LocalApi.taken(server, "/client/v2/submit-usecase-scene").getBody().readUtf8());
        assertEquals("办公", sent.getString("scene"));
        assertEquals("u-1001", sent.getString("userid"));

        // the own-words scene asks for at least two characters
        rows.getChildAt(2).performClick();
        LocalApi.waitFor(() -> page.getView().findViewById(R.id.et_input_scene).isShown());
        ((TextView) page.getView().findViewById(R.id.et_input_scene)).setText("x");
        LocalApi.tap(commit);
        // One character is below the two-character minimum, so the toast is shown.
        assertEquals(activity.getString(R.string.choose_scene_input_less_char), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionPageShowsWhatIsGrantedAndOpensTheVpnSettings() {
        // Camera granted and call-phone denied give one row in each state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        open(R.id.about, null).getView().findViewById(R.id.rl_permission_setting).performClick();
        LocalApi.waitFor(() -> current() instanceof PermissionSettingsUI);
        PermissionSettingsUI page = (PermissionSettingsUI) current();
        assertEquals(activity.getString(R.string.permission_is_open), page.cameraStateView.getText().toString());
        assertEquals(activity.getString(R.string.permission_to_setting), page.callPhoneStateView.getText().toString());

        page.getView().findViewById(R.id.rl_vpn_layout).performClick();
        // The VPN row starts an activity with the system VPN settings action, read from the
        // shadow's next started intent.
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void updateCheckRunsAgainAfterTheAboutPageWasLeftDuringOne() throws Exception {
        String path = "/software/check-upgrade/PGY_VISITOR_ANDROID";
        // Headers delayed by two seconds keep the first check in flight while the page is left.
        replies.put(path, new MockResponse().setBody("{}").setHeadersDelay(2, TimeUnit.SECONDS));
        LocalApi.tap(open(R.id.about, null).getView().findViewById(R.id.rl_check_update));
        assertNotNull(LocalApi.taken(server, path));
        LocalApi.tap(current().getView().findViewById(R.id.fl_back));
        LocalApi.waitFor(() -> !(current() instanceof AboutUI));

        // With the delayed reply removed the second check is answered at once; the no-update toast
        // then shows that a new check ran even though the first one was abandoned.
        replies.remove(path);
        LocalApi.tap(open(R.id.about, null).getView().findViewById(R.id.rl_check_update));
        assertNotNull(LocalApi.taken(server, path));
        String noUpdate = activity.getString(R.string.no_update);
        LocalApi.waitFor(() -> noUpdate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noUpdate, ShadowToast.getTextOfLatestToast());
    }

    private static boolean encrypted() {
        // Read with the application context and a default of false, so an unset key counts as off.
        return SpUtils.getBooleanWithContext("is_start_rsa_transfer", false, RuntimeEnvironment.getApplication());
    }

    private Fragment open(int destination, Bundle args) {
        // Shared with the other page tests so every test navigates the same way.
        return OtpTokenJobsTest.open(activity, destination, args);
    }

    private Fragment current() {
        return OtpTokenJobsTest.current(activity);
    }
}

/*
 * Tests the network-control page's edit flow against a mock API answered by a Dispatcher. Every
 * member-list request gets one fixed member with id 7, and each test passes a function that
 * answers any other request or returns null to fall back to an empty body. openWithOneMember
 * stores a token and a current user, builds the activity, opens the page and waits for the
 * member's row. turnFirstMemberOver then enters edit mode, taps the row's state icon and saves.
 * Request bodies are recorded on the server's thread into thread-safe lists that the test thread
 * polls.
 */
package dandelion.com.oray.dandelion.ui.fragment.networkcontrol;

import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Network control: turning a member's VPN permission over sends the change and updates the row. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControlTest {

    /**
     * The dispatcher appends change-member-vpn bodies on the server's thread while the test thread
     * reads them, hence a copy-on-write list.
     */
    private final List<String> changes = new CopyOnWriteArrayList<>();
    private MockWebServer api;

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void turningMemberOffSendsLeave() throws Exception {
        // Returning null after recording lets the default {} answer go back for the change request
        // too.
        NetworkControlUI page = openWithOneMember(request -> {
            if (request.getRequestUrl().encodedPath().equals("/client/v2/change-member-vpn")) {
                changes.add(request.getBody().readUtf8());
            }
            return null;
        });
        RecyclerView list = page.getView().findViewById(R.id.rv_content);
        // Before the change, the row shows the has-permission text.
        assertEquals(page.getString(R.string.network_control_page_has_permission), state(list));

        turnFirstMemberOver(page);

        LocalApi.waitFor(() -> !changes.isEmpty());
        JSONObject change = new JSONObject(changes.get(0));
        // Member 7 comes from the served list; join is false because the member starts with
        // permission and is turned off.
        assertEquals(7, change.getInt("memberid"));
        assertEquals(false, change.getBoolean("join"));
        // The row text changes only after the server's answer is handled, so it is polled rather
        // than read at once.
        LocalApi.waitFor(() -> page.getString(R.string.network_control_page_with_permission).equals(state(list)));
        assertEquals(page.getString(R.string.network_control_page_with_permission), state(list));
    }

    @Test
    public void refreshThatFailedIsRetriedFromItsDialog() throws Exception {
        List<String> refreshes = new CopyOnWriteArrayList<>();
        NetworkControlUI page = openWithOneMember(request -> {
            if (!request.getRequestUrl().encodedPath().equals("/client/v2/refresh-vpn-permission")) {
                return null;
            }
            // the first refresh fails; the retry succeeds with the API's 204
            refreshes.add(request.getBody().readUtf8());
            // The status follows the count at the moment of recording: the first refresh gets 500,
            // the second and any later one get 204.
            return new MockResponse().setResponseCode(refreshes.size() == 1 ? 500 : 204);
        });
        turnFirstMemberOver(page);

        // the refresh fails once: the dialog offers to try again
        LocalApi.waitFor(() -> refreshes.size() == 1 && ShadowDialog.getLatestDialog() != null);
        // OK on the failure dialog sends the refresh again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Waits for the second refresh and for the loading view to be hidden, because the retry
        // shows that view while it runs.
        LocalApi.waitFor(() -> refreshes.size() == 2 && !page.getView().findViewById(R.id.view_init_loading).isShown());
        assertEquals(2, refreshes.size());
        // the loading view that the retry showed is gone
        assertEquals(View.GONE, page.getView().findViewById(R.id.view_init_loading).getVisibility());
    }

    /**
     * Signs in and opens the page on a network whose one member is the office router, once its row
     * shows. reply answers the other requests; where it gives null, the API's empty answer goes.
     */
    private NetworkControlUI openWithOneMember(Function<RecordedRequest, MockResponse> reply) throws Exception {
        api = LocalApi.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // The member list is answered before reply is consulted, so a test's function can
                // never change it.
                if (path.equals("/client/v2/get-member-list")) {
                    return new MockResponse().setBody("[{\"memberid\":7,\"networkid\":3,\"defaultnetworkid\":3,"
                            + "\"vpnid\":\"90002\",\"memo\":\"office-router\",\"devicetype\":1}]");
                }
                MockResponse answer = reply.apply(request);
                // The network list is read as a JSON array, so its fallback is [] while every
                // other path gets {}.
                return answer != null ? answer : new MockResponse().setBody(path.equals("/client/v2/get-network-list") ? "[]" : "{}");
            }
        });
        // The stored token has three dotted parts; its middle part is these claims, base64 on one
        // line.
        String claims = Base64.encodeToString("{\"isa\":0,\"exp\":7200}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h." + claims + ".s");
        // The current user is set before the activity is built, so the page finds a signed-in user
        // from the start.
        UserInfoController.getInstance().setCurrentLoginUserInfo(new UserInfo("{\"vpnid\":\"80001\"}"));
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();

        // open returns the networkControl fragment; its rows load afterwards, hence the wait
        // below.
        NetworkControlUI page = (NetworkControlUI) open(activity, R.id.networkControl, null);
        RecyclerView list = page.getView().findViewById(R.id.rv_content);
        LocalApi.waitFor(() -> row(list) != null);
        return page;
    }

    /** Edit, turn the first member's permission over, save. */
    private static void turnFirstMemberOver(NetworkControlUI page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_content);
        // tv_right is clicked twice, first to enter edit mode and then, after the icon tap, to
        // save; the icon tap must come between the two.
        page.getView().findViewById(R.id.tv_right).performClick();
        row(list).itemView.findViewById(R.id.img_state).performClick();
        page.getView().findViewById(R.id.tv_right).performClick();
    }

    /** The first row, laid out as the next frame would. */
    private static RecyclerView.ViewHolder row(RecyclerView list) {
        // RecyclerView binds rows only during layout, so measuring and laying it out at its
        // current size creates pending view holders now; without it
        // findViewHolderForAdapterPosition would stay null until a frame runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(0);
    }

    private static String state(RecyclerView list) {
        RecyclerView.ViewHolder row = row(list);
        // Null when no row is laid out, so polls comparing against a string just keep waiting.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_state)).getText().toString();
    }
}

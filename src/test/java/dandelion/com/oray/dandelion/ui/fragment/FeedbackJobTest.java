/*
 * Opens the About page inside a main activity, follows its feedback row to the feedback page, and
 * submits through the view binding's fields. A text that is too short only shows a hint. A valid
 * text and contact are posted to the mock server, after which the success toast appears and the
 * feedback page closes. The request body is checked for the exact content and contact.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Feedback as the About page opens it: the text and contact sent to the server, and the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * Replies keyed by path. The server reads them at request time, so putting one before the
     * click is enough.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the mock API before the activity is built.
        server = LocalApi.start(replies);
        // the public edition: a private server address would block feedback
        SpUtils.putString2("PRIVATIZATION_API", "");
        // setup() runs the full create-to-resume lifecycle, so navigation can be driven right
        // away.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void feedbackFromAboutIsSentAndConfirmed() throws Exception {
        replies.put("/software/feedback", new MockResponse().setBody("{}"));
        // The About destination is opened through the shared navigation helper, with no arguments.
        Fragment about = OtpTokenJobsTest.open(activity, R.id.about, null);
        about.getView().findViewById(R.id.rl_feedback).performClick();
        // The row's click navigates asynchronously, so the test waits until the feedback page is
        // the current fragment.
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof FeedbackUI);
        FeedbackUI page = (FeedbackUI) OtpTokenJobsTest.current(activity);

        // too short: only the hint, nothing sent
        page.binding.feedbackInput.setText("太短了");
        page.binding.button.performClick();
        // The hint is checked right after the click with no wait, since a short text never goes to
        // the server.
        assertEquals(activity.getString(R.string.feedback_suggest), ShadowToast.getTextOfLatestToast());

        String advice = "连接后偶尔掉线，希望能自动重连一下。";
        page.binding.feedbackInput.setText(advice);
        page.binding.connectWayInput.setText("user@example.com");
        page.binding.button.performClick();
        String ok = activity.getString(R.string.feedback_ok);
        // showedToast matches any toast shown so far, not only the latest, so a later toast cannot
        // hide this one.
        LocalApi.waitFor(() -> ShadowToast.showedToast(ok));
        assertTrue(ShadowToast.showedToast(ok));

        // Takes the recorded request for this path so its JSON body can be checked.
        RecordedRequest request = LocalApi.taken(server, "/software/feedback");
        assertNotNull(request);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(advice, body.getString("content"));
        assertEquals("user@example.com", body.getString("contact"));
        // Success also navigates away from the feedback page.
        assertTrue(!(OtpTokenJobsTest.current(activity) instanceof FeedbackUI));
    }
}

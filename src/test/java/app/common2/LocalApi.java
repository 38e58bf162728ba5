/*
 * Sets up the tests' fake backend and gives them small waits and probes. start re-initialises
 * EasyHttp and starts a MockWebServer on a free loopback port. It writes that url into every
 * ApiRequestUtils base url and both stored settings, so every app request reaches the test.
 * Replies come from a path-keyed map or a given Dispatcher. taken and body read back what the app
 * sent. waitFor drives Robolectric's main looper while background threads work, accepts probes a
 * port, and tap clicks only views a user could reach.
 */
package app.common2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.AppInitializer;
import app.util.SpUtils;
import com.zhouyou.http.EasyHttp;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: the vendor API as a MockWebServer on 127.0.0.1, with the app's hosts and the
 * PRIVATIZATION_API / BASE_API settings pointed at it; a wait that runs the main looper; a
 * tap as a user's finger makes it; and a probe of a test server's port.
 */
public final class LocalApi {

    /**
     * There are no instances; every member is static.
     */
    private LocalApi() {
    }

    /**
     * Answers each request with the reply stored under its path (without the query), else 404.
     */
    public static MockWebServer start(final Map<String, MockResponse> replies) throws IOException {
        return start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath drops the query, so "/a?x=1" looks up "/a". The map is read on every
                // request, so tests may add replies after start.
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
    }

    public static MockWebServer start(Dispatcher dispatcher) throws IOException {
        // Each Robolectric test starts a new application in the same process, and each start adds
        // its interceptor to the one EasyHttp client: keep one, as a real process has.
        EasyHttp.getOkHttpClientBuilder().interceptors().clear();
        AppInitializer.initHttp(false);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        // Port 0 lets the system choose a free port; getPort reads it back for the url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort();
        // These are static fields, so the redirect lasts until the next start writes them again.
        ApiRequestUtils.gatewayUrl = url;
        ApiRequestUtils.pgyApiUrl = url;
        ApiRequestUtils.userApiUrl = url;
        ApiRequestUtils.sdwanApiUrl = url;
        ApiRequestUtils.clientApiUrl = url;
        ApiRequestUtils.clientWebUrl = url;
        SpUtils.putString2("PRIVATIZATION_API", url);
        SpUtils.putString2("BASE_API", url);
        return server;
    }

    /**
     * The first request to the path (without the query), skipping the others; null after 10 s.
     */
    public static RecordedRequest taken(MockWebServer server, String path) throws InterruptedException {
        RecordedRequest request;
        do {
            // Requests on other paths are taken and dropped here, so a later taken call for those
            // paths will not see them.
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getRequestUrl().encodedPath().equals(path));
        return request;
    }

    /** The request's JSON body. */
    public static JSONObject body(RecordedRequest request) throws Exception {
        // Reading consumes the recorded body, so a second call on the same request gets no text to
        // parse.
        return new JSONObject(request.getBody().readUtf8());
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        // At the deadline the wait simply ends without failing; callers assert afterwards.
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            try {
                // The sleep gives worker threads time to run. idleFor then moves the paused main
                // looper 50 ms ahead and runs what has become due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early with the interrupt flag restored.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Whether a server (one the test started) takes connections on that port of 127.0.0.1.
     */
    public static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            // The connect waits at most one second; a refusal or timeout gives false.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (IOException notYet) {
            return false;
        }
    }

    /**
     * Clicks the view as a finger can: only when it is shown on screen with a size, and enabled.
     */
    public static void tap(View view) {
        // Fails the test with the view's description instead of letting performClick reach a view
        // a user could not see or touch.
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
    }
}

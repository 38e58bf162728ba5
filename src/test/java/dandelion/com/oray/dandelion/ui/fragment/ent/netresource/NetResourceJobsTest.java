/*
 * Robolectric tests of which network resources the VPN manager reports as allowed, and how the
 * resource page lists them. The first test runs the whole path: the served network sends resources
 * and strategies, PgySdwanManager keeps the allowed ones, and the page is opened with them
 * converted into its argument and then follows a later strategy update. The other tests feed
 * hand-built JSON straight into the manager through shown, which resets the test network first so
 * each case starts empty. Every strategies payload carries the same fixed server time, a Wednesday
 * at 10:00 local, against which the weekday and hour rules are judged.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.netresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.common2.NetResourceConverter;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import nativelib.SdwanNetwork;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The network resources page over the served test network, and the zero-trust rules that decide
 * which of the engine's resources it lists (server time: Wednesday 10:00 local).
 */
@RunWith(RobolectricTestRunner.class)
public class NetResourceJobsTest {
    /**
     * Every weekday. As these tests use them, day 2 is Tuesday, so the server's Wednesday is 3 and
     * 5 is neither today nor yesterday.
     */
    private static final String ALL_WEEK = "[0,1,2,3,4,5,6]";
    /**
     * A window whose start equals its end; these tests use it as the whole day.
     */
    private static final String WHOLE_DAY = "[{\"starttime\":\"00:00\",\"endtime\":\"00:00\"}]";
    private ActivityController<MainPerActivity> controller;
    private ServiceController<CoreVpnService> service;
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Only the first test connects a service; the others leave it null.
        if (service != null) {
            VpnTestNetwork.disconnect(RuntimeEnvironment.getApplication(), service);
        }
        // The activity and the server are only created together in the first test, so one null
        // check covers shutting down both.
        if (controller != null) {
            controller.pause().stop().destroy();
            server.shutdown();
        }
        VpnTestNetwork.reset();
    }

    @Test
    public void pageListsTheAllowedResourcesAndOpensAWebOneInTheBrowser() throws Exception {
        // No API replies are needed here; the resources and strategies come through the served
        // network.
        server = LocalApi.start(new ConcurrentHashMap<>());
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        MainPerActivity activity = controller.get();
        String token = VpnTestNetwork.token(1000, 4600);
        // The reset comes before serving, so nothing left in the singleton manager from another
        // test leaks into this one.
        VpnTestNetwork.reset();
        SdwanNetwork network = VpnTestNetwork.serveSignedIn(token);
        service = VpnTestNetwork.connect(RuntimeEnvironment.getApplication());
        assertNotNull(service);

        // the router 12 offers its resources; strategy 1 allows, strategy 2 denies
        network.send("onUpdateResource", resources(0, "12",
                res("1", "OA", 1, "8080", "/index", 1), res("2", "文件", 5, "0", "", 1),
                res("3", "探测", 0, "0", "", 1), res("4", "财务", 2, "0", "/", 2)));
        // Strategy 1 allows and strategy 2 denies, so 财务 (strategy 2) is hidden. The wait expects
        // two rows, OA and 文件, while 探测 is not listed either.
        network.send("onUpdateStrategies", strategies(
                strategy(1, 1, "allow", ALL_WEEK, WHOLE_DAY, null), strategy(2, 2, "deny", ALL_WEEK, WHOLE_DAY, null)));
        LocalApi.waitFor(() -> PgySdwanManager.getInstance().getAgreeNetResources().size() == 2);

        // as the home's "more" opens it: with the resources the home holds
        Bundle args = new Bundle();
        // Mirrors how the home opens the page: the manager's allowed resources are converted and
        // passed as a parcelable list.
        args.putParcelableArrayList("NET_WORK_RESOURCE_KEY", new ArrayList<>(
                NetResourceConverter.convertNetResources(PgySdwanManager.getInstance().getAgreeNetResources())));
        NetResourceUI page = (NetResourceUI) OtpTokenJobsTest.open(activity, R.id.netResourceUI, args);
        ViewGroup rows = page.getView().findViewById(R.id.rv_content);
        LocalApi.waitFor(() -> names(rows).size() == 2);
        assertEquals(List.of("OA", "文件"), names(rows));

        // the server now allows strategy 2 too: the open page follows
        network.send("onUpdateStrategies", strategies(
                strategy(1, 1, "allow", ALL_WEEK, WHOLE_DAY, null), strategy(2, 2, "allow", ALL_WEEK, WHOLE_DAY, null)));
        // With strategy 2 now allowed, 财务 joins. The open page is expected to refresh without
        // being reopened, listing OA, 财务 and 文件 in that order.
        LocalApi.waitFor(() -> names(rows).size() == 3);
        assertEquals(List.of("OA", "财务", "文件"), names(rows));

        rows.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://192.168.10.20:8080/index", started.getDataString());
    }

    @Test
    public void theHighestOrderedStrategyDecides() throws Exception {
        // strategy 1 denies with the higher order: hidden, though strategy 2 allows
        String denyFirst = strategy(1, 5, "deny", ALL_WEEK, WHOLE_DAY, null);
        // Order 5 deny against order 1 allow: the deny outranks it, so OA is hidden.
        assertEquals(List.of(), shown(strategies(strategy(2, 1, "allow", ALL_WEEK, WHOLE_DAY, null), denyFirst), 1, 2));
        // Order 9 allow against the same order 5 deny: now the allow ranks higher, so OA is
        // listed.
        assertEquals(List.of("OA"), shown(strategies(strategy(2, 9, "allow", ALL_WEEK, WHOLE_DAY, null), denyFirst), 1, 2));
    }

    @Test
    public void aStrategyOutsideItsHoursIsPassedOver() throws Exception {
        // Wednesday 10:00: 11:00-12:00 has not begun, so the lower deny decides
        String deny = strategy(2, 1, "deny", ALL_WEEK, WHOLE_DAY, null);
        // At 10:00 the 11:00 to 12:00 window has not begun, so this strategy is skipped even
        // though it has the higher order.
        String later = strategy(1, 5, "allow", ALL_WEEK, "[{\"starttime\":\"11:00\",\"endtime\":\"12:00\"}]", null);
        assertEquals(List.of(), shown(strategies(later, deny), 1, 2));
        // a night window from Tuesday 22:00 still runs until 10:00 on Wednesday
        String night = strategy(1, 5, "allow", "[2]", "[{\"starttime\":\"22:00\",\"endtime\":\"10:00\"}]", null);
        // Listed for Tuesday only, but the window runs past midnight until 10:00, so at Wednesday
        // 10:00 it still applies and its allow outranks the deny.
        assertEquals(List.of("OA"), shown(strategies(night, deny), 1, 2));
        // a listed day other than today and yesterday never applies
        assertEquals(List.of(), shown(strategies(strategy(1, 5, "allow", "[5]", WHOLE_DAY, null)), 1));
    }

    @Test
    public void aStrategyWhoseTargetsLeaveOutTheHostIsPassedOver() throws Exception {
        // the higher deny targets only host 13; for router 12 the allow decides
        String denyOther = strategy(1, 5, "deny", ALL_WEEK, WHOLE_DAY, "[13]");
        // The deny targets only host 13, so for router 12 it is skipped and the allow targeting 12
        // decides.
        assertEquals(List.of("OA"), shown(strategies(denyOther, strategy(2, 1, "allow", ALL_WEEK, WHOLE_DAY, "[12]")), 1, 2));
        // When the only strategy targets another host, none applies and the resource is not
        // listed.
        assertEquals(List.of(), shown(strategies(strategy(2, 1, "allow", ALL_WEEK, WHOLE_DAY, "[13]")), 2));
    }

    /** The engine sends router 12's resource OA with the strategy ids, then the strategies; what is listed. */
    private static List<String> shown(String strategies, Integer... strategyIds) throws Exception {
        VpnTestNetwork.reset();
        PgySdwanManager manager = PgySdwanManager.getInstance();
        manager.handleUpdateResource(resources(0, "12", res("1", "OA", 1, "0", "/", strategyIds)));
        manager.handleUpdateStrategies(strategies);
        List<String> names = new ArrayList<>();
        for (com.brivatia.vpnmanager.bean.NetResourceBean bean : manager.getAgreeNetResources()) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * Reads each row's name from its tv_tudu text, in row order.
     */
    private static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_tudu)).getText().toString());
        }
        return names;
    }

    /**
     * Wraps the resources under one host. The host array is stored as a string in the resource
     * field rather than as nested JSON, and oper is passed through unchanged.
     */
    private static String resources(int oper, String hostId, JSONObject... res) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : res) {
            list.put(r);
        }
        JSONArray hosts = new JSONArray().put(new JSONObject().put("hostid", hostId).put("res", list));
        return new JSONObject().put("oper", oper).put("resource", hosts.toString()).toString();
    }

    /**
     * Every resource uses the same IP and port 80 and is visible. multiport, uri and scheme vary
     * per resource, and the varargs become its strategyids array.
     */
    private static JSONObject res(String id, String name, int scheme, String multiport, String uri, Integer... strategyIds)
            throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("ip", "192.168.10.20").put("port", 80)
                .put("multiport", multiport).put("uri", uri).put("scheme", scheme).put("isvisible", true)
                .put("strategyids", new JSONArray(List.of(strategyIds)));
    }

    /**
     * The targets key is only written when targets is non-null; a null leaves the strategy without
     * targets.
     */
    private static String strategy(int id, int order, String action, String weeks, String times, String targets) {
        return "{\"strategyid\":" + id + ",\"orderid\":" + order + ",\"action\":\"" + action + "\",\"weeks\":" + weeks
                + ",\"times\":" + times + (targets == null ? "" : ",\"targets\":" + targets) + "}";
    }

    /** The strategies with the server's time, Wednesday 16 December 2026 10:00 local. */
    private static String strategies(String... strategies) {
        long serverTime = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 10, 0).getTimeInMillis() / 1000;
        return "{\"servertime\":" + serverTime + ",\"strategies\":[" + String.join(",", strategies) + "]}";
    }
}

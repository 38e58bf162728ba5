/*
 * Runs a VPN service that builds a TUN interface from the virtual IP, prefix, DNS settings and
 * routes held by PgySdwanManager, gives its descriptor to that manager's client, and reports
 * connect and disconnect through IVpnConnectStatusCallback. onCreate registers the stop broadcast
 * and the route-refresh event, makes the client's sockets protected, builds the interface and
 * starts a looper thread whose handler posts the connection duration each second. Route refreshes
 * are merged under refreshRouteLock: refreshRoute marks a request and starts at most one
 * background task, which waits for a 500 ms quiet period and for connect before rebuilding the
 * interface. The volatile connect flag gates the timer and rebuilds; the stop broadcast and
 * onDestroy clear it and cancel refreshes.
 */
package com.brivatia.vpnmanager.corevpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.RxUtils;
import app.util.SpUtils;
import app.util.ThreadPoolManager;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.enums.VpnInnerConstant;
import com.brivatia.vpnmanager.vpnservice.IVpnConnectStatusCallback;
import com.brivatia.vpnmanager.vpnservice.VpnConnectStatusChangeImpl;
import com.brivatia.vpnnativelib.PgySdwanClient;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import event.EventBus;
import event.EventReceiver;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreVpnService extends VpnService {

    private static final String TAG = "CoreVpnService";

    /**
     * Message code for a duration tick; the stop broadcast removes queued ticks so none is posted
     * after disconnect.
     */
    private static final int HANDLE_START_CONNECT_TIME = 101;

    /** 刷新 route 后的最短间隔,用于合并短时间内多次触发的刷新 */
    private static final long REFRESH_ROUTE_DEBOUNCE_INTERVAL = 500;

    /**
     * Descriptor of the current interface; a rebuild replaces it, and stop and onDestroy close it.
     */
    private ParcelFileDescriptor fd = null;

    /**
     * 连接标志，程序标识。
     */
    private volatile boolean connect;

    /**
     * Set only by doRefreshRoute so setFd swaps the interface but skips the connect report, the
     * connect flag and restarting the timer.
     */
    private boolean isOnlyRefreshRoute;

    /**
     * Volatile because the looper thread assigns it while the timer thread, the receiver and
     * onDestroy read it.
     */
    private volatile Handler mHandler;

    /**
     * Created in onCreate before setFd, which reports connect through it; stopService sets it to
     * null.
     */
    protected IVpnConnectStatusCallback mVpnConnectStatusListener;

    /** route 刷新异步化:用于线程间协调的锁与状态 */
    private final Object refreshRouteLock = new Object();

    /** 是否有待处理的 route 刷新请求 */
    private boolean pendingRefreshRoute = false;

    /** route 刷新后台任务是否正在运行 */
    private boolean refreshRouteTaskRunning = false;

    /** 服务停止或销毁时置为 true,中断所有刷新等待 */
    private boolean refreshRouteCancelled = false;

    /** 最近一次收到 route 刷新请求的时间戳,用于 debounce */
    private long lastRefreshRouteTriggerTime = 0L;

    /**
     * 收到广播后，关闭vpnservice对连接的保持
     */
    private BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if ("BROADCAST_FOR_STOP_SERVICE_SELF".equals(intent.getAction())) {
                // A stop arriving when not connected does nothing, so a repeated stop broadcast
                // tears down only once.
                if (!connect){
                    return;
                }
                LogUtils.e(TAG, "receiver close server action 1111");
                if (mHandler != null) {
                    mHandler.removeMessages(HANDLE_START_CONNECT_TIME);
                }
                // Clearing connect ends the timer loop on its next check and makes a refresh task
                // stop instead of rebuilding.
                connect = false; //将标志置空，停止计时与 route 刷新。
                cancelRefreshRoute();
                Intent i = new Intent();
                i.setAction("broadcast_vpnservice_onstop");
                // Passes the sender's "disconnect" code on, using 100 when the extra is missing.
                i.putExtra("disconnect", intent.getIntExtra("disconnect", 100));
                mVpnConnectStatusListener.onGetVpnConnectStatus(CoreVpnService.this, i);
                // Each teardown step has its own catch, so a failed detach or logout still lets
                // the descriptor close and the receivers unregister; threading comes from
                // RxUtils.observableTransformer.
                Observable.just(1).map(integer -> {
                    try {
                        PgySdwanClient client = PgySdwanManager.getInstance().getClient();
                        if (client != null) {
                            // -1 detaches the descriptor from the client before logout and before
                            // the descriptor is closed.
                            client.UseExternalTuntapFd(-1);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "detach tun fd failure for " + e.getMessage());
                    }
                    try {
                        PgySdwanManager.getInstance().doLogout();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "do logout failure for " + e.getMessage());
                    }
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // release runs here and again in onDestroy; its catch absorbs the second
                    // receiver unregister.
                    release();
                    ThreadPoolManager.getInstance().shutdown();
                    return integer;
                }).compose(RxUtils.observableTransformer()).subscribe(s -> {
                    LogUtils.d(TAG, "s value is " + s);
                }, e -> {
                    LogUtils.e(TAG, "close vpn failure for " + e.getMessage());
                });

                // Called right after subscribing; whether the teardown has finished by then
                // depends on the schedulers RxUtils applies.
                stopService();
            }
        }
    };

    private EventReceiver refreshRouteCallback = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Each event only schedules work; the rebuild runs on a background task started by
            // refreshRoute.
            refreshRoute();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mVpnConnectStatusListener = new VpnConnectStatusChangeImpl();
        IntentFilter intent = new IntentFilter();
        intent.addAction("BROADCAST_FOR_STOP_SERVICE_SELF");
        // The receiver is not exported to other apps: from API 33 by its flag, before that by a
        // signature permission that only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopServiceReceiver, intent, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopServiceReceiver, intent, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        EventBus.register("BROADCAST_FOR_REFRESH_VPN_ROUTE", refreshRouteCallback);
        // Protected sockets bypass the VPN interface, so the client's own traffic does not loop
        // back into it.
        PgySdwanManager.getInstance().getClient().setSocketProtectHandler(new PgySdwanClient.PgySdwanSocketProtectHandler() {
            @Override
            public boolean protect(int i) {
                LogUtils.d(TAG, "do protect action socketFd is " + i);
                return CoreVpnService.this.protect(i);
            }
        });
        // setFd catches its own exceptions, so a failed build leaves connect false and no timer
        // running.
        setFd();
        // The handler is created after setFd starts the timer, so ticks before it exists are
        // skipped by the null check.
        initHandler();
    }

    private void initHandler() {
        LogUtils.e(TAG, "init handler");
        // The looper runs on its own pool thread until onDestroy calls quitSafely.
        ThreadPoolManager.getInstance().execute2(() -> {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    dealHandlerMessage(msg);
                }
            };
            Looper.loop();
        });
    }

    private void dealHandlerMessage(Message msg) {
        if (msg.what == HANDLE_START_CONNECT_TIME) {
            //计算与发送时长
            long totalTime = (System.currentTimeMillis() - SpUtils.getLong2(VpnInnerConstant.VPN_CONNECT_TIME_KEY, System.currentTimeMillis())) / 1000;
            // totalTime is whole seconds since the start saved by startTimer; with no saved start
            // the default is now, giving 0, and a start 65400 ms ago gives 65.
            EventBus.post("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", totalTime);
        }
    }

    private void stopService() {
        try {
            stopSelf();
        } catch (Exception e){

        }
        // Cleared even if stopSelf throws, since the catch above is empty.
        mVpnConnectStatusListener = null;
    }

    private void release() {
        // Both unregisters must tolerate a second call, because the stop teardown and onDestroy
        // each run release.
        EventBus.unregister("BROADCAST_FOR_REFRESH_VPN_ROUTE", refreshRouteCallback);
        try {
            unregisterReceiver(stopServiceReceiver);
        } catch (Exception e) {}
    }

    private void setFd() {
        try {
            Builder builder = new Builder();
            LogUtils.d(TAG, "virtual ip is " + PgySdwanManager.getInstance().getVirtualIp());
            // MTU 1300, the virtual address with the manager's prefix length, and a /32 route to
            // that same address; for example prefix 24 gives an address/24 plus a host route.
            builder.setMtu(1300).addAddress(PgySdwanManager.getInstance().getVirtualIp(),
                    PgySdwanManager.getInstance().getPrefixLength()).addRoute(PgySdwanManager.getInstance().getVirtualIp(),
                    32).setSession("vpnmanager");
            parseDnsConfig(builder);
            addRoute(builder);

            // establish returns null when the app is not prepared for VPN; getFd then throws, the
            // catch below logs it and connect stays false.
            fd = builder.establish();
            // The client receives the raw descriptor; the stop path passes -1 to detach it.
            PgySdwanManager.getInstance().getClient().UseExternalTuntapFd(fd.getFd());
            protect(fd.getFd());
            // On a rebuild the service is already connected and timing, so only the descriptor is
            // swapped.
            if (isOnlyRefreshRoute) {
                isOnlyRefreshRoute = false;
                return;
            }
            Intent intend = new Intent();
            intend.setAction("broadcast_vpnservice_onconnect");
            mVpnConnectStatusListener.onGetVpnConnectStatus(this, intend);

            // Set after the connect report; notifyAll wakes a refresh task in waitForConnected
            // instead of leaving it to its 1 s timeout.
            connect = true;
            // 通知等待 connect 的 route 刷新任务
            synchronized (refreshRouteLock) {
                refreshRouteLock.notifyAll();
            }
            //开始计时
            startTimer();
        } catch (Exception e) {
            LogUtils.e(TAG, "setfd failure for " + e.getMessage());
        }
    }

    private void startTimer() {
        // The start time is saved before the loop so the first tick reads it.
        SpUtils.putLong2(VpnInnerConstant.VPN_CONNECT_TIME_KEY, System.currentTimeMillis());
        ThreadPoolManager.getInstance().execute2(() -> {
            // Posts one tick per second until connect is cleared or the thread is interrupted.
            while(connect && !Thread.currentThread().isInterrupted()) {
                try {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(HANDLE_START_CONNECT_TIME);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects JSON with "dns" and "domains" arrays; empty entries are skipped, so ["", x] adds
     * only x.
     */
    private void parseDnsConfig(Builder builder) {
        try {
            String value = SpUtils.getString2("DNS_CONFIG", "");
            // An empty stored value adds no DNS servers or search domains.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            JSONObject dnsConfig = new JSONObject(value);
            JSONArray array = dnsConfig.getJSONArray("dns");
            // Both arrays are fetched before either loop, so a missing "domains" key throws and no
            // DNS server is added either.
            JSONArray domains = dnsConfig.getJSONArray("domains");
            for (int i = 0; i < array.length(); i++) {
                String str = array.getString(i);
                if (TextUtils.isEmpty(str)){
                    continue;
                }
                builder.addDnsServer(str);
            }
            for (int j = 0; j < domains.length(); j++) {
                String domain = domains.getString(j);
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                builder.addSearchDomain(domain);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parser dns failure for " + e.getMessage());
        }
    }

    /**
     * Keys are addresses and values prefix lengths; each route has its own catch, so one entry the
     * builder rejects does not drop the rest.
     */
    private void addRoute(Builder builder) {
        LogUtils.i(TAG, "start add Route memberips value is " + PgySdwanManager.getInstance().getMemberIPs().size());
        for (Map.Entry<String, Integer> entry : PgySdwanManager.getInstance().getMemberIPs().entrySet()) {
            LogUtils.d(TAG, "add route ip is " + entry.getKey() + ", mask is " + entry.getValue());
            try {
                builder.addRoute(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                LogUtils.e(TAG, "add route failure for " + e.getMessage());
            }
        }
        for (Map.Entry<String, Integer> entry : PgySdwanManager.getInstance().getBypassRoutes().entrySet()) {
            LogUtils.d(TAG, "add bypass route ip is " + entry.getKey() + ", mask is " + entry.getValue());
            try {
                builder.addRoute(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                LogUtils.e(TAG, "add route failure for " + e.getMessage());
            }
        }
        if (SpUtils.getBoolean2("IS_UNIFY_NETEXPORT_KEY", false)) {
            LogUtils.d(TAG, "add route 0.0.0.0/0 for unify netexport");
            try {
                builder.addRoute("0.0.0.0", 0);
            } catch (Exception e) {
                LogUtils.e(TAG, "add route failure for " + e.getMessage());
            }
        }
    }

    /**
     * route 刷新入口,合并多次触发防抖
     * 1. 记录最近一次触发时间
     * 2. 标记 pendingRefreshRoute
     * 3. 若后台任务未在运行,启动之
     */
    private void refreshRoute() {
        // Example: events at 0, 100 and 300 ms start one task; the later two only move the trigger
        // time, and the task rebuilds once at about 800 ms.
        synchronized (refreshRouteLock) {
            if (refreshRouteCancelled) {
                return;
            }
            pendingRefreshRoute = true;
            lastRefreshRouteTriggerTime = SystemClock.elapsedRealtime();
            if (refreshRouteTaskRunning) {
                return;
            }
            // Set inside the lock so a concurrent call sees it and submits no second task.
            refreshRouteTaskRunning = true;
        }
        try {
            ThreadPoolManager.getInstance().execute2(this::runRefreshRouteTask);
        } catch (Exception e) {
            LogUtils.e(TAG, "submit refresh route task failure for " + e.getMessage());
            // If submission fails both flags reset, dropping this request but letting the next
            // event start a task.
            synchronized (refreshRouteLock) {
                refreshRouteTaskRunning = false;
                pendingRefreshRoute = false;
            }
        }
    }

    /**
     * 后台 route 刷新任务
     * 1. debounce 等待
     * 2. 等待 connect 标记置位
     * 3. 执行实际的 VPN 重建
     * 4. 检查是否又有新的 pendingRefreshRoute 请求
     */
    private void runRefreshRouteTask() {
        // The trigger time is read under the lock but the sleep happens outside it, so
        // refreshRoute never blocks on the debounce.
        while (true) {
            long waitMs;
            synchronized (refreshRouteLock) {
                if (!pendingRefreshRoute || refreshRouteCancelled) {
                    exitRefreshRouteTask();
                    return;
                }
                long elapsed = SystemClock.elapsedRealtime() - lastRefreshRouteTriggerTime;
                waitMs = REFRESH_ROUTE_DEBOUNCE_INTERVAL - elapsed;
            }
            if (waitMs > 0) {
                try {
                    Thread.sleep(waitMs);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    exitRefreshRouteTask();
                    return;
                }
                // Rechecks after sleeping, because a trigger during the sleep moves the deadline;
                // 500 minus an elapsed 200 sleeps 300 more.
                continue;
            }
            if (!waitForConnected()) {
                exitRefreshRouteTask();
                return;
            }
            synchronized (refreshRouteLock) {
                // Rechecked after waiting, since a cancel may have cleared pending or connect may
                // have dropped meanwhile.
                if (!pendingRefreshRoute || !connect) {
                    exitRefreshRouteTask();
                    return;
                }
                // Cleared before the rebuild, so a trigger during doRefreshRoute sets it again and
                // the loop runs another debounce and rebuild.
                pendingRefreshRoute = false;
            }
            doRefreshRoute();
        }
    }

    /**
     * 等待 VPN 进入 connected 状态,供 route 刷新等待
     */
    private boolean waitForConnected() {
        // Waits in 1 s slices, rechecking connect and cancellation; setFd and cancelRefreshRoute
        // wake it early. Returns false on cancel or interrupt.
        synchronized (refreshRouteLock) {
            while (!connect) {
                if (refreshRouteCancelled) {
                    return false;
                }
                try {
                    refreshRouteLock.wait(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 执行实际的 VPN 重建
     */
    private void doRefreshRoute() {
        // The old fd is closed before a new interface is established. The rebuild holds the lock,
        // so cancelRefreshRoute waits for it and a cancelled service is not rebuilt.
        synchronized (refreshRouteLock) {
            // Checked under the lock, so a cancel that ran first prevents any rebuild.
            if (refreshRouteCancelled) {
                return;
            }
            // connect is already true here, so this flag keeps setFd from reporting connect again
            // or starting a second timer.
            isOnlyRefreshRoute = true;
            closeFd();
            setFd();
        }
    }

    private void closeFd() {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Only the running flag is cleared; a request left pending is picked up when the next
     * refreshRoute call starts a new task.
     */
    private void exitRefreshRouteTask() {
        synchronized (refreshRouteLock) {
            refreshRouteTaskRunning = false;
        }
    }

    /**
     * Cancellation is permanent for this instance: later refreshRoute calls return at once, and
     * notifyAll wakes a task blocked in waitForConnected.
     */
    private void cancelRefreshRoute() {
        synchronized (refreshRouteLock) {
            refreshRouteCancelled = true;
            pendingRefreshRoute = false;
            refreshRouteLock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // connect is cleared and refreshes cancelled before the descriptor closes, so no rebuild
        // reopens the interface afterwards.
        connect = false;
        cancelRefreshRoute();
        release();
        closeFd();
        // The field is nulled first so other threads stop posting to a looper that is quitting.
        Handler localHandler = mHandler;
        mHandler = null;
        if (localHandler != null) {
            // quitSafely lets already due messages run before the looper thread ends.
            localHandler.getLooper().quitSafely();
        }
        LogUtils.d(TAG, "core vpn service onDestroy");
    }
}

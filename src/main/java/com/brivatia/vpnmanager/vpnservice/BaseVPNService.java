/*
 * Base VPN service that holds the tunnel socket and file descriptors, passes native P2P callbacks
 * to one handler thread, and keeps per-member traffic and P2P state. onCreate registers the
 * broadcast receiver and event listeners, then starts the handler thread through initHandler.
 * Native callbacks either write bytes straight to the SSL socket through sendRawData or post
 * messages that runHandlerLoop handles. startConnection stores the connect time and starts a
 * one-second timer that posts MSG_UPDATE_CONNECT_TIME. disconnect clears the static serviceRunning
 * flag, which also ends the timer, then uploads forwarded P2P params, unregisters the receiver and
 * closes sockets through an Rx chain that ends in stopServiceSafely.
 */
package com.brivatia.vpnmanager.vpnservice;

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
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.pgyent.jni.JniVpnService;
import com.brivatia.vpnmanager.bean.CollectNetBean;
import com.brivatia.vpnmanager.bean.NetworkExportBean;
import com.brivatia.vpnmanager.bean.P2PSendParams;
import com.brivatia.vpnmanager.bean.TranslateBean;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.http.HttpConfig;
import com.brivatia.vpnmanager.utils.NetworkExportCache;
import com.brivatia.vpnmanager.utils.p2putils.P2PServerConfig;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;

import event.EventReceiver;
import event.TrafficStatsReporter;
import listener.P2pConnectListener;
import listener.VpnEventListener;
import packet.StarnetPacketHead;
import util.CollectionUtils;
import util.RxSchedulers;
import util.SharedPrefsHelper;
import util.ThreadPoolManager;

import io.reactivex.Observable;

public abstract class BaseVPNService extends VpnService implements P2pConnectListener, VpnEventListener {
    protected static final String TAG = "BaseVPNService";
    /**
     * Values of Message.what handled by the handler built in runHandlerLoop.
     */
    public static final int MSG_SEND_P2P_CONNECT = 100;
    public static final int MSG_UPDATE_CONNECT_TIME = 101;
    public static final int MSG_UPDATE_CURRENT_TRANSLATE = 102;
    public static final int MSG_UPDATE_NETWORK_RECORDS = 103;
    public static final int MSG_UPDATE_FRAME_DATA = 106;
    public static final int MSG_UPDATE_FRAME_DATA2 = 107;
    public static final int MSG_START_P2P_SERVER = 104;
    public static final int MSG_STOP_P2P_SERVER = 105;
    /**
     * Static, so every instance shares it. It gates the broadcast receiver, sendRawData and the
     * timer loop, and disconnect sets it to false.
     */
    public static boolean serviceRunning = true;
    public int localMemberId;
    public Handler serviceHandler;
    public String serverAddress;
    public int retryCount;
    public ParcelFileDescriptor vpnInterface;
    public FileChannel dataChannel;
    public FileChannel logChannel;
    public boolean hasConnected;
    public boolean connectionActive;
    /**
     * Volatile because sendRawData reads it from callback threads while closeSockets sets it to
     * null.
     */
    public volatile SSLSocket socket;
    public OutputStream outputStream;
    public String serverName;
    public IVpnConnectStatusCallback statusCallback;
    /**
     * startConnection resets this to 0. The elapsed time is computed from the timestamp stored in
     * preferences instead.
     */
    public long connectTime = 0;
    public boolean p2pConnected;
    //key:memberid
    public Map<Integer, P2PSendParams> pendingSendParams = new HashMap<>();
    /**
     * Keyed by member id. onP2pOnClientId fills it with adjusted copies of pendingSendParams
     * entries, and disconnect uploads them.
     */
    public Map<Integer, P2PSendParams> forwardSendParams = new HashMap<>();
    /**
     * Keyed by IP string, since the receiver looks up its ip extra with containsKey. Each value
     * carries a dest peer id and a translate type.
     */
    public Map<String, TranslateBean> translateBeans = new HashMap<>();
    public ArrayList<VpnMember> vpnMembers = new ArrayList<>();
    public ArrayList<VpnGroup> vpnGroups = new ArrayList<>();
    /**
     * stopServiceSafely sets this. Once it is set, sendRawData drops every write.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Gates onStartCommand. disconnect sets it back to true.
     */
    public boolean allowStartCommand = true;
    /**
     * Sent as the "disconnect" extra of the stop intent built in disconnect.
     */
    public int disconnectCode = 100;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public List<Integer> targetMemberIds = new ArrayList<>();
    public List<Integer> pendingMemberIds = new ArrayList<>();

    /**
     * Running totals per direction, keyed by recordTraffic's param argument rather than by member.
     */
    public Map<Integer, Long> uploadSizes = new HashMap<>();
    public Map<Integer, Long> downloadSizes = new HashMap<>();
    /**
     * Concurrent map because recordTraffic runs both on the handler thread and from event listener
     * callbacks. Keyed by member id string.
     */
    public Map<String, CollectNetBean> collectNetBeans = new ConcurrentHashMap<>();
    public boolean p2pServerStarted;
    public NetworkExportCache networkExportCache = new NetworkExportCache();
    /**
     * Member id string mapped to the index reported by onP2PTCPQueryMemberIndex.
     * MSG_UPDATE_FRAME_DATA2 searches it in reverse.
     */
    public Map<String, Integer> memberIndexes = new HashMap<>();
    //存放启动了p2p的成员列表
    public List<String> p2pMemberList = new ArrayList<>();

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tracking hook runs for every broadcast, before the null and running checks.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // After disconnect, serviceRunning is false, so every broadcast is ignored from then
            // on.
            if (intent == null || !serviceRunning)
                return;
            String action = intent.getAction();
            if ("BROADCAST_FOR_STOP_SERVICE_SELF".equals(action)) {
                LogUtils.i(TAG, "receiver close vpn");
                stopIfRunning();
            } else if ("BROADCAST_FOR_REFRESH_VPN_MEMBERS".equals(action)) {
                notifyMembersRefresh();
            } else if ("BROADCAST_FOR_REFRESH_MEMBER_TRANSLATE_TYPE".equals(action)) {
                String destId = intent.getStringExtra("REFRESH_MEMBER_TRANSLATE_TYPE_BY_DESTID_KEY");
                String ip = intent.getStringExtra("REFRESH_MEMBER_TRANSLATE_TYPE_BY_IP_KEY");

                // The dest id path scans the values one by one and reports only the first bean
                // whose peer id matches.
                if (!TextUtils.isEmpty(destId)) {
                    for (Map.Entry<String, TranslateBean> entry : translateBeans.entrySet()) {
                        TranslateBean bean = entry.getValue();
                        if (destId.equals(bean.getDestPeerId())) {
                            TrafficStatsReporter.send("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", destId, bean.getTranslateType());
                            break;
                        }
                    }
                }

                // The ip path is a direct key lookup. An intent carrying both extras can send two
                // reports.
                if (!TextUtils.isEmpty(ip)) {
                    if (translateBeans.containsKey(ip)) {
                        TranslateBean tb = translateBeans.get(ip);
                        TrafficStatsReporter.send("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", tb.getDestPeerId(), tb.getTranslateType());
                    }
                }

            }
        }
    };

    //每次启动vpn都需要重新监听下p2p列表的变化或删除，
    public EventReceiver p2pListChangeListener = new EventReceiver() {

        @Override
        public void onReceiver(Object... objects) {
            try {
                // objects[0] must be a String. A cast failure or an empty array is caught and only
                // logged.
                String memberId = (String) objects[0];
                if (p2pMemberList.contains(memberId)) {
                    p2pMemberList.remove(memberId);
                    SharedPrefsHelper.putList("P2P_MEMBER_LIST", p2pMemberList);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "p2p list member change failure for " + e.getMessage());
            }
        }
    };


    /**
     * Counts downloaded data, passing false as the upload flag to forwardToService.
     */
    public EventReceiver downloadDataListener = new EventReceiver() {

        @Override
        public void onReceiver(Object... objects) {
            forwardToService(BaseVPNService.this, false, objects);
        }
    };

    /**
     * Counts uploaded data, passing true as the upload flag to forwardToService.
     */
    public EventReceiver uploadDataListener = new EventReceiver() {

        @Override
        public void onReceiver(Object... objects) {
            forwardToService(BaseVPNService.this, true, objects);
        }
    };

    /**
     * Expects two Integers followed by an optional String. The first int becomes recordTraffic's
     * param key, the second its size, and the String its collect key. Both ints are unboxed before
     * the length check, so a non-Integer throws even when only two elements are given.
     */
    public static void forwardToService(BaseVPNService baseVPNService, boolean isUpload, Object[] objects) {
        int memberId = (int) objects[0];
        int targetNatType = (int) objects[1];
        // With exactly two elements nothing is recorded.
        if (objects.length == 3) {
            baseVPNService.recordTraffic((String) objects[2], memberId, targetNatType, isUpload);
        }
    }

    @Override
    public void onP2pLoginSuccess(byte[] bytes) {
        // Passes the login bytes to the server, marks the P2P server as started, then calls the
        // subclass hook onP2pReady.
        sendRawData(bytes);
        LogUtils.d(TAG, "p2p login success");
        p2pServerStarted = true;
        onP2pReady();
    }

    @Override
    public void onSendForwardDataCompletion(byte[] bytes) {
        // The header is parsed only so its type can be logged. The bytes are sent unchanged.
        StarnetPacketHead x = new StarnetPacketHead();
        x.parse(bytes);
        LogUtils.d(TAG, "head type = " + x.getType());
        sendRawData(bytes);
    }

    /**
     * Runs inside the Rx map in disconnect. It returns its argument so the chain carries a value
     * on to onCloseFinished. When BuildConfig.hasN() is true, the socket's output is only shut
     * down rather than the socket closed.
     */
    private Integer closeSockets(Integer integer) {
        try {
            if (socket != null) {
                if (BuildConfig.hasN()) {
                    socket.shutdownOutput();
                } else {
                    socket.close();
                }
                socket = null;
            }
            if (vpnInterface != null) {
                vpnInterface.close();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "closeSocket fail>>  " + e.getMessage());
        }
        // Runs even when the try block threw, so the stream and channels are closed either way.
        CloseUtils.closeQuietly(null, outputStream, dataChannel, logChannel, vpnInterface);
        LogUtils.d(TAG, "close disposable end");
        LogUtils.d(TAG, "close socket end");
        // The subclass hook runs after every close attempt, including one that failed.
        onServiceStopped();
        return integer;
    }

    /**
     * Skips entries already sent and entries whose isP2p differs from the argument. Each entry
     * taken is marked sent before any request runs, so a later call never sends it again, even if
     * its upload fails. Batches are flushed once they exceed 30 entries. For example, 70 eligible
     * entries give batches of 31, 31 and 8, which means three POSTs.
     */
    public void uploadP2pParams(Map<Integer, P2PSendParams> sendParams, boolean isP2p) {
        Gson json = new Gson();
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<P2PSendParams> params = new ArrayList<>();
        for (Map.Entry<Integer, P2PSendParams> map : sendParams.entrySet()) {
            if (map.getValue().isHasSend() || map.getValue().isP2p() != isP2p)
                continue;
            map.getValue().setHasSend(true);
            params.add(map.getValue());
            if (params.size() > 30) {
                arrayList.add(json.toJson(params.toArray()));
                params.clear();
            }
        }

        if (params.size() > 0) {
            arrayList.add(json.toJson(params.toArray()));
            params.clear();
        }

        LogUtils.d(TAG, "upload p2p params size = " + arrayList.size());
        if (arrayList.size() > 0) {
            for (String s : arrayList) {
                // Each batch is posted as a JSON array with the bearer token. Success is ignored,
                // and every error except an ApiException with code 204 is logged.
                EasyHttp.post(HttpConfig.baseUrl + "/mq/analyse/pgyp2peventtopic")
                        .headers("Authorization", "Bearer " + HttpConfig.getToken())
                        .upJson(s).syncRequest(true)
                        .execute(String.class)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(s1 -> {
                        }, e -> {
                            if (!(e instanceof ApiException) || ((ApiException) e).getCode() != 204) {
                                LogUtils.e(TAG, "check p2p connect status failure for " + e.getMessage());
                            }
                        });
            }
        }

    }

    /**
     * Error path of the close chain. Like the success path, it stops the service.
     */
    private void handleConnectError(Throwable e) {
        LogUtils.e(TAG, e.getMessage());
        stopServiceSafely();
    }

    private void onCloseFinished(Integer integer) {
        stopServiceSafely();
    }

    /**
     * Runs on a pool thread and turns it into a looper thread. Looper.loop blocks until onDestroy
     * calls quitSafely. serviceHandler stays null until this thread assigns it, which is why every
     * caller that posts to it checks for null. All message-driven work on translateBeans,
     * vpnMembers and memberIndexes happens on this thread.
     */
    private void runHandlerLoop() {

        Looper.prepare();
        serviceHandler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_SEND_P2P_CONNECT:
                        try {
                            LogUtils.d(TAG, "native send P2P connect request");
                            // arg1 carries the member id given to the native connect request.
                            int id = msg.arg1;
                            JniVpnService.getInstance().nativeSendP2pConnectRequest(id);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "sendP2pConnectRequest failure");
                        }
                        break;
                    case MSG_UPDATE_CONNECT_TIME:
                        long currentTime = System.currentTimeMillis();//当前的毫秒时间戳
                        // When the key is missing it falls back to now, which gives 0 seconds. For
                        // example, a stored 10:00:00.000 and a current 10:01:05.500 give 65500 /
                        // 1000 = 65 seconds.
                        long connectTime = SharedPrefsHelper.getLong("VPN_CONNECT_TIME_KEY", currentTime);
                        long connectTotalTime = (currentTime - connectTime) / 1000;
                        TrafficStatsReporter.send("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", connectTotalTime);
                        onTimerTick();
                        break;
                    // obj is compared with each bean's dest peer id, arg1 is the new translate
                    // type and arg2 a byte count.
                    case MSG_UPDATE_CURRENT_TRANSLATE:
                        String ip = (String) msg.obj;
                        if (TextUtils.isEmpty(ip))
                            break;
                        int type = msg.arg1;
                        LogUtils.e(TAG, "current translate type is " + type);

                        TranslateBean bean = null;
                        Iterator<Map.Entry<String, TranslateBean>> iteratorA = translateBeans.entrySet().iterator();
                        while (iteratorA.hasNext()) {
                            Map.Entry<String, TranslateBean> entry = iteratorA.next();
                            if (ip.equals(entry.getValue().getDestPeerId())) {
                                bean = entry.getValue();
                                break;
                            }
                        }
                        if (bean != null) {
                            // The change is reported only when the type differs, so repeated
                            // messages with the same type send nothing.
                            if (bean.getTranslateType() != type) {
                                LogUtils.d(TAG, "change current translate type = " + type);
                                bean.setTranslateType(type);
                                TrafficStatsReporter.send("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", ip, type);
                            }
                            int wanSize = msg.arg2;
                            if (wanSize > 0) {
                                // Recorded as upload traffic keyed by the bean's current type
                                // under this peer id.
                                recordTraffic(ip, bean.getTranslateType(), wanSize, true);
                            }
                        }
                        break;
                    // obj holds a frame and arg1 a direction. The frame's source IP is matched
                    // against each member's IP, or its LAN IP when one is set. memberId stays
                    // empty when no member matches, and the event is sent with a fixed first value
                    // of 4.
                    case MSG_UPDATE_FRAME_DATA:
                        ByteBuffer frame = (ByteBuffer) msg.obj;
                        int direction = msg.arg1;
                        NetworkExportBean tempBean = new NetworkExportBean(frame);
                        LogUtils.e(TAG, "tempbean value = " + tempBean.getSource_ip());
                        String memberId = "";
                        Iterator<VpnMember> iteratorB = vpnMembers.iterator();
                        while (iteratorB.hasNext()) {
                            VpnMember member = iteratorB.next();
                            if (member.getIp().equals(tempBean.getSource_ip()) || !TextUtils.isEmpty(member.getLanIP()) && member.getLanIP().equals(tempBean.getSource_ip())) {
                                memberId = member.getId();
                                break;
                            }
                        }
                        TrafficStatsReporter.send("CHANNEL_DOWNLOAD_DATA_KEY", 4, direction, memberId);
                        break;
                    // As posted by onSendFrameDataCompleted(int, int, int), arg1 carries its
                    // memberId, arg2 its index and obj its isStun value. Here they are read as
                    // isSTUN, ip3 and dir.
                    case MSG_UPDATE_FRAME_DATA2:
                        int isSTUN = msg.arg1;
                        int ip3 = msg.arg2;
                        // obj is unboxed to int, so a null obj throws here.
                        int dir = (int) msg.obj;
                        String memberId3 = String.valueOf(ip3);
                        // When dir is 3, arg2 is treated as an index and mapped back to its member
                        // id key. For example, with memberIndexes holding "12" to 5, arg2 of 5
                        // gives "12", and no match gives an empty string. Otherwise the decimal
                        // string of arg2 is used as is.
                        if (3 == dir) {
                            memberId3 = "";
                            Iterator<Map.Entry<String, Integer>> iteratorC = memberIndexes.entrySet().iterator();
                            while (iteratorC.hasNext()) {
                                Map.Entry<String, Integer> map = iteratorC.next();
                                int value = map.getValue();
                                if (value == ip3) {
                                    memberId3 = map.getKey();
                                    break;
                                }
                            }
                        }
                        TrafficStatsReporter.send("CHANNEL_DOWNLOAD_DATA_KEY", dir, isSTUN, memberId3);
                        break;
                    case MSG_UPDATE_NETWORK_RECORDS:
                        byte[] data = (byte[]) msg.obj;
                        // Data of 20 bytes or less is dropped without being parsed.
                        if (data.length > 20) {
                            NetworkExportBean b = new NetworkExportBean(data);
                            // New records are stored with false. An equal bean already present
                            // keeps its current value.
                            if (!networkExportCache.exports.containsKey(b)) {
                                networkExportCache.exports.put(b, false);
                            }
                        }
                        break;
                    case MSG_START_P2P_SERVER:
                        P2PServerConfig p2PConfig = P2PServerConfig.SingletonHolder.INSTANCE;
                        // The native server starts only when the singleton config has both an
                        // address and a key. The log below is written either way.
                        if (!TextUtils.isEmpty(p2PConfig.address) && !TextUtils.isEmpty(p2PConfig.key)) {
                            JniVpnService.getInstance().nativeStartP2PServer();
                        }
                        LogUtils.d(TAG, "start p2p server end");
                        break;
                    // Posted by disconnect. p2pServerStarted is cleared only after the native stop
                    // returns.
                    case MSG_STOP_P2P_SERVER:
                        LogUtils.d(TAG, "close stop p2pserver before");
                        JniVpnService.getInstance().nativeStopP2PServer();
                        LogUtils.d(TAG, "close stop p2pserver end");
                        p2pServerStarted = false;
                        break;
                }

            }
        };

        Looper.loop();

    }

    /**
     * Runs on a pool thread and posts one tick per second while serviceRunning is true. The
     * handler is copied into a local because onDestroy can set the field to null between the check
     * and the use. An interrupt ends the loop, and any ticks still queued are removed afterwards.
     */
    private void runConnectTimer() {
        while (serviceRunning) {
            try {
                Handler serviceHandler = this.serviceHandler;
                if (serviceHandler != null)
                    serviceHandler.sendEmptyMessage(MSG_UPDATE_CONNECT_TIME);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "startTimer failure for " + e.getMessage());
                break;
            }
        }
        Handler serviceHandler = this.serviceHandler;
        if (serviceHandler != null)
            serviceHandler.removeMessages(MSG_UPDATE_CONNECT_TIME);
    }

    @Override
    public void OnIpv4P2pHolePunching(int memberId) {
        LogUtils.d(TAG, "ipv4 member id = " + memberId);
        startHolePunching(memberId, "ipv4");
    }

    @Override
    public void OnIpv6P2pHolePunching(int memberId) {
        LogUtils.d(TAG, "ipv6 member id = " + memberId);
        startHolePunching(memberId, "ipv6");
    }

    @Override
    public void onStartP2pConnectedResult(int i) {
        // A result of 0 means connected. Any other value means not connected.
        this.p2pConnected = i == 0;
    }

    /**
     * Hands the event to the handler thread as MSG_UPDATE_FRAME_DATA2. It is dropped if the
     * handler does not exist yet.
     */
    @Override
    public void onSendFrameDataCompleted(int memberId, int index, int isStun) {
        Message msg = Message.obtain();
        msg.arg1 = memberId;
        msg.arg2 = index;
        msg.obj = isStun;
        msg.what = MSG_UPDATE_FRAME_DATA2;
        Handler serviceHandler = this.serviceHandler;
        if (serviceHandler != null)
            serviceHandler.sendMessage(msg);
    }

    @Override
    public void onSendFrameDataCompleted(int isStun) {
    }

    @Override
    public void onStarnetQueryMemberIndex(int memberId, String uid) {
        LogUtils.e(TAG, "query star net memberid = " + memberId + " and starnet id = " + uid);
    }

    /**
     * The subclass is notified first. The index is then stored for the reverse lookup in
     * MSG_UPDATE_FRAME_DATA2, and a later index for the same member replaces it.
     */
    @Override
    public void onP2PTCPQueryMemberIndex(int memberId, int index) {
        LogUtils.d(TAG, "query member index success i = " + memberId + " index value = " + index);
        updateMemberIndex(memberId, index);
        memberIndexes.put(String.valueOf(memberId), index);
    }

    public abstract void updateMemberIndex(int memberId, int index);

    @Override
    public void onP2pConncetSuccess(byte[] bytes) {
        sendRawData(bytes);
    }

    @Override
    public void onP2pConnectRequest(int id) {
        LogUtils.d(TAG, "on p2p connect request for member " + id);
    }

    @Override
    public void onP2pDisConnect(byte[] bytes) {
        sendRawData(bytes);
    }

    @Override
    public void onP2pDisConnectId(int memberId) {
        LogUtils.d(TAG, "on p2p hole failure for memberid = " + memberId);
        // A failed hole punch removes the member from the P2P list, which is persisted and then
        // refreshed.
        setP2pMember(memberId, false);
    }

    @Override
    public void onQuerySmartLinkNode(byte[] bytes) {
        sendRawData(bytes);
    }

    /**
     * Marks the member as P2P. If a pending params entry exists, it builds a copy, leaving the
     * original in pendingSendParams. The NAT type is queried for max(i, localMemberId), so i of 7
     * with local 3 queries 7. Type 2 maps to "ipv4" and anything else to "ipv6", and the timestamp
     * is in seconds. The copy has isP2p true, so disconnect's upload with true picks it up, and a
     * later success for the same member replaces it.
     */
    @Override
    public void onP2pOnClientId(int i, int type) {
        setP2pMember(i, true);
        LogUtils.d(TAG, "on p2p hole success member = " + i);
        if (pendingSendParams.size() > 0) {
            if (pendingSendParams.containsKey(i)) {
                P2PSendParams params = pendingSendParams.get(i).copyBean();
                params.setTargetnattype(JniVpnService.getInstance().nativeGetNatType(Math.max(i,
                        localMemberId)));
                params.setP2p(true);
                params.setProtocoltype(type == 2 ? "ipv4" : "ipv6");
                params.setTimestamp(System.currentTimeMillis() / 1000);
                forwardSendParams.put(i, params);
            }
        }
    }

    @Override
    public void onP2pOnClientId(int i) {

    }

    public abstract void startHolePunching(int memberId, String type);

    /**
     * Adding is idempotent. The list is persisted and a member refresh is sent on every call, even
     * when nothing changed.
     */
    public final void setP2pMember(int memberId, boolean isP2p) {
        String member = String.valueOf(memberId);
        if (isP2p) {
            if (!p2pMemberList.contains(member))
                p2pMemberList.add(member);
        } else {
            if (!CollectionUtils.isEmpty(p2pMemberList) && p2pMemberList.contains(member)) {
                p2pMemberList.remove(member);
            }
        }
        SharedPrefsHelper.putList("P2P_MEMBER_LIST", p2pMemberList);
        notifyMembersRefresh();
    }

    /**
     * Creates the member's CollectNetBean on first use. If the last data entry has already been
     * collected, a fresh entry is appended, so collected data is never changed. The per-direction
     * totals are then keyed by param. For example, two uploads with param 2 and size 100 leave
     * uploadSizes at 2 to 200.
     */
    public void recordTraffic(String memberId, int param, long size, boolean isUploadDirection) {
        if (TextUtils.isEmpty(memberId))
            return;
        if (!collectNetBeans.containsKey(memberId)) {
            collectNetBeans.put(memberId, new CollectNetBean());
        }

        CollectNetBean.CollectNetData last = collectNetBeans.get(memberId).getLastData();
        if (last.isHasCollect()) {
            collectNetBeans.get(memberId).addData(new CollectNetBean.CollectNetData());
            last = collectNetBeans.get(memberId).getLastData();
        }

        if (isUploadDirection) {
            last.setUploadSize(param, size);
        } else {
            last.setDownloadSize(param, size);
        }

        if (isUploadDirection) {
            if (!uploadSizes.containsKey(param)) {
                uploadSizes.put(param, 0L);
            }

            long value = uploadSizes.get(param) + size;
            uploadSizes.put(param, value);
        } else {
            if (!downloadSizes.containsKey(param)) {
                downloadSizes.put(param, 0L);
            }
            long value = downloadSizes.get(param) + size;
            downloadSizes.put(param, value);
        }
    }

    /**
     * Writes are dropped when stopped, when the service is not running, or when the socket is null
     * or unconnected. The output stream is fetched once and cached, which lets closeSockets close
     * it. A null array only sets up the stream. Write errors are logged and not rethrown.
     */
    public void sendRawData(byte[] data) {
        if (stopped.get())
            return;
        try {
            if (serviceRunning && socket != null && socket.isConnected()) {
                if (outputStream == null)
                    outputStream = socket.getOutputStream();
                if (data != null) {
                    outputStream.write(data);
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

    }

    public abstract boolean handleStartIntent(Intent intent);

    public abstract void onTimerTick();

    /**
     * Synchronized, and it sets serviceRunning to false first. That stops the receiver, the timer
     * and sendRawData, and makes stopIfRunning skip any second call. The stop-P2P-server message
     * is queued before the pending ticks are removed, and forwarded params are uploaded before the
     * members are cleared.
     */
    public final synchronized void disconnect() {
        serviceRunning = false;
        if (serviceHandler != null) {
            serviceHandler.sendEmptyMessage(MSG_STOP_P2P_SERVER);
            serviceHandler.removeMessages(MSG_UPDATE_CONNECT_TIME);
        }
        LogUtils.i(TAG, "disconnect !!");
        // Clears the persisted forced-forward list by storing an empty list.
        SharedPrefsHelper.putList("target_force_forward_list", new ArrayList<>());
        if (forwardSendParams.size() > 0) {
            uploadP2pParams(forwardSendParams, true);
        }

        if (networkExportCache.getExportList().size() > 0)
            releaseNetworkRecords();

        if (broadcastReceiver != null) {
            // The field is set to null after unregistering, so the receiver is unregistered only
            // once.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        vpnMembers.clear();
        vpnGroups.clear();
        allowStartCommand = true;
        connectionActive = false;

        ThreadPoolManager.getInstance().cancelAll();

        disposables.dispose();

        // The stop intent goes to the status callback, not to a broadcast.
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_onstop");
        intent.putExtra("disconnect", disconnectCode);
        if (statusCallback != null)
            statusCallback.onGetVpnConnectStatus(BaseVPNService.this, intent);
        // Closing runs through the Rx chain. Both the success path and the error path end in
        // stopServiceSafely.
        Observable.just(1)
                .map(integer -> closeSockets(integer))
                .compose(RxSchedulers.applySchedulers()).subscribe(integer -> onCloseFinished(integer), throwable -> handleConnectError(throwable));
    }

    public abstract void onP2pReady();

    /**
     * The handler is created later on a pool thread, so messages posted right after onCreate can
     * be skipped by the null checks.
     */
    public final void initHandler() {
        LogUtils.e(TAG, "init handler");
        ThreadPoolManager.getInstance().execute(() -> runHandlerLoop());
    }

    /**
     * Copies both lists so the intent carries snapshots of their contents. Delivery goes through
     * statusCallback, so nothing is sent after stopServiceSafely sets it to null.
     */
    public void notifyMembersRefresh() {
        LogUtils.d(TAG, "notifyRefreshVpnMembers");
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_ongetmembers");

        ArrayList<VpnMember> freshMembers = new ArrayList<>();
        freshMembers.addAll(vpnMembers);

        ArrayList<VpnGroup> freshGroups = new ArrayList<>();
        freshGroups.addAll(vpnGroups);
        intent.putExtra("intent_vpnservice_members", freshMembers);
        intent.putExtra("intent_vpnservice_groups", freshGroups);
        if (statusCallback != null)
            statusCallback.onGetVpnConnectStatus(this, intent);
    }

    public void stopIfRunning() {
        if (serviceRunning) {
            disconnect();
        }
    }

    public abstract void onServiceStopped();

    public void startConnection() {
        // 记录连接建立时间
        SharedPrefsHelper.putLong("VPN_CONNECT_TIME_KEY", System.currentTimeMillis());
        // This stored timestamp is what MSG_UPDATE_CONNECT_TIME subtracts from the current time.
        connectTime = 0;

        // Each call starts its own timer loop, and every loop ends once serviceRunning goes false.
        ThreadPoolManager.getInstance().execute(() -> runConnectTimer());

    }

    /**
     * A stopSelf failure is only logged. After this runs, sendRawData drops all writes and
     * callback notifications are skipped.
     */
    public final void stopServiceSafely() {
        LogUtils.i(TAG, "stop service");
        try {
            stopSelf();
        } catch (Exception e) {
            LogUtils.e(TAG, "stop service failure for " + e.getMessage());
        }
        LogUtils.d(TAG, "stop service end");
        stopped.set(true);
        statusCallback = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_FOR_STOP_SERVICE_SELF");
        intentFilter.addAction("BROADCAST_FOR_REFRESH_VPN_MEMBERS");
        intentFilter.addAction("BROADCAST_FOR_REFRESH_MEMBER_TRANSLATE_TYPE");
        // Only this app's broadcasts reach the receiver: from API 33 by its flag, before that by a
        // signature permission that only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // A default callback is set on every creation, because stopServiceSafely sets it to null.
        statusCallback = new DefaultVpnConnectStatusCallback();
        TrafficStatsReporter.register("VPN_BROADCAST_MEMBER_UPDATE_P2P_LIST_ACTION", p2pListChangeListener);
        TrafficStatsReporter.register("CHANNEL_DOWNLOAD_DATA_KEY", downloadDataListener);
        TrafficStatsReporter.register("CHANNEL_UPLOAD_DATA_KEY", uploadDataListener);

        // Called last, after the receiver and listeners are in place.
        initHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "ondestroy disconnect");
        stopForeground(true);
        // Disconnects only if disconnect has not already run.
        stopIfRunning();
        //cleanup handler
        if (serviceHandler != null) {
            // quitSafely still runs messages that are already due, such as the stop-P2P-server
            // message disconnect just posted. Setting the field to null then makes every caller
            // that posts skip.
            serviceHandler.getLooper().quitSafely();
            serviceHandler = null;
        }
        if (pendingSendParams.size() > 0) {
            pendingSendParams.clear();
        }
        // Each listener field is set to null after it is unregistered, so a second pass skips it.
        if (p2pListChangeListener != null) {
            TrafficStatsReporter.unregister("VPN_BROADCAST_MEMBER_UPDATE_P2P_LIST_ACTION", p2pListChangeListener);
            p2pListChangeListener = null;
        }

        if (downloadDataListener != null) {
            TrafficStatsReporter.unregister("CHANNEL_DOWNLOAD_DATA_KEY", downloadDataListener);
            downloadDataListener = null;
        }

        if (uploadDataListener != null) {
            TrafficStatsReporter.unregister("CHANNEL_UPLOAD_DATA_KEY", uploadDataListener);
            uploadDataListener = null;
        }
    }

    public abstract void releaseNetworkRecords();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only when allowed, with a non-null intent, and when the subclass returns true does the
        // service stop itself and return START_NOT_STICKY. Otherwise the superclass result is
        // returned.
        if (allowStartCommand && intent != null && handleStartIntent(intent)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

}

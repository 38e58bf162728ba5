/*
 * Abstract VPN service that relays packets from native engine callbacks to an SSL socket, moves
 * packets in and out of the TUN interface through two file channels, and tears everything down.
 * Each VpnDataListener callback goes through sendPacket into writeSocket, which wraps the socket
 * in a buffered Okio sink the first time it writes. Member add and remove events update a
 * member-ID list stored in preferences, then push the in-memory members and groups to the static
 * callback. disconnect sets the shared flags, disposes the worker subscriptions and notifies the
 * callback. It then closes resources on a background chain and calls stopSelf. Subclasses decide
 * through handleStartIntent whether a start command should stop the service.
 */
package dandelion.com.oray.dandelion.service.ddlvpnservice;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.brivatia.common.utils.LogUtils;

import app.util.CollectionUtils;
import app.common2.PrefsUtil;
import lib.common.core.util.ThreadUtils;
import lib.common.core.util.ThreadPool;

import dandelion.com.oray.dandelion.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.jni.JniVpnService;

import app.base.core.module.helper.AppUtils;
import app.base.core.module.listener.VpnDataListener;
import app.base.core.module.listener.VpnEventListener;
import app.base.core.module.listener.VpnStateCallback;
import app.base.core.module.utils.IconResolver;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * @Description vpn服务基类
 */
public abstract class BaseVPNService extends VpnService implements VpnDataListener, VpnStateCallback {
    /**
     * Used as the log tag and also as the value emitted through the teardown Flowable in
     * disconnect.
     */
    public static final String TAG = BaseVPNService.class.getSimpleName();
    /**
     * 当前vpn服务是否运行的标志位
     */
    public static boolean running = true;
    /**
     * 通知回调
     */
    public static VpnEventListener callback;
    /**
     * Volatile because closeResources nulls it on a background chain while writeSocket reads it
     * from other threads; the null becomes visible to them at once.
     */
    public volatile SSLSocket socket;
    public ParcelFileDescriptor vpnInterface;
    /***************************************SSL通信缓冲********************************************/
    public BufferedSource inputSource;
    /**
     * Created on first use by writeSocket and closed by closeResources; it stays bound to the
     * socket it was created for.
     */
    public BufferedSink outputSink;

    /***************************************vpn和TUN通信管道********************************************/
    public FileChannel networkInChannel;
    /**
     * readNetwork and writeNetwork silently do nothing while these channels are null.
     */
    public FileChannel networkOutChannel;
    /**
     * disconnect disposes the listen, heartbeat, read and write subscriptions;
     * disconnectDisposable holds the teardown chain that disconnect starts.
     */
    public Disposable disconnectDisposable, readDisposable, writeDisposable,
            connectDisposable, heartbeatDisposable, listenDisposable;
    /**
     * Bound to the main looper. Message 100 carries a member ID in arg1, and the native P2P
     * request runs inside an Rx chain composed with ThreadUtils.observableThread. A failure is
     * only logged.
     */
    public Handler p2pHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // 向指定成员发起P2P连接请求
                    Observable.just(msg.arg1)
                            .map(memberId -> {
                                JniVpnService.getInstance().sendP2pConnectRequest(memberId);
                                return true;
                            })
                            .compose(ThreadUtils.observableThread())
                            .subscribe(aBoolean -> {
                            }, throwable -> {
                                LogUtils.e(TAG, "sendP2pConnectRequest failure");
                            });
                    break;
            }
        }
    };
    /***************************************设备，组列表*************************************************/
    public ArrayList<VpnMember> members = new ArrayList<>();
    public ArrayList<VpnGroup> groups = new ArrayList<>();
    /**
     * Set to true in disconnect and never reset in this class; once it is true, writeSocket drops
     * every packet.
     */
    public AtomicBoolean disconnected = new AtomicBoolean(false);
    public boolean stopOnCommand = true;
    /**
     * Sent under the "disconnect" extra of the stop broadcast; the value must be set before
     * disconnect is called to be reported.
     */
    public int disconnectReason = 100;

    public static void setCallback(VpnEventListener callback) {
        BaseVPNService.callback = callback;
    }

    /**
     * Only sends when a callback is registered; otherwise the event is lost. The ArrayLists go in
     * as Serializable extras.
     */
    public void broadcastMembers() {
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_ongetmembers");
        intent.putExtra("intent_vpnservice_members", members);
        intent.putExtra("intent_vpnservice_groups", groups);
        if (callback != null) {
            callback.onEvent(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service stops only when stopOnCommand is set, the intent is non-null and the
        // subclass returns true. START_NOT_STICKY then keeps the system from recreating the
        // service; every other case falls back to the VpnService default.
        if (stopOnCommand && intent != null && handleStartIntent(intent)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public abstract boolean handleStartIntent(Intent intent);

    /**
     * Returns the bytes read, or 0 when the channel is null or an IOException occurs. A caller
     * cannot tell an error from an empty read, but FileChannel's -1 at end of stream passes
     * through.
     */
    public int readNetwork(ByteBuffer buffer) {
        int count = 0;
        try {
            if (networkInChannel != null) {
                count = networkInChannel.read(buffer);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "readNetwork error");
        }
        return count;
    }

    public void sendPacket(byte[] datas) {
        writeSocket(datas);
    }

    /**
     * Performs a single write call; exceptions are logged and swallowed, so the caller never
     * learns of a failure.
     */
    public void writeNetwork(ByteBuffer buffer) {
        try {
            if (networkOutChannel != null) {
                networkOutChannel.write(buffer);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "writeNetwork error");
        }
    }

    /**
     * All five packet callbacks take the same socket path, so the packet type does not change how
     * it is sent.
     */
    @Override
    public void onControlData(byte[] pktData) {
        sendPacket(pktData);
    }

    @Override
    public void onSessionData(byte[] pktData) {
        sendPacket(pktData);
    }

    @Override
    public void onKeepAliveData(byte[] pktData) {
        sendPacket(pktData);
    }

    @Override
    public void onAckData(byte[] pktData) {
        sendPacket(pktData);
    }

    @Override
    public void onTunnelData(byte[] pktData) {
        sendPacket(pktData);
    }

    @Override
    public void onMemberAdded(int memberId) {
        updateMemberList(memberId, true);
    }

    @Override
    public void onMemberRemoved(int memberId) {
        updateMemberList(memberId, false);
    }

    /**
     * Acts only while the static running flag is true, so stop requests that arrive after a
     * disconnect are ignored.
     */
    @Override
    public void onStopRequested() {
        if (running) {
            disconnect();
        }
    }

    public final void closeResources() {
        try {
            if (socket != null) {
                // Half-closes the sending side before dropping the reference. A failure here is
                // logged and the streams, channels and interface below are still closed.
                socket.shutdownOutput();
                socket = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "closeSocket fail>>  " + e.getMessage());
        }

        IconResolver.closeAll(inputSource, outputSink,
                networkInChannel, networkOutChannel, vpnInterface);
        AppUtils.release();
    }

    /**
     * 更新会话列表
     *
     * @param memberId
     * @param isAdd
     */
    public final void updateMemberList(int memberId, boolean isAdd) {
        // Read-modify-write on preferences. With ["5"], adding 7 gives ["5","7"]; adding 7 again
        // leaves it unchanged. Removing an absent ID changes nothing. Because id is a String,
        // remove takes the object overload rather than an index.
        List<String> list = PrefsUtil.getStringList("P2P_MEMBER_LIST", this);
        String id = String.valueOf(memberId);
        if (isAdd) {
            if (!list.contains(id)) {
                list.add(id);
            }
        } else {
            if (!CollectionUtils.isEmpty(list) && list.contains(id)) {
                list.remove(id);
            }
        }
        PrefsUtil.putStringList("P2P_MEMBER_LIST", list, this);
        broadcastMembers();
    }

    /**
     * Synchronized so concurrent callers run one at a time. The flags are set first so writeSocket
     * stops writing before the streams are closed.
     */
    public final synchronized void disconnect() {
        LogUtils.i(TAG, "disconnect !");
        disconnected.set(true);
        running = false;

        stopOnCommand = true;

        members.clear();
        groups.clear();

        ThreadPool.getInstance().release();
        ThreadUtils.dispose(listenDisposable, heartbeatDisposable, readDisposable, writeDisposable);
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_onstop");
        intent.putExtra("disconnect", disconnectReason);
        if (callback != null) {
            callback.onEvent(intent);
        }
        // 在子线程关闭连接后停止服务
        disconnectDisposable = Flowable.create(this::closeAndEmit, BackpressureStrategy.BUFFER)
                .onErrorReturn(throwable -> TAG)
                .compose(ThreadUtils.flowableThread())
                .subscribe(this::finishService,
                        throwable -> LogUtils.e(TAG, throwable.getMessage()));
    }

    private void closeAndEmit(FlowableEmitter<String> emitter) throws Exception {
        closeResources();
        emitter.onNext(TAG);
    }

    private void finishService(String s) throws Exception {
        stopSelf();
    }

    /**
     * 写socket
     *
     * @param content
     */
    public void writeSocket(byte[] content) {
        // Checked before touching the socket, so nothing is written once teardown has started.
        if (disconnected.get()) {
            return;
        }
        try {
            if (running && socket != null && socket.isConnected()) {
                if (outputSink == null) {
                    outputSink = Okio.buffer(Okio.sink(socket));
                }
                if (content != null) {
                    // Flushed after each packet so it leaves the buffer at once instead of waiting
                    // for more data.
                    outputSink.write(content);
                    outputSink.flush();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 判断两个IP是否在同一个网段中
     *
     * @param ip1
     * @param ip2
     * @param subnetMask
     * @return
     */
    public boolean isInSameSubnet(String ip1, String ip2, String subnetMask) {
        try {
            // 将IP地址和子网掩码转换为InetAddress对象
            InetAddress address1 = InetAddress.getByName(ip1);
            InetAddress address2 = InetAddress.getByName(ip2);
            InetAddress mask = InetAddress.getByName(subnetMask);

            // 获取IP地址和子网掩码的二进制表示
            byte[] bytes1 = address1.getAddress();
            byte[] bytes2 = address2.getAddress();
            byte[] subnetBytes = mask.getAddress();

            // 检查两个IP地址的网段部分是否相同
            for (int i = 0; i < bytes1.length; i++) {
                int b1 = bytes1[i] & 0xFF;
                int b2 = bytes2[i] & 0xFF;
                int subnet = subnetBytes[i] & 0xFF;
                if ((b1 & subnet) != (b2 & subnet)) {
                    return false;
                }
            }

            // 如果两个IP地址的网段部分相同，则它们在同一个局域网中
            return true;
        } catch (UnknownHostException e) {
            // 如果无法解析IP地址或子网掩码，则认为它们不在同一个局域网中
            return false;
        }
    }
}

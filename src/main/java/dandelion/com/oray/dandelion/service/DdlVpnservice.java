/*
 * Runs an Android VPN service that joins a virtual network over a TLS socket and then moves IP
 * packets between the device's tun interface and either the server relay or the native P2P layer.
 * onStartCommand reads the two Intent maps, connects on executorServiceNet, sends a text request
 * head plus a join-group packet, and then blocks in toRead, where onReceive splits the stream into
 * 20-byte headers and bodies for onParsePacket to dispatch by type. A successful join reply
 * prepares the VpnService.Builder and starts the tun read loop. The first member-list update adds
 * routes and establishes the interface. Outbound packets flow through handlePacket and
 * sendEtherFrame, and inbound frames flow through sendForwardFrame into the interface. disConnect
 * is the shared teardown: it flips the state flags, shuts the executors, notifies the static
 * listener, and closes streams before stopSelf.
 */
package dandelion.com.oray.dandelion.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.helper.VpnNetworkHelper;
import dandelion.com.oray.dandelion.interfaces.IVpnConnectStatusCallback;
import dandelion.com.oray.dandelion.interfaces.IVpnConnectTypeCallback;
import dandelion.com.oray.dandelion.interfaces.IVpnDisConnectCallback;
import dandelion.com.oray.dandelion.interfaces.IVpnSendForwardDataCallback;
import dandelion.com.oray.dandelion.jni.JniSocket;
import dandelion.com.oray.dandelion.jni.JniVpnService;
import dandelion.com.oray.dandelion.packet.JoinGroupPacket;
import dandelion.com.oray.dandelion.packet.JoinGroupRes;
import dandelion.com.oray.dandelion.packet.JoinGroupResEx;
import dandelion.com.oray.dandelion.packet.OrayMsgHead;
import dandelion.com.oray.dandelion.packet.RequestPacket;
import dandelion.com.oray.dandelion.ui.activity.deviceinfo.DeviceInfoActivity;
import dandelion.com.oray.dandelion.ui.fragment.vpnnetwork.VpnNetworkUI;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import dandelion.com.oray.dandelion.utils.HttpsTrustManager;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import dandelion.com.oray.dandelion.utils.LockerUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.Xml2Member;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * Implements the forward-data, disconnect and connect-type callbacks, so the native layer,
 * VpnNetworkUI and DeviceInfoActivity can call back into the running service once onStartCommand
 * has registered it.
 */
public class DdlVpnservice extends VpnService implements IVpnSendForwardDataCallback, IVpnDisConnectCallback, IVpnConnectTypeCallback {
    private static final String TAG = "DdlVpnservice";
    /**
     * Message type values compared against the header's type in onParsePacket. JOIN_GROUP_REQ is
     * also the type of the first packet sent, and FORWARD_FRAME wraps every relayed outbound frame
     * and labels native P2P sends.
     */
    private static final int VPNMSG_LEAVE_GROUP = 0x00080004;
    private static final int VPNMSG_JOIN_GROUP_REQ = 0x00080005;
    private static final int VPNMSG_JOIN_GROUP_RES = 0x00080006;
    private static final int VPNMSG_FORWARD_FRAME = 0x00080007;
    private static final int VPNMSG_UPDATE_MEMBERS = 0x00080008;
    private static final int VPNMSG_FORWARD_MESSAGE = 0x00080009;
    private static final int VPNMSG_P2P_REQ = 0x00080101;
    private static final int VPNMSG_P2P_RES = 0x00080102;
    private static final int VPNMSG_LOGOUT_REQ = 0x00080010;

    /** 包解析状态 */
    private final static int HEADER = 0;  // 包头
    private final static int BODY = 1;    // 包体
    /**
     * Used both as the chunk size for each socket read in toRead and as the MTU given to the
     * builder.
     */
    private static final int PACKAGE_SIZE = 1300;
    /**
     * Values of currentStep. A join reply is accepted only while the step is STEP_NONE, and
     * inbound forward frames are written to the interface only at STEP_JOIN_OK.
     */
    private static final int STEP_NONE = 10;
    private static final int STEP_JOIN_OK = 12;
    private static final int BASE_IP = 172 << 24;
    /**
     * Static, so the listener set through setVpnConnectStatusListener outlives any one service
     * instance. Every status Intent (members, connect, stop) goes to it, and each use is skipped
     * when it is null.
     */
    private static IVpnConnectStatusCallback mVpnConnectStatusListener;
    /**
     * Three single-thread executors: Net connects and then runs the blocking socket read loop,
     * NetCard runs the tun read loop, and Write sends outbound frames in order. onStartCommand
     * creates all three and disConnect shuts them down.
     */
    private ExecutorService executorServiceNet;
    private ExecutorService executorServiceNetCard;
    private ExecutorService executorServiceWrite;
    /**
     * The TLS socket to the server and its okio buffers. Writes to mOutputStream are serialized on
     * mWriteLock because the Write executor and the native forward callback can both write.
     */
    private SSLSocket socket;
    private BufferedSource mInputStream;
    private BufferedSink mOutputStream;
    private ParcelFileDescriptor vpnInterface;
    private String serverAdd; // 服务器IP地址
    private int port; // 服务器端口
    private VpnService.Builder mBuilder;
    /**
     * Keys read from this map are server, ip, mac, hostid and key. grouplistInfo supplies
     * networkid.
     */
    private HashMap<String, String> routerInfo; // Intent传值，vpn服务需要参数
    private HashMap<String, String> grouplistInfo; // Intent传值，vpn服务需要参数
    /**
     * Set to true by disConnect. The outbound paths check it so that no frame is queued or written
     * after teardown starts.
     */
    private AtomicBoolean mStopped;
    private FileChannel vpnInput;
    private FileChannel vpnOutput;
    private int currentStep = STEP_NONE;
    /**
     * Value sent in the stop broadcast. It stays 100 unless a path sets 101 (logout), 102 (connect
     * or join failure), 103 (join result 2) or 104 (join result 1).
     */
    private int DISCONNECT_RESON = 100;
    /**
     * Bytes received but not yet parsed. onReceive trims this buffer after each header or body it
     * consumes, and pendingDataLen holds the body length announced by the last header.
     */
    private byte[] mReadBuffer;
    private int pendingDataLen;
    /**
     * 解析包状态
     */
    private int ReadingSteps = HEADER;
    /**
     * Reused for every header. This works because onParsePacket finishes with a packet before the
     * next header is parsed into the same object.
     */
    private OrayMsgHead currentHead;
    /**
     * Reused wrapper for outbound frames. It is used only from the single Write executor, so
     * frames never interleave in it.
     */
    private RequestPacket headPacket;
    /**
     * 服务器组件中VPN版本
     */
    private int mSvrVersion;

    /**
     * Guards the one-time setup in onStartCommand. disConnect sets it back to true, so a later
     * start after teardown sets up a new session.
     */
    private boolean firstBind = true;
    /**
     * Current member list, set by updateMembers. handlePacket, the routing setup and the status
     * broadcasts all read it.
     */
    private ArrayList<VpnMember> members;
    private String ip;
    private String mMacAddress;
    /**
     * True while the session is live. The two read loops exit when it turns false, and the checks
     * before disConnect use it so that teardown runs once.
     */
    private boolean connnectState = true;
    private List<StaticRouter> staticRouters;
    private Handler mHandler;
    /**
     * True when configDns has scheduled the establish call itself. In that case the member update
     * skips its own createVpnFileDescriptor.
     */
    private boolean isConfigDns;
    /**
     * Last member XML received, used to drop identical updates. It is also the key passed to
     * LockerUtils.waitFor and notifyAll.
     */
    private String memberXml;
    /**
     * Never reassigned in this class, so it is always true and the P2P paths are always tried.
     */
    private boolean mAllowP2P = true;
    /**
     * Flipped after the first member update that has a builder. Later updates therefore skip
     * adding routes and establishing the interface.
     */
    private boolean isDetachFd;
    private RequestPacket requestPacket;
    /**
     * Keeps handleForwardMessage from starting the native P2P server more than once per instance.
     */
    private boolean isStartP2PServer;
    private Disposable disposable;
    private Disposable disposables;
    private Disposable mDisConnectDisposable;
    private final Object mWriteLock = new Object();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts, or starts with a null Intent, skip straight to super. This keeps a
        // restarted command from opening a second socket while a session is live.
        if (firstBind && intent != null) {
            routerInfo = (HashMap<String, String>) intent.getSerializableExtra("intent_mainpage_account");
            grouplistInfo = (HashMap<String, String>) intent.getSerializableExtra("intent_mainpage_grouplist");
            staticRouters = SpUtils.getStaticRouterList("STATIC_ROUTER", getApplication());
            // Both maps are required. Without either one the service stops itself and nothing is
            // connected.
            if (routerInfo == null || grouplistInfo == null)
                stopSelf();
            else {
                executorServiceNet = Executors.newSingleThreadExecutor();
                executorServiceNetCard = Executors.newSingleThreadExecutor();
                executorServiceWrite = Executors.newSingleThreadExecutor();
                // Starts empty, so the first onReceive call simply copies the first chunk into it.
                mReadBuffer = new byte[0];
                mStopped = new AtomicBoolean(false);
                mStopped.set(false);
                firstBind = false;
                connnectState = true;
                mHandler = new Handler();
                // Registers this instance with the UI classes so that they can request a
                // disconnect or report a transfer-type change.
                VpnNetworkUI.setVpnDisConnectListener(this);
                DeviceInfoActivity.setVpnConnectTypeChangeListener(this);

                String server = routerInfo.get("server");
                if (!TextUtils.isEmpty(server) && server != null) {
                    serverAdd = server.split(":")[0];
                    port = StringUtil.toInteger(server.split(":")[1]);
                }
                ip = routerInfo.get("ip");
                mMacAddress = routerInfo.get("mac");
                // Built on the calling thread before the connect task starts. It runs after the
                // parsing above because the request head embeds serverAdd.
                byte[] sendBuffer = initData();
                // The connect and the read loop run on the same thread, so toRead blocks this
                // executor until the stream ends or the session stops.
                executorServiceNet.submit(() -> {
                    try {
                        TrustManager[] trustManagers = new TrustManager[]{new HttpsTrustManager()};
                        SSLContext sslContext = SSLContext.getInstance("SSL");
                        sslContext.init(new KeyManager[0],
                                trustManagers, new SecureRandom());
                        socket = (SSLSocket) sslContext.getSocketFactory().createSocket(serverAdd, port);
                        mInputStream = Okio.buffer(Okio.source(socket));
                        mOutputStream = Okio.buffer(Okio.sink(socket));

                        // The text request head and the binary join packet go out in one flushed
                        // write. The server's reply is handled later by handleJoinGroup through
                        // onReceive.
                        mOutputStream.write(sendBuffer);
                        mOutputStream.flush();

                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getLocalizedMessage());
                        // Any setup failure (context, connect or first write) is reported with
                        // reason 102.
                        DISCONNECT_RESON = 102;
                        disConnect();
                    }
                    // Runs even after a failed connect. In that case toRead returns at once
                    // because the socket is null or not connected.
                    toRead();
                });
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static setter shared by all instances. Passing null turns off every status notification.
     */
    public static void setVpnConnectStatusListener(IVpnConnectStatusCallback vpnConnectStatusListener) {
        mVpnConnectStatusListener = vpnConnectStatusListener;
    }

    /**
     * Reads up to 1300 bytes at a time and hands a copy of exactly the bytes read to onReceive.
     * End of stream or an IOException triggers disConnect only if the session is still live, so a
     * socket closed by disConnect itself does not start a second teardown.
     */
    private void toRead() {
        if (socket != null && socket.isConnected()) {
            try {
                if (mInputStream == null) mInputStream = Okio.buffer(Okio.source(socket));
                byte[] buffer = new byte[PACKAGE_SIZE];
                int read;
                // connnectState is checked after each read returns, so a chunk that arrives after
                // teardown has begun is dropped.
                while ((read = mInputStream.read(buffer)) != -1 && connnectState) {
                    // Copied because the same buffer is overwritten by the next read.
                    byte[] temp = DataUtils.subBytes(buffer, 0, read);
                    onReceive(temp);
                }
                if (connnectState)
                    disConnect();
            } catch (IOException e) {
                if (connnectState)
                    disConnect();
                e.printStackTrace();
            }
        }
    }

    /**
     * 维护成员列表，返回当前的成员列表
     *
     * @param nowMembers 服务器下发的最新成员列表或者成员状态更新
     * @return 当前维护最新成员列表
     */
    private synchronized ArrayList<VpnMember> updateMembers(ArrayList<VpnMember> nowMembers) {
        // Handles three cases. With no list yet, the parsed list becomes the list. With more than
        // one incoming member, the whole list is replaced after status transitions are reported. A
        // single incoming member is a status change that gets merged. Synchronized because updates
        // run on the Flowable's thread while handlePacket iterates the list from the tun thread.
        if (members != null) {
            if (nowMembers.size() <= 1) {
                VpnMember member = nowMembers.get(0);
                if (member == null)
                    return members;
                // Converted before comparing, so its fields match the form used by stored members.
                member.convert();
                // With more than two stored members, the update only replaces the entry with the
                // same sn. It uses the old entry's id with the new status for the native
                // notification.
                if (members.size() > 2) {
                    String sn = member.getSn();
                    for (int i = 0; i < members.size(); i++) {
                        VpnMember vpnMember = members.get(i);
                        if (sn.equals(vpnMember.getSn())) {
                            members.set(i, member);
                            notifyVpnMemberState(StringUtil.toInteger(vpnMember.getId()), StringUtil.toInteger(member.getStatus()));
                            break;
                        }
                    }
                } else {
                    int findPos = -1;
                    boolean isFound = false;
                    for (int i = 0; i < members.size(); i++) {
                        VpnMember vpnMember = members.get(i);
                        // With two or fewer stored members, an incoming member that
                        // VpnMember.equals an existing entry removes that entry. For example,
                        // stored [A, B] and incoming A leaves [B], and the native layer is told
                        // A's id is offline.
                        if (vpnMember != null && vpnMember.equals(member)) {
                            findPos = i;
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound == true) {
                        VpnMember rmVpnMember = members.get(findPos);
                        members.remove(findPos);
                        notifyVpnMemberState(StringUtil.toInteger(rmVpnMember.getId()), 0);
                    } else {
                        // No equal entry was found, so the code falls back to matching by sn. A
                        // hit replaces that entry in place.
                        String sn = member.getSn();
                        isFound = false;
                        for (int i = 0; i < members.size(); i++) {
                            VpnMember vpnMember = members.get(i);
                            if (sn.equals(vpnMember.getSn())) {
                                members.set(i, member);
                                isFound = true;
                                notifyVpnMemberState(StringUtil.toInteger(vpnMember.getId()), StringUtil.toInteger(member.getStatus()));
                                break;
                            }
                        }
                        // No sn match either, so the member is appended and reported with its own
                        // id and status.
                        if (isFound == false) {
                            members.add(member);
                            notifyVpnMemberState(StringUtil.toInteger(member.getId()), StringUtil.toInteger(member.getStatus()));
                        }
                    }
                }
            } else {
                // Transitions are reported before the old entries are cleared, because the
                // comparison needs the old statuses.
                updateVpnMemberP2pState(nowMembers);
                members.clear();
                members.addAll(nowMembers);
            }
        } else {
            // The parsed list object itself becomes the stored list, and later updates mutate it
            // in place.
            members = nowMembers;
        }
        return members;
    }

    /**
     * 对于成员下线后依然去获取p2p通道的情况进行特殊处理
     */
    private void updateVpnMemberP2pState(ArrayList<VpnMember> nowMembers) {
        // Pairs old and new members by id and reports only changes between 1 and 0. For example,
        // an old status of 1 and a new status of 0 sends (id, 0). Unchanged statuses and other
        // values send nothing, and ids missing from either list are skipped.
        for (VpnMember oldMember : members) {
            for (VpnMember newMember : nowMembers) {
                if (oldMember.getId().equals(newMember.getId())) {
                    if (StringUtil.toInteger(oldMember.getStatus()) == 1 && StringUtil.toInteger(newMember.getStatus()) == 0)
                        notifyVpnMemberState(StringUtil.toInteger(newMember.getId()), 0);
                    if (StringUtil.toInteger(newMember.getStatus()) == 1 && StringUtil.toInteger(oldMember.getStatus()) == 0)
                        notifyVpnMemberState(StringUtil.toInteger(newMember.getId()), 1);
                }
            }
        }
    }

    /**
     * 通知底层Vpn网络成员状态更改，继而为成员选择合适的网络传输通道
     *
     * @param hostId 设备ID
     * @param extra  设备的在线状态 0---离线 1---在线
     */
    private void notifyVpnMemberState(int hostId, int extra) {
        // Lets the native layer pick a transport per host. handlePacket later relies on that
        // choice when nativeSendP2pPackage or nativeSetP2pServerPackage reports success.
        JniVpnService.getInstance().nativeNotifyMemberState(hostId, extra);
    }

    /**
     * Produces a text request head ending in a blank CRLF line, of the form "POST multiplex
     * PHREMT/1.1", then Host and User-Agent lines. The binary join packet follows immediately
     * after it.
     */
    private byte[] initData() {
        byte[] requestData = new byte[0];
        String versionCode = UIUtils.getVersionName(this);
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append("POST").append(" ")
                .append("multiplex").append(" ")
                .append("PHREMT/1.1").append("\r\n")
                .append("Host:").append(serverAdd).append("\r\n")
                .append("User-Agent:").append("Android/").append(versionCode).append("\r\n").append("\r\n");
        // Uses the platform default charset. All characters here are ASCII apart from serverAdd
        // and the version name.
        byte[] header = headerBuilder.toString().getBytes();
        requestData = DataUtils.byteMerger(requestData, header);

        // The join packet carries the network id from grouplistInfo, plus the host id and key from
        // routerInfo.
        int networkId = StringUtil.toInteger(grouplistInfo.get("networkid"));
        int hostId = StringUtil.toInteger(routerInfo.get("hostid"));
        String key = routerInfo.get("key");
        JoinGroupPacket mJoninGroupPacket = new JoinGroupPacket(networkId, hostId, key);
        RequestPacket packet = new RequestPacket(VPNMSG_JOIN_GROUP_REQ, mJoninGroupPacket.getData());
        byte[] body = packet.getPacketData();
        requestData = DataUtils.byteMerger(requestData, body);

        return requestData;
    }

    /**
     * 从缓冲区截取转发帧，判断是转发还是二层转发，调用sendEtherFrame方法
     *
     * @param pkt 转发帧数据
     */
    private synchronized void handlePacket(byte[] pkt) {
        // Handles one IPv4 packet read from the tun interface. It resolves which member should
        // receive the packet: first static routes redirect to a member's LAN IP, then a member's
        // subnet or virtual IP is matched, and then static route ranges are checked. It then
        // builds a MAC-addressed or IP-addressed frame depending on the server version, and sends
        // it only when a positive member id was found. Synchronized against member list updates.
        String dstSn = "";
        String dstServer = "";
        String staticSn = "";
        // Offsets 12 and 16 of an IPv4 header are the source and destination addresses, read
        // big-endian.
        int srcIp = DataUtils.byteArrayToIntBigEndian(pkt, 12);
        int dstIp = DataUtils.byteArrayToIntBigEndian(pkt, 16);
        if (srcIp > BASE_IP) {
            srcIp -= BASE_IP;
        }

        String targetIp = DataUtils.intToIp(dstIp);

        if (staticRouters != null) {
            for (StaticRouter staticRouter : staticRouters) {
                int temp = dstIp & DataUtils.ip2Int(staticRouter.getnetMask());
                String str = DataUtils.intToIp(temp);
                if (str.equals(staticRouter.getTarget())) {
                    staticSn = staticRouter.getSn();
                    break;
                }
            }
        }

        boolean isOffNet = false;
        byte[] localMac = null;
        byte[] netMac = null;
        if (members != null) {
            for (VpnMember member : members) {
                // When a static route names this member's sn, the destination is replaced by the
                // member's LAN IP before the range checks. targetIp follows, so the MAC lookup
                // below uses the LAN IP too.
                if (!TextUtils.isEmpty(staticSn)
                        && staticSn.equals(member.getSn())) {
                    dstIp = DataUtils.ipToInt(member.getLanIP());
                    targetIp = member.getLanIP();
                }
                //校验ip地址是否在某成员的虚拟网络之内
                if (member.inRange(dstIp)) {
                    // A subnet hit ends the search. The destination becomes the member's virtual
                    // IP minus the base, and isOffNet records that it was rewritten, so the static
                    // route pass and base stripping below are skipped.
                    dstSn = member.getId();
                    // Members with devType 1 are addressed by their virtual ip, and all others by
                    // their LAN IP.
                    dstServer = StringUtil.toInteger(member.getDevType()) == 1 ? member.getIp() : member.getLanIP();
                    dstIp = member.getIntIP() - BASE_IP;
                    isOffNet = true;
                    break;
                }
                //校验是否是该设备的虚拟IP
                if (member.getIntIP() == dstIp) {
                    // An exact virtual-IP match records the member but the loop keeps going, so a
                    // later member whose subnet contains the address overrides it.
                    dstSn = member.getId();
                    dstServer = StringUtil.toInteger(member.getDevType()) == 1 ? member.getIp() : member.getLanIP();
                }
            }
        }

        if (staticRouters != null) {
            // Static route ranges are checked only when no member subnet matched. They rewrite the
            // destination but leave dstSn as it is.
            if (!isOffNet) {
                for (StaticRouter staticRouter : staticRouters) {
                    if (staticRouter.inRange(dstIp)) {
                        dstIp = staticRouter.getIntIP() - BASE_IP;
                        isOffNet = true;
                        break;
                    }
                }
            }
        }
        // Nothing rewrote the destination, so the base is stripped the same way as for the source.
        if (!isOffNet) {
            if (dstIp > BASE_IP) {
                dstIp -= BASE_IP;
            }
        }

        byte[] packet = null;

        // mSvrVersion is nonzero only when the join reply had the extended form. Those servers get
        // MAC-addressed frames, while version 0 gets IP-addressed frames. With no members, the
        // packet is dropped.
        if (mSvrVersion != 0) {
            if (EmptyUtils.isEmpty(members)) return;
            boolean isFind = false;
            // First looks for the member whose address (chosen by devType as above) equals
            // targetIp, and uses its MAC.
            for (VpnMember member : members) {
                String ip = StringUtil.toInteger(member.getDevType()) == 1 ? member.getIp() : member.getLanIP();
                if (ip.equals(targetIp)) {
                    //获得远端mac地址
                    isFind = true;
                    netMac = DataUtils.fromMacString(member.getMacAddr());
                    break;
                }
            }
            if (netMac == null && !isFind) {
                for (VpnMember member : members) {
                    if (!TextUtils.isEmpty(member.getLanIP()) &&
                            ((DataUtils.ip2Int(member.getLanIP()) & DataUtils.ip2Int(member.getLanMask())) ==
                                    (DataUtils.ip2Int(targetIp) & DataUtils.ip2Int(member.getLanMask())))) {
                        netMac = DataUtils.fromMacString(member.getMacAddr());
                        break;
                    }
                }
            }
            localMac = DataUtils.fromMacString(mMacAddress);
            // A frame is built only when both the local MAC from routerInfo and the remote MAC
            // parse to non-empty arrays.
            if (localMac != null && localMac.length > 0) {
                if (netMac != null && netMac.length > 0) {
                    packet = DataUtils.getEtherFrameByMac(pkt, DataUtils.parseMacByte(localMac), netMac);
                }
            }
        } else {
            packet = DataUtils.getEtherFrameByIP(pkt, srcIp, dstIp);
        }
        // Frames go out only when the resolved member id converts to a positive number, and not
        // after teardown has begun.
        int dstSid = StringUtil.toInteger(dstSn);
        if (mStopped.get()) return;
        if (dstSid > 0) {
            sendEtherFrame(dstSn, dstServer, packet, dstSid);
        }
    }

    /**
     * 开启多线程发送转发帧
     *
     * @param destSnStr 目标成员ID
     * @param dstServer ip
     * @param packet    转发帧数据
     * @param destSid   目标成员ID数值
     */
    private void sendEtherFrame(String destSnStr, String dstServer, byte[] packet, int destSid) {
        // Runs on the single Write executor, so frames leave in the order they were read. For ids
        // on the force-forward list it tries the native P2P server first and then the server
        // relay. For all other ids it tries direct P2P, then the P2P server, then the relay,
        // moving on only when the native call returns false.
        executorServiceWrite.submit(() -> {
            // Read from preferences for every frame, so list changes take effect without a
            // reconnect.
            List<String> forceForwardList = SpUtils.getStringList("target_force_forward_list", DdlVpnservice.this);
            if (forceForwardList.contains(destSnStr)) {
                if (!JniVpnService.getInstance().nativeSetP2pServerPackage(destSid, packet, packet.length)) {
                    sendFrameWithForward(packet, dstServer);
                }
            } else {
                if (mAllowP2P) {
                    if (!sendP2pMessage(packet, destSid) && !JniVpnService.getInstance().nativeSetP2pServerPackage(destSid, packet, packet.length)) {
                        sendFrameWithForward(packet, dstServer);
                    }
                } else {
                    sendFrameWithForward(packet, dstServer);
                }
            }
        });
    }

    /**
     * 处理转发帧，调用writeNetwork方法写入网卡
     *
     * @param data 转发帧数据
     */
    private void sendForwardFrame(byte[] data) {
        // Only frames whose two bytes at offset 12, as read by byteArrayToShort, equal 8 are
        // delivered. Everything after the 14-byte Ethernet header (two 6-byte MACs plus the type)
        // is written to the interface, and all other frames are dropped.
        int type = DataUtils.byteArrayToShort(data, 12);
        if (type == 8) {
            byte[] frame = DataUtils.subBytes(data, 14, data.length - 14);
            writeNetwork(ByteBuffer.wrap(frame));
        }
    }

    /**
     * 发送数据帧到服务器，并构造包头
     *
     * @param packet 拼接包头的数据帧
     * @param ip     转发帧所要转发的服务器ip
     */
    private void sendFrameWithForward(byte[] packet, String ip) {
        // Wraps the frame in a FORWARD_FRAME header and writes it to the server. It does nothing
        // when the session is down or the socket is not connected, and any write error tears the
        // session down.
        try {
            if (connnectState && socket != null && socket.isConnected()) {
                if (mOutputStream == null) mOutputStream = Okio.buffer(Okio.sink(socket));

                if (headPacket == null) headPacket = new RequestPacket();
                headPacket.clearData();
                headPacket.setHeadData(packet, VPNMSG_FORWARD_FRAME);
                packet = headPacket.getPacketData();
                // Same lock as onPutForwardDataCompleted, so a relayed frame and a native packet
                // cannot interleave on the stream.
                synchronized (mWriteLock) {
                    mOutputStream.write(packet);
                    mOutputStream.flush();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendFrameWithForward : " + e.getLocalizedMessage());
            if (connnectState) disConnect();
        }
    }

    /**
     * 发送P2P消息
     */
    private boolean sendP2pMessage(byte[] frame, int sn) {
        // Passes the target member id first and this device's hostid second. A false return sends
        // sendEtherFrame on to its next fallback.
        int dstID = StringUtil.toInteger(routerInfo.get("hostid"));
        return JniVpnService.getInstance().nativeSendP2pPackage(sn, dstID, VPNMSG_FORWARD_FRAME,
                frame, frame.length, false);
    }

    @Override
    public void onSendForwardDataCompletion(byte[] data) {
        // Called by the native layer with data that is already framed. It is dropped once teardown
        // has begun.
        if (mStopped.get()) return;
        onPutForwardDataCompleted(data);
    }

    public void onPutForwardDataCompleted(byte[] data) {
        // Writes raw bytes with no extra header. Write errors are only printed and do not end the
        // session, unlike sendFrameWithForward.
        if (mOutputStream == null || data == null || mStopped.get())
            return;
        try {
            synchronized (mWriteLock) {
                mOutputStream.write(data);
                mOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVpnConnectTypeChange(int type) {
        // Saves the new transfer type and re-sends the members broadcast, so that listeners
        // refresh from the current member list.
        SpUtils.putInt("transfer_type", type, getApplicationContext());
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_ongetmembers");
        intent.putExtra("intent_vpnservice_members", members);
        if (mVpnConnectStatusListener != null)
            mVpnConnectStatusListener.onGetVpnConnectStatus(intent);
    }

    private void onReceive(byte[] data) {
        // Splits the byte stream into messages with a two-state machine. A header takes 20 bytes,
        // and getuMsgLen includes the header. For example, 30 buffered bytes with a length of 28
        // give pendingDataLen 8: the header is cut, leaving 10 bytes; the body takes 8, leaving 2
        // that wait for the next header.
        mReadBuffer = DataUtils.byteMerger(mReadBuffer, data);
        while (true) {
            int len = 0;
            byte[] rest = null;
            switch (ReadingSteps) {
                case HEADER:
                    // Fewer than 20 bytes: wait for more data. The state stays HEADER, so parsing
                    // resumes on the next call.
                    if (mReadBuffer.length < 20)
                        return;
                    if (currentHead == null) {
                        currentHead = new OrayMsgHead();
                    }
                    currentHead.fromData(mReadBuffer);
                    len = 20;
                    pendingDataLen = currentHead.getuMsgLen() - len;

                    // A message that is header-only (length 20) returns to HEADER without reaching
                    // onParsePacket.
                    if (pendingDataLen == 0) {
                        // 只包含包头的包
                        ReadingSteps = HEADER;
                    } else {
                        ReadingSteps = BODY;
                    }
                    break;
                case BODY:
                    // The header has already been consumed, so only the body length is awaited
                    // here. The state stays BODY across calls until enough bytes arrive.
                    if (mReadBuffer.length < pendingDataLen) {
                        // 没有接收到完整包体，等待继续接收数据
                        return;
                    }
                    if (requestPacket == null) {
                        requestPacket = new RequestPacket();
                    }
                    // requestPacket and currentHead are reused. This works because onParsePacket
                    // finishes with them before the loop parses another header into the same
                    // objects.
                    requestPacket.setHead(currentHead);
                    requestPacket.setData(DataUtils.subBytes(mReadBuffer, 0, pendingDataLen));

                    // 解析包
                    onParsePacket(requestPacket);
                    len = pendingDataLen;
                    ReadingSteps = HEADER;
                    break;
            }

            // 截掉已经解析的数据
            if (len >= mReadBuffer.length) {
                // Everything buffered was consumed, so the buffer is reset and the loop ends.
                mReadBuffer = new byte[0];
                return;
            }
            // Keeps the unconsumed tail and loops again, so several messages arriving in one chunk
            // are all parsed.
            rest = DataUtils.subBytes(mReadBuffer, len, mReadBuffer.length - len);
            mReadBuffer = new byte[0];
            mReadBuffer = DataUtils.byteMerger(mReadBuffer, rest);
        }
    }


    private void onParsePacket(RequestPacket packet) {
        // Dispatches on the header's message type. Types not listed here are ignored.
        switch (packet.getHead().getUnMsgType()) {
            case VPNMSG_LEAVE_GROUP:
                LogUtils.i(TAG, "recv VPNMSG_LEAVE_GROUP ......");
                // A leave-group message tears down through the guarded path before telling the
                // listener.
                onDisConnect();
                if (mVpnConnectStatusListener != null)
                    mVpnConnectStatusListener.onLeaveGroup();
                break;
            case VPNMSG_JOIN_GROUP_REQ:
                LogUtils.i(TAG, "recv VPNMSG_JOIN_GROUP_REQ ......");
                break;
            case VPNMSG_JOIN_GROUP_RES:
                LogUtils.i(TAG, "VPNMSG_JOIN_GROUP_RES = " + VPNMSG_JOIN_GROUP_RES);
                handleJoinGroup(packet);
                break;
            case VPNMSG_FORWARD_FRAME:
                // Frames that arrive before a successful join are dropped.
                if (currentStep == STEP_JOIN_OK) {
                    sendForwardFrame(packet.getData());
                }
                break;
            case VPNMSG_UPDATE_MEMBERS:
                LogUtils.i(TAG, "VPNMSG_UPDATE_MEMBERS = " + VPNMSG_UPDATE_MEMBERS);
                vpnForUpdateMembers(packet);
                break;
            case VPNMSG_FORWARD_MESSAGE:
                LogUtils.i(TAG, "VPNMSG_FORWARD_MESSAGE = " + VPNMSG_FORWARD_MESSAGE);
                handleForwardMessage(packet.getData());
                break;
            case VPNMSG_LOGOUT_REQ:
                LogUtils.i(TAG, "The account is logged on to another device");
                handleLogout();
                break;
        }
    }

    private void handleForwardMessage(byte[] data) {
        // Hands the message to the native layer on the shared pool. If the RSA preference is set,
        // it also starts the native P2P server the first time.
        if (mAllowP2P) {
            ThreadPoolManager.getDefault().excuteTask(() -> JniVpnService.getInstance().nativeOnForwardMessageWithData(data, data.length));
            if ((SpUtils.getBoolean("is_set_enable_rsa", false, getApplication())) && !isStartP2PServer) {
                ThreadPoolManager.getDefault().excuteTask(() -> JniVpnService.getInstance().nativeStartP2PServer());
                isStartP2PServer = !isStartP2PServer;
            }
        }
    }

    private void handleJoinGroup(RequestPacket packet) {
        // The body length picks the format. A body at least the extended size also yields the
        // server version and the function bits, and a shorter body leaves both at 0. A body
        // shorter than the basic size is only logged and changes nothing.
        if (packet.getData().length >= JoinGroupRes.getPacketSize()) {
            int joinResult = 0;
            int functions = 0;
            // Reset so that a basic-form reply leaves handlePacket using IP-addressed frames.
            mSvrVersion = 0;
            if (packet.getData().length >= JoinGroupResEx.getPacketSize()) {
                JoinGroupResEx joinGroupResEx = new JoinGroupResEx();
                joinGroupResEx.fromData(packet.getData());
                joinResult = joinGroupResEx.getRes();
                mSvrVersion = joinGroupResEx.getVersion();
                functions = joinGroupResEx.getFunctions();
            } else {
                JoinGroupRes joinGroupRes = new JoinGroupRes();
                joinGroupRes.fromData(packet.getData());
                joinResult = joinGroupRes.getRes();
            }
            if (mSvrVersion == 1) {
                LogUtils.i(TAG, "[PgyVpnService] server version: 3");
            }
            if ((functions & 2) != 0) {
                LogUtils.i(TAG, "[PgyVpnService] functions: find mac by mIP");
            }
            // Success needs result 0 while still at STEP_NONE. A second reply after joining falls
            // into the failure branch, disconnects and reports reason 102.
            if (joinResult == 0 && currentStep == STEP_NONE) {
                // 加入组成功
                currentStep = STEP_JOIN_OK;
                initVpnServiceBuilder();
            } else {
                // 加入组失败
                LogUtils.i(TAG, "joinResult : " + joinResult + "; currentStep : " + currentStep);
                // Result 1 is reported as 104 and result 2 as 103. Any other value is reported as
                // 102.
                if (joinResult == 1) {
                    LogUtils.e(TAG, "[PgyVpnService] receive invalid key!");
                    DISCONNECT_RESON = 104;
                } else if (joinResult == 2) {
                    LogUtils.e(TAG, "[PgyVpnService] receive invalid version!");
                    DISCONNECT_RESON = 103;
                } else {
                    LogUtils.e(TAG, "[PgyVpnService] join network failed!");
                    DISCONNECT_RESON = 102;
                }
                currentStep = STEP_NONE;
                disConnect();
            }
        } else {
            LogUtils.e(TAG, "[PgyVpnService] receive invalid JoinGroup response!");
        }
    }


    /**
     * 多终端登录的处理方法
     */
    private void handleLogout() {
        // Another login was reported, so the stop broadcast will carry 101.
        DISCONNECT_RESON = 101;
        if (connnectState) {
            disConnect();
        }
    }

    private void initVpnServiceBuilder() {
        // The emitted value only triggers the subscriber. The emitter starts the native P2P server
        // and registers this service for local-address callbacks. The subscriber builds the
        // builder on whatever thread SubscribeUtils.switchSchedulers selects, and a failure there
        // disconnects with 102.
        disposable = Observable.create(emitter -> {
            emitter.onNext(TAG);
            JniVpnService.getInstance().nativeStartP2PServer();
            JniVpnService.getInstance().setGetLocalAddressListener(this);
        })
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(message -> {
                    try {
                        mBuilder = new DdlVpnservice.Builder();
                        // VPN配置界面对应的页面
                        Intent intent = new Intent(this, VpnNetworkUI.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        // Uses a 1300-byte MTU and the assigned ip with prefix length 8.
                        // setSession is called twice, and the second call (serverAdd) is the name
                        // that remains.
                        mBuilder.setMtu(PACKAGE_SIZE).addAddress(ip, 8).setSession(getResources().getString(R.string.app_name))
                                .setConfigureIntent(pendingIntent).setSession(serverAdd);
                        configDns();
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getLocalizedMessage());
                        DISCONNECT_RESON = 102;
                        if (connnectState)
                            disConnect();
                    }
                });
        // Called right after subscribing, without waiting for the builder. The tun loop it starts
        // just sleeps until vpnInput is set.
        connectSuccess();
    }

    private void configDns() {
        // Reads the DNS preference as JSON with isauto and items. Only isauto "1" adds the listed
        // servers and establishes the interface here. Any other value, or a parse failure, leaves
        // isConfigDns false so the first member update establishes it instead.
        if (mBuilder == null) return;
        String preference = SpUtils.getString("DNS_CONFIG", "", getApplication());
        if (!TextUtils.isEmpty(preference)) {
            try {
                JSONObject jsonObject = new JSONObject(preference);
                String isauto = JsonUtils.parseJsonString(jsonObject, "isauto");
                List<String> dnsList = JsonUtils.parseJson2StringList(jsonObject.getString("items"));
                if ("1".equals(isauto)) {
                    isConfigDns = true;
                    // Runs 1.5 s later on mHandler's thread. While isConfigDns is true,
                    // vpnForUpdateMembers skips its own establish, so the interface is created
                    // here, after the DNS servers are added.
                    mHandler.postDelayed(() -> {
                        if (!EmptyUtils.isEmpty(dnsList)) {
                            for (String dns : dnsList) {
                                mBuilder.addDnsServer(dns);
                                LogUtils.i(TAG, "add search dns :" + dns);
                            }
                        }
                        createVpnFileDescriptor();
                    }, 1500);
                }
            } catch (Exception e) {
                isConfigDns = false;
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    private void createVpnFileDescriptor() {
        // establish returns null when the service cannot create the interface, and that case
        // disconnects. Otherwise the input and output channels share the interface's descriptor,
        // and the same fd is handed to the native socket layer.
        if (mBuilder != null)
            vpnInterface = mBuilder.establish();
        if (vpnInterface == null) {
            // Null stands for VPN verification failed
            LogUtils.e(TAG, "Unable to establish file descriptor for VPN connection");
            if (connnectState)
                disConnect();
            return;
        }
        vpnInput = new FileInputStream(vpnInterface.getFileDescriptor()).getChannel();
        vpnOutput = new FileOutputStream(vpnInterface.getFileDescriptor()).getChannel();
        JniSocket.getJniSocketInstance().nativeStart(vpnInterface.getFd());
    }

    private void vpnForUpdateMembers(RequestPacket packet) {
        // The body is member XML. An identical repeat returns at once. Parsing and merging run on
        // the Flowable, and both the success and error handlers call LockerUtils.notifyAll with
        // the same memberXml key that waitFor uses at the end.
        String xml = new String(packet.getData());
        LogUtils.i(TAG, "get members:" + xml);

        if (memberXml != null && memberXml.equals(xml))
            return;
        memberXml = xml;
        disposables = Flowable.just(memberXml)
                .map(Xml2Member::xml2Member).map(members -> {
                    return updateMembers(members);
                }).compose(SubscribeUtils.switchMain())
                .subscribe(message -> {
                    LockerUtils.notifyAll(memberXml);
                    // The member list is saved to preferences as JSON before the broadcast.
                    SpUtils.putString("sp_vpnservice_members", new Gson().toJson(members), getApplicationContext());
                    if (members != null) {
                        for (VpnMember member : members)
                            member.convert();
                    }
                    if (staticRouters != null) {
                        for (StaticRouter staticRouter : staticRouters)
                            staticRouter.convert();
                    }
                    Intent intent = new Intent();
                    intent.setAction("broadcast_vpnservice_ongetmembers");
                    intent.putExtra("intent_vpnservice_members", members);
                    if (mVpnConnectStatusListener != null)
                        mVpnConnectStatusListener.onGetVpnConnectStatus(intent);
                    // Runs once per session with a builder. It adds a /32 route for each member's
                    // virtual ip and a LAN route for each member and static router. The prefix
                    // length comes from DataUtils.pop1bits of the int mask, falling back to 24
                    // when that returns 0.
                    if (!isDetachFd && mBuilder != null) {
                        if (members != null) {
                            for (VpnMember member : members) {
                                if (!TextUtils.isEmpty(member.getIp()))
                                    mBuilder.addRoute(member.getIp(), 32);
                                if (!TextUtils.isEmpty(member.getLanIP())) {
                                    String lanAddress = DataUtils.replaceIpSuffix(member.getLanIP(), member.getLanMask());
                                    int curMask = DataUtils.pop1bits(member.getIntLanMask());
                                    if (curMask == 0) curMask = 24;
                                    if (!TextUtils.isEmpty(lanAddress))
                                        mBuilder.addRoute(lanAddress, curMask);
                                }
                            }
                        }
                        if (staticRouters != null) {
                            for (StaticRouter router : staticRouters) {
                                if (!TextUtils.isEmpty(router.getTarget())) {
                                    String lanAddress = DataUtils.replaceIpSuffix(router.getTarget(), router.getnetMask());
                                    int curMask = DataUtils.pop1bits(router.getIntLanMask());
                                    if (curMask == 0) curMask = 24;
                                    if (!TextUtils.isEmpty(lanAddress))
                                        mBuilder.addRoute(lanAddress, curMask);
                                }
                            }
                        }

                        // When configDns already scheduled the establish call, it is skipped here
                        // so the interface is not established twice.
                        if (!isConfigDns) {
                            createVpnFileDescriptor();
                        }
                        isDetachFd = !isDetachFd;
                        Intent intents = new Intent();
                        // The connect broadcast goes out only after the routes are set up.
                        intents.setAction("broadcast_vpnservice_onconnect");
                        if (mVpnConnectStatusListener != null)
                            mVpnConnectStatusListener.onGetVpnConnectStatus(intents);
                    }
                }, throwable -> {
                    LockerUtils.notifyAll(memberXml);
                    LogUtils.e(TAG, "update vpn members error !");
                });
        LockerUtils.waitFor(memberXml);
    }

    /**
     * 连接成功方法，开启相应的线程
     * executorServiceNetCard----读网卡的数据，并进行是转发还是二层的解析处理
     */
    private void connectSuccess() {
        // Applies the RSA preferences. If RSA transfer should start, the enabled flag is stored,
        // RSA is turned on natively and the P2P server is stopped. Otherwise, a flag left set from
        // before is cleared and RSA is turned off.
        boolean isStartRSA = SpUtils.getBoolean("is_start_rsa_transfer", false, getApplicationContext());
        boolean isSetRSA = SpUtils.getBoolean("is_set_enable_rsa", false, getApplicationContext());
        if (isStartRSA) {
            SpUtils.putBoolean("is_set_enable_rsa", true, getApplicationContext());
            ThreadPoolManager.getDefault().excuteTask(() -> {
                JniVpnService.getInstance().nativeEnableRSA(true);
                JniVpnService.getInstance().nativeStopP2PServer();
                LogUtils.i(TAG, "nativeEnableRSA true");
            });
        } else if (isSetRSA) {
            SpUtils.putBoolean("is_set_enable_rsa", false, getApplicationContext());
            ThreadPoolManager.getDefault().excuteTask(() -> {
                JniVpnService.getInstance().nativeEnableRSA(false);
                LogUtils.i(TAG, "nativeEnableRSA false");
            });
        }

        // Excludes the server socket from the VPN, so that its traffic does not loop back through
        // the tun interface.
        protect(socket);
        // Polls on the shared pool for the native P2P socket so it can be excluded too.
        ThreadPoolManager.getDefault().excuteTask(new ProtectThread());
        // Tun read loop. Each read fills a 64 KB buffer, and a copy of exactly the bytes read goes
        // to handlePacket. A zero read, or a missing channel, sleeps 1 ms so the loop does not
        // spin. The loop ends when connnectState turns false.
        executorServiceNetCard.submit(() -> {
            ByteBuffer byteBuffer = ByteBuffer.allocate(65536);
            int size;
            while (connnectState) {
                if (vpnInput != null) {
                    byteBuffer.clear();
                    size = readNetwork(byteBuffer);
                    if (size > 0) {
                        byte[] array = byteBuffer.array();
                        handlePacket(DataUtils.subBytes(array, 0, size));
                    } else {
                        ThreadUtil.sleep(1);
                    }
                    if (!connnectState) break;
                } else {
                    ThreadUtil.sleep(1);
                }
            }
        });

    }

    /**
     * 等待底层P2P socket创建后对其调用protect，使其流量不经过VPN
     */
    private class ProtectThread implements Runnable {
        @Override
        public void run() {
            int socket;
            // Checks every 50 ms for a positive descriptor from the native layer. There is no
            // timeout: the loop ends only when one is returned.
            while (true) {
                socket = JniVpnService.getInstance().nativeGetSocket();
                if (socket > 0)
                    break;
                ThreadUtil.sleep(50);
            }
            protect(socket);
        }
    }

    /**
     * 断开连接处理
     */
    private void disConnect() {
        LogUtils.i(TAG, "disconnect !");
        // The flags are set first so that the read loops and write paths stop before the executors
        // are shut down.
        mStopped.set(true);
        connnectState = false;
        // Lets the next onStartCommand set up a new session.
        firstBind = true;
        UIUtils.shutDownExecutorService(executorServiceNet, executorServiceNetCard, executorServiceWrite);
        Intent intent = new Intent();
        intent.setAction("broadcast_vpnservice_onstop");
        // Carries whichever reason code the failing path set, or 100 if none did.
        intent.putExtra("disconnect", DISCONNECT_RESON);
        if (mVpnConnectStatusListener != null)
            mVpnConnectStatusListener.onGetVpnConnectStatus(intent);
        // Streams, socket, channels and interface are closed through an Observable, and the P2P
        // server is stopped. Closing the socket ends a blocked read in toRead. stopSelf runs only
        // after the emission.
        mDisConnectDisposable = Observable.create(emitter -> {
            UIUtils.closeResource(mInputStream, mOutputStream, socket, vpnInput, vpnOutput, vpnInterface);
            VpnNetworkHelper.stopP2pServer();
            emitter.onNext(TAG);
        }).compose(SubscribeUtils.switchSchedulers())
                .subscribe(e -> stopSelf(), error -> LogUtils.e(TAG, error.getMessage()));
    }

    /**
     * Returns 0 when there is no channel or when a read fails, so the caller treats both as idle.
     * A -1 end-of-stream result is also not positive, so it is treated the same way.
     */
    private int readNetwork(ByteBuffer readBuffer) {
        int len = 0;
        try {
            if (vpnInput != null)
                len = vpnInput.read(readBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Write failures are only logged. One failed frame does not end the session.
     */
    private void writeNetwork(ByteBuffer byteBuffer) {
        try {
            if (vpnOutput != null)
                vpnOutput.write(byteBuffer);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
        }
    }


    @Override
    public void onDisConnect() {
        // Entry point for UI and leave-group disconnects. The guard keeps teardown from running
        // twice.
        if (connnectState) disConnect();
    }

    @Override
    public void onDestroy() {
        // Disposes the three subscriptions, then tears down only a session that started and has
        // not already been torn down.
        super.onDestroy();
        SubscribeUtils.disposable(mDisConnectDisposable, disposables, disposable);
        if (connnectState && !firstBind) disConnect();
    }
}

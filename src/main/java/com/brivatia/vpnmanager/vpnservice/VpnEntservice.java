/*
 * Runs the VPN service. It builds the tunnel interface with addresses, DNS and routes, then reads
 * each outgoing IP packet from it. For each packet it works out which overlay member should get it
 * and sends it over the first channel that works, in an order chosen per member, among TCP P2P,
 * star-net, UDP P2P, peer forwarding and the relay server. Member and group lists come from the
 * local database through refreshMembers, which filters distrusted members, prepares P2P report
 * parameters and then establishes the tunnel once. A tick counter advanced by onTimerTick drives
 * keep-alives, heartbeats and traffic, link and connect-status uploads, each fired when the
 * counter is a multiple of its period. Shared state includes translateBeans, a per-destination
 * cache of routing decisions, and retryCount, the last channel that worked; both are written by
 * the read loop, timers and callbacks on different threads.
 */
package com.brivatia.vpnmanager.vpnservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.common.utils.ThreadPoolManage;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.pgyent.jni.JniSocket;
import com.brivatia.pgyent.jni.JniVpnService;
import com.brivatia.vpnmanager.R;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.CollectNetBean;
import com.brivatia.vpnmanager.bean.ForwardPropertyBean;
import com.brivatia.vpnmanager.bean.LinkP2PServerBean;
import com.brivatia.vpnmanager.bean.MemberConnectBean;
import com.brivatia.vpnmanager.bean.NetResourceBean;
import com.brivatia.vpnmanager.bean.P2PSendParams;
import com.brivatia.vpnmanager.bean.PingInfo;
import com.brivatia.vpnmanager.bean.ServicePingBean;
import com.brivatia.vpnmanager.bean.StarnetBean;
import com.brivatia.vpnmanager.bean.StaticRouter;
import com.brivatia.vpnmanager.bean.TranslateBean;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.database.VpnBeanDataBase;
import com.brivatia.vpnmanager.enums.VpnInnerConstant;
import com.brivatia.vpnmanager.http.ApiClient;
import com.brivatia.vpnmanager.utils.NetResourceCache;
import com.brivatia.vpnmanager.utils.VpnUtils;
import com.brivatia.vpnmanager.utils.Xml2Member;
import com.brivatia.vpnmanager.utils.p2putils.P2pAddressStore;
import com.brivatia.vpnmanager.vpnservice.impl.KeepAliveParser;
import com.brivatia.vpnmanager.vpnservice.impl.StrategyFilterParser;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import events.EventReportUtils;

import packets.PingPacket;
import packets.RelayPacket;
import packets.StarnetPacket;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import helpers.CollectionUtils;
import helpers.JsonUtils;
import helpers.NetUtils;
import helpers.RxHelper;
import helpers.SharedPrefsHelper;
import helpers.TaskExecutor;
import helpers.TimerObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class VpnEntservice extends BaseVPNService implements IVpnConnectStatusListener {

    /**
     * Window in milliseconds during which forwardPacket tries only the channel recorded in
     * retryCount. Once more than this has passed since lastSendTime, the full default-type order
     * runs again and the window restarts.
     */
    public static final Long DEFAULT_TIMEOUT_MS = 10000L;

    /**
     * 虚拟网段基址 (172.0.0.0)
     */
    private static final int VPN_BASE_IP = -1409286144;

    /**
     * True when the stored "type" preference equals 4 (default 2). It selects distrust filtering
     * in doFilterMembers, the enterprise resource refresh, the periodic distrust rerun and the
     * state rules in the transfer timer.
     */
    public boolean isEntMode;
    /**
     * Port taken from the part after the colon of the user's "host:port" server string in
     * initData. string2Int is used, so a non-numeric port does not throw here.
     */
    public int serverPort;
    /**
     * Set through setVpnServiceVersion. A value of 0 makes readVpnLoop and forwardPacket rewrite
     * source and destination IP addresses. Any other value makes them resolve a target MAC and
     * build a MAC header instead.
     */
    public int vpnServiceVersion;
    /**
     * Host part of the server string. Besides the helper's address, it becomes the tunnel session
     * name and the server IP inside every P2P report parameter set.
     */
    public String serverAddress2;
    /**
     * Overlay address given to the tunnel interface; read from user info in initData before
     * buildVpnBuilder uses it.
     */
    public String localIp;

    /**
     * Link state per remote member id. onP2pReady fills it, doFilterMembers clears it, the
     * transfer timer sets each state, and uploadLinkData reads it. Concurrent because these run on
     * timer, Rx and handler threads.
     */
    public ConcurrentHashMap<Integer, PingInfo> pingInfoMap;
    /**
     * Members whose last link sample carried no traffic. The transfer timer parks them here
     * instead of pinging, and the no-transfer timer pings and drains them at its own period.
     */
    public ConcurrentHashMap<Integer, PingInfo> noTransferPingMap;

    /**
     * Routes set by refreshStaticRouter. readVpnLoop consults them only after no member LAN range
     * matched.
     */
    public List<StaticRouter> staticRouters;
    /**
     * Created lazily by buildVpnBuilder or refreshStaticRouter. Routes added by
     * refreshStaticRouter before the tunnel exists stay on this instance until establishVpn calls
     * establish on it.
     */
    public Builder vpnBuilder;
    /**
     * Created on the first sendViaServer call and reset before each use, so one instance builds
     * every relay-server frame.
     */
    public StarnetPacket packetBuilder;
    /**
     * Owns the TCP presenter, the star-net channel, packet parsers and member state maps. Created
     * in initData or connectSmartServer and set to null in onDestroy, so methods that dereference
     * it need a live connection.
     */
    public VpnConnectHelper connectHelper;
    public Gson gson;

    /**
     * In this class the list is only cleared in buildVpnBuilder; DNS servers themselves are added
     * straight to the builder.
     */
    public List<String> dnsServers = new ArrayList<>();
    public List<String> searchDomains = new ArrayList<>();

    /**
     * Need init p2p members flag
     */
    public boolean needInitP2pMembers = true;

    /**
     * NAT type of the local member. doFilterMembers copies it from the member's database record,
     * and it is sent in every P2P report parameter set.
     */
    public int natType = 0;

    /**
     * Time of the last full channel selection in forwardPacket. There is one value for all
     * destinations, so a full selection for any peer restarts the reuse window for every peer.
     */
    public long lastSendTime = 0L;
    public long currentTime = 0L;

    /**
     * Host ids whose forward type is non-zero. refreshForwardData rebuilds the list and saves it
     * under "target_force_forward_list", which the transfer timer reads to pick forward-based
     * pings for those members.
     */
    public List<String> forwardTargetIds = new ArrayList<>();
    /**
     * How many pending P2P parameter sets already have their protocol type. When it equals
     * pendingSendParams.size(), startHolePunching uploads the whole map.
     */
    public int unacknowledgedCount = 0;

    /**
     * 创建VPN NetBuilder，添加虚拟网卡IP路由等信息。
     */
    private Builder buildVpnBuilder(Integer i) {
        // Reusing an existing builder keeps routes that refreshStaticRouter added before the
        // tunnel was established.
        if (vpnBuilder == null) {
            vpnBuilder = new Builder();
        }

        // Intent for the screen the system opens from the VPN's configure entry, wrapped in a
        // PendingIntent below.
        final Intent intentMa = new Intent(VpnEntservice.this, VPNManager.getInstance().getOpenClass());
        int flag;
        // From API 31 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
        // there. Older versions use FLAG_CANCEL_CURRENT, which cancels an existing intent with
        // request code 1 and creates a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        // Tracking hooks run before and after the PendingIntent is created, with the same request
        // code, intent and flag.
        PushAutoTrackHelper.hookIntentGetActivity(VpnEntservice.this, 1, intentMa, flag);
        final PendingIntent pi = PendingIntent.getActivity(VpnEntservice.this, 1, intentMa, flag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pi, VpnEntservice.this, 1, intentMa, flag);

        // 子网掩码转前缀长度
        InetAddress maskAddress;
        try {
            // An unparseable mask becomes a RuntimeException. initVpnConnect routes it to
            // onConnectError, which stops the service with code 102.
            maskAddress = InetAddress.getByName(UserInfoController.getInstance().getUserInfo().getMask());
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
        int maskPrefixLength = 0;
        for (byte maskByte : maskAddress.getAddress()) {
            for (int bits = maskByte & 0xff; bits != 0; bits >>>= 1) {
                maskPrefixLength += bits & 1;
            }
        }

        // setSession is called twice; the builder keeps the later value, serverAddress2. The /128
        // IPv6 route sends traffic for that one host address into the tunnel.
        vpnBuilder.setMtu(1300).addAddress(localIp, maskPrefixLength).setSession(getResources().getString(R.string.app_name))
                .setConfigureIntent(pi)
                .addRoute("2001:4860:4860::8888", 128)
                .setSession(serverAddress2);

        try {

            // DNS settings are stored as JSON under "DNS_CONFIG". Which fields are read depends on
            // which user-agent prefix matches below; with an empty user agent no DNS is set.
            String dnsJson = SharedPrefsHelper.getContextString("DNS_CONFIG", "", getApplication());
            String userAgent = VPNManager.getInstance().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                // For the first prefix the stored object must hold both a "dns" and a "domains"
                // array. A missing key throws JSONException, which skips the rest of the DNS
                // handling. Member routes are still added after the catch. Empty entries in either
                // array are skipped.
                if (userAgent.startsWith("PgyVisitorEnt/")) {
                    LogUtils.d("VpnEntservice", "ent set dns settings start");
                    if (dnsServers.size() > 0) {
                        dnsServers.clear();
                    }
                    if (searchDomains.size() > 0) {
                        searchDomains.clear();
                    }

                    if (!TextUtils.isEmpty(dnsJson)) {
                        JSONObject jsonObject = new JSONObject(dnsJson);
                        JSONArray dnsArrays = jsonObject.getJSONArray("dns");
                        JSONArray searchArrays = jsonObject.getJSONArray("domains");
                        if (dnsArrays.length() > 0) {
                            for (int k = 0; k < dnsArrays.length(); k++) {
                                String dns = dnsArrays.getString(k);
                                if (!TextUtils.isEmpty(dns)) {
                                    vpnBuilder.addDnsServer(dns);
                                }
                            }
                        }
                        if (searchArrays.length() > 0) {
                            for (int k = 0; k < searchArrays.length(); k++) {
                                String search = searchArrays.getString(k);
                                if (!TextUtils.isEmpty(search)) {
                                    vpnBuilder.addSearchDomain(search);
                                }
                            }
                        }
                    }

                } else if (userAgent.startsWith("PgyVisitor/")) {
                    // For the second prefix only the "items" list is used. It is parsed by
                    // VpnUtils.parseItems, and its servers are added only when the status read
                    // from the object equals "1".
                    LogUtils.d("VpnEntservice", "person set dns setting start");
                    if (!TextUtils.isEmpty(dnsJson)) {
                        JSONObject dnsObject = new JSONObject(dnsJson);
                        String status = "";
                        try {
                            if (dnsObject.has("") && !TextUtils.equals("null", dnsObject.getString(""))) {
                                status = dnsObject.getString("");
                            }
                        } catch (JSONException e) {
                            // status stays empty
                        }
                        // A missing "items" key throws JSONException and ends DNS handling at the
                        // outer catch.
                        ArrayList<String> items = VpnUtils.parseItems(dnsObject.getString("items"));
                        if ("1".equals(status) && !CollectionUtils.isEmpty(items)) {
                            for (String optionDns : items) {
                                vpnBuilder.addDnsServer(optionDns);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.e("VpnEntservice", "parser dns failure for " + e.getMessage());
        }


        LogUtils.i("VpnEntservice", " >>> filter member");

        // Progress event reported before the member routes are added.
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_ADD_ROUTE");

        // Each member gets a /32 route to its overlay address. A member with a LAN address also
        // gets a route for that LAN, so traffic for the LAN enters the tunnel and reaches
        // readVpnLoop.
        if (vpnMembers != null) {
            for (int k = 0; k < vpnMembers.size(); k++) {
                final VpnMember vpnMember = vpnMembers.get(k);
                if (!TextUtils.isEmpty(vpnMember.getIp())) {
                    vpnBuilder.addRoute(vpnMember.getIp(), 32);
                }
                if (!TextUtils.isEmpty(vpnMember.getLanIP())) {
                    try {
                        String net = NetUtils.calcNetAddress(vpnMember.getLanIP(), vpnMember.getLanMask());

                        // A prefix of 0 from the member's mask falls back to /24. A failure for
                        // one member is logged, and the loop goes on with the next member.
                        int prefix = NetUtils.prefixLength(vpnMember.getIntLanMask());
                        if (prefix == 0) {
                            prefix = 24;
                        }
                        LogUtils.d("VpnEntservice", "add reoute member net = " + net + " prefix = " + prefix);
                        if (!TextUtils.isEmpty(net)) {
                            vpnBuilder.addRoute(net, prefix);
                        }
                    } catch (Exception e) {
                        LogUtils.e("VpnEntservice", "add build member router failure for " + e.getMessage());
                    }
                }
            }
        }

        //出口统一

        hasConnected = SharedPrefsHelper.getBoolean("IS_UNIFY_NETEXPORT_KEY", false);
        if (hasConnected) {
            vpnBuilder.addRoute("0.0.0.0", 0);
            serverAddress = SharedPrefsHelper.getString("UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY", "");
        }

        return vpnBuilder;
    }

    /**
     * Collects net resources for the enterprise view. Lists under key "0" are always included. A
     * list under any other key, read as a member id, is included only when that member is
     * distrusted. Even then, only resources with at least one strategy id that the
     * StrategyFilterParser registered under 524576 accepts are kept. A non-numeric key throws
     * NumberFormatException, which reaches refreshNetResources' error handler.
     */
    private List loadNetResources(Integer f) {
        List<NetResourceBean> netResourceBeanList = new ArrayList<>();
        if (NetResourceCache.resources.size() > 0) {
            final Iterator<Map.Entry<String, List<NetResourceBean>>> iterator = NetResourceCache
                    .resources.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, List<NetResourceBean>> next = iterator.next();
                String key = next.getKey();
                List<NetResourceBean> values = next.getValue();
                if ("0".equals(key)) {
                    netResourceBeanList.addAll(values);
                    continue;
                } else if (connectHelper.isDistrusted(Integer.parseInt(key))) {
                    for (NetResourceBean netResourceBean : values) {
                        if (netResourceBean.getStrategyids().size() > 0) {
                            IBaseParserPacket parserPacket = connectHelper.packetParsers.get(524576);
                            boolean accepted = false;
                            if (parserPacket != null) {
                                if (parserPacket instanceof StrategyFilterParser) {
                                    final StrategyFilterParser strategyFilterParser = (StrategyFilterParser) parserPacket;
                                    accepted = strategyFilterParser.accept(netResourceBean);
                                }
                            }
                            if (accepted)
                                netResourceBeanList.add(netResourceBean);
                        }
                    }
                }
            }
        }
        return netResourceBeanList;
    }


    /**
     * Sends an empty-payload packet over the TCP presenter, but only while it is connected.
     * schedulePing runs this on a short-task pool thread.
     */
    private void sendHeartbeat() {
        VpnConnectHelper helper = connectHelper;
        if (helper.presenter.connected) {
            StarnetPacket packet = new StarnetPacket(524297, new byte[0]);
            helper.presenter.send(packet.getBytes());
        }
    }

    /**
     * Runs on its own executor task, started by onVpnConnected, until serviceRunning goes false. A
     * packet whose destination already has a cached TranslateBean is forwarded at once. Otherwise
     * the destination member is resolved, a new TranslateBean is cached under the address, and the
     * packet is forwarded. The 64 KiB buffer is reused, so each packet is copied out with slice.
     */
    private void readVpnLoop() {
        ByteBuffer bb = ByteBuffer.allocate(65536);
        while (BaseVPNService.serviceRunning) {
            if (dataChannel == null) {
                continue;
            }
            bb.clear();
            int size = 0;
            try {
                if (dataChannel != null) {
                    size = dataChannel.read(bb);
                }
            } catch (IOException e) {
                LogUtils.e("BaseVPNService", "read network error");
            }

            if (size > 0) {
                byte[] data = NetUtils.slice(bb.array(), 0, size);
                // Standard IPv4 header offsets: the destination address is at byte 16 and the
                // source at byte 12, each read as a 32-bit int.
                int destIp = NetUtils.readIntAt(data, 16);
                String ip = NetUtils.intToIpString(destIp);
                // Cache hit: routing for this destination is already decided, so nothing below
                // runs. deleteP2PMember removes the entry kept under a member's overlay address.
                if (translateBeans.containsKey(ip)) {
                    forwardPacket(data, ip);
                    continue;
                }

                int srcIp = NetUtils.readIntAt(data, 12);
                if (srcIp > VPN_BASE_IP) {
                    srcIp -= VPN_BASE_IP;
                }
                final TranslateBean currentTranslate = new TranslateBean(ip);

                // With no members nothing can be resolved, and the packet is dropped.
                if (CollectionUtils.isEmpty(vpnMembers))
                    continue;

                String id = "";
                boolean supportP2pTcp = false;
                boolean supportStarNet = false;

                boolean isPeerMember = false;
                // A member whose LAN range holds the destination ends the search. The destination
                // is replaced by that member's overlay address minus the base. An exact overlay
                // match only records id and flags while the search continues, so a later LAN match
                // still overrides it. Bit 2048 sets supportP2pTcp and bit 8192 sets
                // supportStarNet.
                for (int k = 0; k < vpnMembers.size(); k++) {
                    VpnMember vm = vpnMembers.get(k);
                    if (vm.inRange(destIp)) {
                        id = vm.getId();
                        destIp = vm.getIntIP() - VPN_BASE_IP;
                        supportP2pTcp = hasFlag(vm.getFuncs(), 2048);
                        supportStarNet = hasFlag(vm.getFuncs(), 8192);
                        currentTranslate.setDefaultTranslateType(vm.getDefaultTranslateType());
                        isPeerMember = true;
                        break;
                    } else {
                        if (vm.getIntIP() == destIp) {
                            id = vm.getId();
                            supportP2pTcp = hasFlag(vm.getFuncs(), 2048);
                            supportStarNet = hasFlag(vm.getFuncs(), 8192);
                        }
                    }
                }

                // Static routes are checked only when no member range matched. A hit replaces the
                // destination with the route's address offset.
                if (staticRouters != null && !isPeerMember) {
                    for (StaticRouter staticRouter : staticRouters) {
                        if (staticRouter.inRange(destIp)) {
                            destIp = staticRouter.getIntIP() - VPN_BASE_IP;
                            isPeerMember = true;
                            break;
                        }
                    }
                }
                if (!isPeerMember && destIp > VPN_BASE_IP)
                    destIp -= VPN_BASE_IP;

                // Version 0 stores source and destination offsets for IP rewriting in
                // forwardPacket. Other versions resolve a target MAC below.
                if (vpnServiceVersion == 0) {
                    currentTranslate.setSrcIp(srcIp);
                    currentTranslate.setDestIp(destIp);
                } else {
                    if (CollectionUtils.isEmpty(vpnMembers))
                        continue;
                    boolean isExistForward = false;
                    //匹配 TargetId
                    byte[] targetMac = null;
                    // MAC mode tries three matches in order. First, the member whose overlay
                    // address equals the destination. Then, a member whose LAN subnet holds it.
                    // Last, a static route whose gateway is a member's overlay address.
                    for (int i = 0; i < vpnMembers.size(); i++) {
                        VpnMember vm = vpnMembers.get(i);
                        if (vm.getIp().equals(ip)) {
                            targetMac = NetUtils.macToBytes(vm.getMacAddr());
                            currentTranslate.setDefaultTranslateType(vm.getDefaultTranslateType());
                            isExistForward = true;
                            break;
                        }
                    }

                    //匹配网关
                    if (targetMac == null && !isExistForward) {
                        for (int i = 0; i < vpnMembers.size(); i++) {
                            final VpnMember vpnMember = vpnMembers.get(i);
                            if (!TextUtils.isEmpty(vpnMember.getLanIP()) && !TextUtils.isEmpty(vpnMember.getLanMask())) {
                                final int lanIp = NetUtils.ipToInt(vpnMember.getLanIP());
                                final int lanMask = NetUtils.ipToInt(vpnMember.getLanMask());
                                if ((lanIp & lanMask) == (NetUtils.ipToInt(ip) & NetUtils.ipToInt(vpnMember.getLanMask()))) {
                                    targetMac = NetUtils.macToBytes(vpnMember.getMacAddr());
                                    currentTranslate.setDefaultTranslateType(vpnMember.getDefaultTranslateType());
                                    isExistForward = true;
                                    break;
                                }
                            }
                        }
                    }
                    //匹配静态路由
                    if (targetMac == null && !isExistForward) {
                        if (!CollectionUtils.isEmpty(staticRouters)) {
                            for (int i = 0; i < vpnMembers.size(); i++) {
                                final VpnMember vpnMember = vpnMembers.get(i);
                                if (targetMac != null) {
                                    break;
                                }
                                for (StaticRouter staticRouter : staticRouters) {
                                    // 目标ip是否在静态路由网段内
                                    boolean inRouterRange = true;
                                    try {
                                        byte[] ipBytes = InetAddress.getByName(ip).getAddress();
                                        byte[] targetBytes = InetAddress.getByName(staticRouter.getTarget()).getAddress();
                                        byte[] maskBytes = InetAddress.getByName(staticRouter.getNetmask()).getAddress();
                                        for (int idx = 0; idx < ipBytes.length; idx++) {
                                            int ipPart = ipBytes[idx] & 0xff;
                                            int targetPart = targetBytes[idx] & 0xff;
                                            int maskPart = maskBytes[idx] & 0xff;
                                            if ((ipPart & maskPart) != (targetPart & maskPart)) {
                                                inRouterRange = false;
                                                break;
                                            }
                                        }
                                    } catch (UnknownHostException e) {
                                        inRouterRange = false;
                                    }
                                    if (inRouterRange) {
                                        // A member is chosen only when its overlay address equals
                                        // the route's gateway; only then are id and flags updated.
                                        // Once targetMac is set, the outer loop stops at the next
                                        // member.
                                        if (vpnMember.getIp() != null && vpnMember.getIp().equals(staticRouter.getGateway())) {
                                            LogUtils.d("VpnEntservice", "旁路对应的成员id = " + vpnMember.getId());
                                            targetMac = NetUtils.macToBytes(vpnMember.getMacAddr());
                                            id = vpnMember.getId();
                                            supportP2pTcp = hasFlag(vpnMember.getFuncs(), 2048);
                                            supportStarNet = hasFlag(vpnMember.getFuncs(), 8192);
                                            currentTranslate.setDefaultTranslateType(vpnMember.getDefaultTranslateType());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The rewritten MAC header combines the target MAC with the local source MAC
                    // bytes prepared in initData.
                    if (targetMac != null && targetMac.length > 0) {
                        //重写 Mac目标地址
                        byte[] src = TranslateBean.srcMacData;
                        byte[] dest = NetUtils.rewriteMacPacket(targetMac, src);
                        currentTranslate.setDestMacData(dest);
                    }
                }

                // An empty or non-numeric id gives 0 through string2Int. The packet then takes the
                // unified-exit branch below.
                final int targetId = StringUtils.string2Int(id);
                // Nothing is cached or sent once the service is marked stopped.
                if (stopped.get()) {
                    continue;
                }
                // Known member: the decision is cached under the destination address, so later
                // packets to it skip resolution.
                if (targetId > 0) {
                    currentTranslate.setDestPeerId(id);
                    currentTranslate.setSupportP2PTCP(supportP2pTcp);
                    currentTranslate.setSupportStarNet(supportStarNet);
                    translateBeans.put(ip, currentTranslate);
                    forwardPacket(data, ip);
                } else {
                    // Packets for no known member leave only through the unified exit; without it
                    // they are dropped. The exit member is found once by serial number and cached
                    // under its own overlay address, serverName. Every such packet is then
                    // forwarded through that one entry.
                    if (hasConnected) {
                        if (TextUtils.isEmpty(serverName) || !translateBeans.containsKey(serverName)) {
                            byte[] dest = null;
                            for (int i = 0; i < vpnMembers.size(); i++) {
                                VpnMember vm = vpnMembers.get(i);
                                if (serverAddress.equals(vm.getSn())) {
                                    serverName = vm.getIp();
                                    dest = NetUtils.macToBytes(vm.getMacAddr());
                                    supportP2pTcp = hasFlag(vm.getFuncs(), 2048);
                                    supportStarNet = hasFlag(vm.getFuncs(), 8192);
                                    id = vm.getId();
                                    currentTranslate.setDefaultTranslateType(vm.getDefaultTranslateType());
                                    if (destIp == vm.getIntIP()) {
                                        isPeerMember = true;
                                    } else {
                                        isPeerMember = false;
                                        vm.getIntIP();
                                    }
                                    break;
                                }
                            }

                            // Without an exit member there is no MAC to rewrite with, so the
                            // packet is dropped.
                            if (dest == null || dest.length <= 0) {
                                continue;
                            }
                            currentTranslate.setDestMacData(NetUtils.rewriteMacPacket(dest, TranslateBean.srcMacData));
                            currentTranslate.setDestPeerId(id);
                            currentTranslate.setSupportP2PTCP(supportP2pTcp);
                            currentTranslate.setSupportStarNet(supportStarNet);
                            translateBeans.put(serverName, currentTranslate);
                        }

                        forwardPacket(data, serverName);
                    }
                }
            } else {
                // When nothing was read, a 1 ms sleep stops the loop from spinning at full speed.
                ThreadUtil.sleep(1L);
            }
        }
    }

    @Override
    public void releaseNetworkRecords() {
        // Fires only when unified exit is on, the export switch is on, and connectTime is a
        // multiple of the export frequency. For example, a frequency of 10 fires on ticks 10, 20
        // and 30.
        boolean isExportTime = hasConnected && VpnInnerConstant.vpnNetworkExportSwitchStatus && (connectTime % VpnInnerConstant.vpnNetworkExportFrequency == 0L);
        if (isExportTime) {
            // The snapshot goes to removeSent only on success or a 204 reply. On other failures
            // the cache keeps the records for a later round. An empty snapshot sends nothing.
            final List exportBeans = networkExportCache.snapshot();
            if (exportBeans.size() <= 0) {
                return;
            }
            final String jsonString = getGson().toJson(exportBeans);
            String url = ApiClient.baseUrl + "/mq/analyse/pgynetworkexporttopic";
            EasyHttp.post(url)
                    .headers("Authorization", "Bearer " + ApiClient.getToken())
                    .upJson(jsonString)
                    .execute(String.class)
                    .subscribe(result -> onExportSuccess(exportBeans, result),
                            throwable -> onExportFailure(exportBeans, throwable));
        }
    }


    /**
     * 记录在线成员的p2p上报参数
     *
     * @param memberInfo 成员
     */
    @Override
    public void addP2PMember(VpnMember memberInfo) {
        // Parameters are built only when the member is online (status 1) and the local member is
        // in vpnMembers. They are also built only for a member whose id is larger than the local
        // one, so just the lower id of a pair records them. For example, local id 5 records member
        // 9 but not member 3. The entry waits in pendingSendParams until startHolePunching sets
        // its protocol.
        final int uploadId = StringUtils.string2Int(memberInfo.getId());
        final int status = StringUtils.string2Int(memberInfo.getStatus());
        VpnMember selfMember = null;
        for (VpnMember member : vpnMembers) {
            if (localMemberId == StringUtils.string2Int(member.getId())) {
                selfMember = member;
                break;
            }
        }
        if (status == 1 && selfMember != null) {
            final String fileId = UUID.randomUUID().toString().toUpperCase();
            final P2PSendParams sendParams = new P2PSendParams();
            sendParams.setGuid(fileId);
            if (uploadId > localMemberId) {
                sendParams.setMemberid(localMemberId);
                sendParams.setTargetid(uploadId);
                sendParams.setMember(selfMember.getSn());
                sendParams.setTarget(memberInfo.getSn());
                sendParams.setTargetnattype(JniVpnService.getInstance().nativeGetNatType(uploadId));
                sendParams.setTargetos(P2PSendParams.getPlatName(memberInfo.getPlatform()));
                sendParams.setNetworkid(SharedPrefsHelper.getString("VPN_NET_WORK_ID", ""));
                sendParams.setClientversion(VpnUtils.getAppVersion(VpnEntservice.this));
                sendParams.setP2p(false);
                sendParams.setNattype(natType);
                sendParams.setServerip(serverAddress2);
                sendParams.setTimestamp(System.currentTimeMillis() / 1000);
                pendingSendParams.put(uploadId, sendParams);
            }
        }
    }

    @Override
    public void onTimerTick() {

        // connectTime counts ticks, and each periodic task below fires when it is a multiple of
        // that task's period. With a period of 30, the forward-parameter upload, keep-alive,
        // heartbeat, distrust refresh and P2P retry run on ticks 30, 60 and 90. The increment
        // comes first, so tick 0 never fires them.
        connectTime++;

        uploadVpnData();
        uploadDistrustPing();
        scheduleKeepAlive();
        if (connectTime % 30L == 0L && BaseVPNService.serviceRunning && forwardSendParams.size() > 0) {
            // The whole forward parameter map is uploaded with the forward flag set, but only
            // while the service runs and the map is not empty.
            uploadP2pParams(forwardSendParams, true);
        }
        schedulePing();

        releaseNetworkRecords();

        // While the P2P server is not connected, the handler gets message 104 every 30 ticks. This
        // is the same message that doConnectSuccess and reconnectP2PServer send.
        if (!p2pServerConnected && connectTime % 30L == 0L) {
            serviceHandler.sendEmptyMessage(104);
        }
        uploadMemberData();
        uploadConnectStatus();
    }


    /**
     * Reports link quality for each member to the message-queue endpoint. linkData is the native
     * JSON array of per-member samples. Nothing is sent for empty input, an empty pingInfoMap or
     * an empty sample array.
     */
    public final void uploadLinkData(final String linkData) {
        if (TextUtils.isEmpty(linkData)) {
            return;
        }
        if (CollectionUtils.isMapEmpty(pingInfoMap)) {
            return;
        }
        final VpnConnectHelper helper = connectHelper;
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("member", helper.memberSn);
            dataJson.put("networkid", helper.networkId);
            dataJson.put("hostid", helper.hostId);
            JSONArray links = new JSONArray();
            JSONArray linkArray = new JSONArray(linkData);
            // An empty sample array sets dataJson to null, so the null check below skips the
            // request.
            if (linkArray.length() == 0) {
                dataJson = null;
            } else {
                for (Map.Entry<Integer, PingInfo> entry : pingInfoMap.entrySet()) {
                    JSONObject link = new JSONObject();
                    PingInfo pingInfo = entry.getValue();
                    link.put("member", pingInfo.getSn());
                    link.put("hostid", entry.getKey());
                    // Healthy, link-capable members leave reportedMemberIds here, so a later drop
                    // is reported again. Their sample is found by memberId. A member without a
                    // matching sample adds no link entry.
                    if (pingInfo.isSupportLink() && pingInfo.getStatus() != 0 && pingInfo.getState() != -1) {
                        if (linkArray.length() == 0) {
                            continue;
                        }
                        ArrayList<Integer> reportedIds = helper.reportedMemberIds;
                        if (reportedIds != null && reportedIds.contains(entry.getKey())) {
                            helper.reportedMemberIds.remove((Integer) entry.getKey());
                        }
                        boolean hasTransfer = true;
                        for (int i = 0; i < linkArray.length(); i++) {
                            JSONObject linkItem = linkArray.getJSONObject(i);
                            if (StringUtils.string2Int(JsonUtils.getString(linkItem, "memberId")) != entry.getKey().intValue()) {
                                continue;
                            }
                            String maxDelay = JsonUtils.getString(linkItem, "max_delay");
                            String avgDelay = JsonUtils.getString(linkItem, "avg_delay");
                            link.put("state", pingInfo.getState());
                            link.put("avg_delay", avgDelay);
                            link.put("max_delay", maxDelay);
                            // Both delays equal to -1 mean the sample carried no traffic. The
                            // counts are left out, and hasTransfer false makes the next transfer
                            // tick park the member in noTransferPingMap.
                            if (StringUtils.string2Int(maxDelay) == -1 && StringUtils.string2Int(avgDelay) == -1) {
                                hasTransfer = false;
                            }
                            if (hasTransfer) {
                                link.put("total_count", JsonUtils.getString(linkItem, "total_count"));
                                link.put("lose_count", JsonUtils.getString(linkItem, "lose_count"));
                            }
                            if (hasTransfer) {
                                int totalCount = StringUtils.string2Int(link.getString("total_count"));
                                int loseCount = StringUtils.string2Int(link.getString("lose_count"));
                                int avg = StringUtils.string2Int(avgDelay);
                                // Loss rate in whole percent, guarded against a total of 0. For
                                // example, 3 lost of 100 gives 3. When both thresholds are
                                // positive and the sample is under both (rate 3 below 5, average
                                // 40 below 200), the break skips the link.
                                int loseRate = totalCount != 0 ? loseCount * 100 / totalCount : 0;
                                // 丢包率与延迟都在阈值内时不上报
                                int loseRateThreshold = helper.loseRateThreshold;
                                if (loseRateThreshold > 0 && loseRate < loseRateThreshold) {
                                    int delayThreshold = helper.delayThreshold;
                                    if (delayThreshold > 0 && avg < delayThreshold) {
                                        break;
                                    }
                                }
                            }
                            links.put(link);
                            break;
                        }
                        pingInfo.setHasTransfer(hasTransfer);
                        continue;
                    }
                    // Members that are not link-capable, are offline, or sit at state -1 are
                    // reported only once. An offline member is reported with state -1. A member is
                    // reported again only after it passes through the healthy branch above.
                    if (helper.reportedMemberIds == null) {
                        helper.reportedMemberIds = new ArrayList<>();
                    }
                    if (!helper.reportedMemberIds.contains(entry.getKey())) {
                        helper.reportedMemberIds.add(entry.getKey());
                        link.put("state", pingInfo.getStatus() == 0 ? -1 : pingInfo.getState());
                        links.put(link);
                    }
                }
                dataJson.put("links", links);
            }
        } catch (JSONException e) {
            LogUtils.e("VpnConnectHelper", "generateLinkDataJson failure for " + e.getMessage());
        }
        if (dataJson == null)
            return;
        String url = ApiClient.baseUrl + "/mq/nsq";
        Map<String, Object> params = new ArrayMap<>();
        params.put("topic", "pgy_track_link");
        params.put("data", dataJson);
        // A 204 reply reaches onLinkSubmitError as an error and is treated there as success. The
        // subscription is kept so teardown can dispose it.
        Disposable disposable = EasyHttp.post(url)
                .headers("Authorization", "Bearer " + ApiClient.getToken())
                .upJson(JsonUtils.toJsonString(params))
                .execute(String.class)
                .compose(RxHelper.mainScheduler())
                .subscribe(result -> {
                }, this::onLinkSubmitError);
        disposables.add(disposable);
    }

    /**
     * 链路数据提交失败
     */
    private void onLinkSubmitError(Throwable e) {
        // A 204 reply arrives as an ApiException and counts as success. Code 401002 shows an
        // authorization-expired toast and stops the service. Any other failure is only logged.
        String error = "";
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getCode();
            if (code == 204) {
                LogUtils.i("VpnEntservice", "link data submit success!");
                return;
            }
            if (code == 401002) {
                ToastUtils.showToastMessage(getApplication(), R.string.vpn_manager_authorization_expires);
                LogUtils.e("disconnect AUTHORIZATION_EXPIRES >>> ");
                stopIfRunning();
                return;
            }
            error = "link data submit failed!";

        } else {
            error = "link data submit failure for " + e.getMessage();
        }
        LogUtils.e("VpnEntservice", error);
    }

    @Override
    public void onServiceStopped() {
        // The helper is released first. When it has a star-net channel, every star-net bean is
        // released, the shared map is emptied, and the channel's server socket is closed. A close
        // failure is logged, not rethrown.
        if (connectHelper != null) {
            connectHelper.release();
            StarNetChannel starnetChannel = connectHelper.starnetChannel;
            if (starnetChannel != null) {
                Iterator<Map.Entry<String, StarnetBean>> iterator = VPNManager.getInstance().starnetChannelMap
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, StarnetBean> next = iterator.next();
                    StarnetBean starnetBean = next.getValue();
                    starnetBean.release();
                }
                if (VPNManager.getInstance().starnetChannelMap != null) {
                    VPNManager.getInstance().starnetChannelMap.clear();
                }
                ServerSocket serverSocket = starnetChannel.serverSocket;
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        LogUtils.e("StarNetChannel", "close ss port failure for " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 上传通道数据
     */
    public final void uploadMemberData() {
        // Runs when the member-upload switch is on and connectTime is a multiple of its frequency.
        final boolean isTimeUploadMember = VpnInnerConstant.vpnDataUploadMemberSwitch && (connectTime % VpnInnerConstant.vpnUploadMemberFrequency == 0L);
        if (!isTimeUploadMember) {
            return;
        }
        // Each member's newest record is taken once and marked collected, so the next round skips
        // it. When the record holds traffic, a fresh record is appended to take new counts. A
        // record without traffic stays newest and, being marked, is not sent again.
        final ArrayList<CollectNetBean.CollectNetData> dataList = new ArrayList<>();
        for (Map.Entry<String, CollectNetBean> memberNet : collectNetBeans.entrySet()) {
            final CollectNetBean netBean = memberNet.getValue();
            final CollectNetBean.CollectNetData currentData = netBean.getLastData();
            if (!currentData.isHasCollect()) {
                currentData.setHasCollect(true);
                currentData.setMemberId(memberNet.getKey());
                dataList.add(netBean.getLastData());
                if (currentData.getUpload() + currentData.getDownload() > 0L) {
                    netBean.addData(new CollectNetBean.CollectNetData());
                }
            }
        }

        final ArrayList<CollectNetBean.CollectNetData> temp = new ArrayList<>();
        // A record is dropped when its total is below the threshold, when the member is offline
        // (status 0), or when a non-empty destination list lacks the member's serial number.
        for (CollectNetBean.CollectNetData dt : dataList) {
            long total = dt.getUpload() + dt.getDownload();
            if (total < VpnInnerConstant.vpnUploadMemberThreshold) {
                temp.add(dt);
            } else {
                final VpnMember member = findMemberById(dt.getMemberId());
                if (member == null) {
                    continue;
                }
                if (Integer.parseInt(member.getStatus()) == 0) {
                    temp.add(dt);
                    continue;
                }
                String remote = member.getSn();
                dt.setSn(remote);
                if (VpnInnerConstant.vpnUploadDestMembers.size() > 0
                        && !VpnInnerConstant.vpnUploadDestMembers.contains(remote)) {
                    temp.add(dt);
                }
            }
        }

        if (temp.size() > 0) {
            dataList.removeAll(temp);
        }
        if (dataList.size() == 0) {
            return;
        }

        String url = ApiClient.baseUrl + "/mq/common";
        // Network id and host id use Integer.parseInt, so a missing or non-numeric value throws
        // here.
        int networkId = Integer.parseInt(SharedPrefsHelper.getString("VPN_NET_WORK_ID", ""));
        int hostId = Integer.parseInt(UserInfoController.getInstance().getUserInfo().getHostId());

        final JSONArray array = new JSONArray();
        for (CollectNetBean.CollectNetData dt : dataList) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // Each record becomes one link-flow row. The plain TCP P2P fields are always sent
                // as 0.
                jsonObject.put("type", "pgylinkflow");
                jsonObject.put("networkid", networkId);
                jsonObject.put("dest_member", dt.getSn());
                jsonObject.put("member_id", hostId);
                jsonObject.put("dest_member_id", Integer.parseInt(dt.getMemberId()));
                jsonObject.put("pgy_p2p_tcp_upload", 0);
                jsonObject.put("pgy_p2p_tcp_download", 0);
                jsonObject.put("pgy_p2p_udp_upload", dt.getPgy_p2p_udp_upload());
                jsonObject.put("pgy_p2p_udp_download", dt.getPgy_p2p_udp_download());
                jsonObject.put("pgy_p2p_forward_tcp_upload", dt.getPgy_p2p_forward_tcp_upload());
                jsonObject.put("pgy_p2p_forward_tcp_download", dt.getPgy_p2p_forward_tcp_download());
                jsonObject.put("pgy_p2p_forward_udp_upload", dt.getPgy_p2p_forward_udp_upload());
                jsonObject.put("pgy_p2p_forward_udp_download", dt.getPgy_p2p_forward_udp_download());
                jsonObject.put("pgy_vpn_forward_upload", dt.getPgy_vpn_forward_upload());
                jsonObject.put("pgy_vpn_forward_download", dt.getPgy_vpn_forward_download());
                jsonObject.put("starnet_p2p_upload", dt.getStarnet_p2p_upload());
                jsonObject.put("starnet_p2p_download", dt.getStarnet_p2p_download());
                jsonObject.put("starnet_forward_upload", dt.getStarnet_forward_upload());
                jsonObject.put("starnet_forward_download", dt.getStarnet_forward_download());
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Disposable disposable = EasyHttp.post(url)
                .headers("Authorization", "Bearer " + ApiClient.getToken())
                .upJson(String.valueOf(array))
                .execute(String.class)
                .compose(RxHelper.mainScheduler())
                .subscribe(result -> LogUtils.d("VpnEntservice", "save member data success"), throwable -> {
                    // 204 counts as success, as in the other uploads.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
                        LogUtils.d("VpnEntservice", "save member data success");
                    } else if (throwable != null) {
                        LogUtils.e("VpnEntservice", "save member data error " + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the listener references are dropped, the keep-alive parser's
        // timer is disposed, and all parsers are cleared. connectHelper is then set to null, so
        // later calls that dereference it fail. The native P2P and local-address listeners are
        // unregistered last.
        super.onDestroy();
        if (connectHelper != null) {
            if (connectHelper.linkListener != null) {
                connectHelper.linkListener = null;
            }
            // The keep-alive parser is looked up under 524296, and its timer is disposed before
            // the parser map is cleared.
            final BaseAbstractParserPacket parserPacket = connectHelper.packetParsers.get(524296);
            if (parserPacket instanceof KeepAliveParser) {
                KeepAliveParser keepAliveParser = (KeepAliveParser) parserPacket;
                Disposable keepAliveDisposable = keepAliveParser.disposable;
                if (keepAliveDisposable != null) {
                    RxHelper.dispose(keepAliveDisposable);
                    keepAliveParser.disposable = null;
                }
                if (keepAliveParser.listener != null) {
                    keepAliveParser.listener = null;
                }
            }
            connectHelper.packetParsers.clear();
            connectHelper = null;
        }
        if (vpnBuilder != null) {
            vpnBuilder = null;
        }

        JniVpnService.getInstance().setP2pConnectedListener(null);
        JniVpnService.getInstance().setGetLocalAddressListener(null);
    }

    @Override
    public void onStarnetQueryMemberIndex(int id, String index) {
        // Stores the star-net index under the member id as a string. It needs connectHelper and
        // its star-net channel to be set.
        super.onStarnetQueryMemberIndex(id, index);
        VpnConnectHelper helper = connectHelper;
        LogUtils.d("VpnConnectHelper", "save starnet index and starnetchannel value = " + helper.starnetChannel);
        helper.starnetChannel.memberIndexMap.put(String.valueOf(id), index);
    }

    /**
     * upload rx tx data
     */
    public final void uploadVpnData() {

        // upload switch
        if (!VpnInnerConstant.vpnDataUploadSwitchStatus) {
            return;
        }
        // upload frequency and threshold
        if (VpnInnerConstant.vpnDataUploadFrequency < 0L || VpnInnerConstant.vpnDataUploadThreshold < 0L) {
            return;
        }
        // With frequency 60 this fires on ticks 60, 120 and 180. The check above returns when the
        // frequency or threshold is negative.
        if (connectTime % VpnInnerConstant.vpnDataUploadFrequency != 0L) {
            return;
        }
        // snapshot and reset current statistics
        final Map<Integer, Long> currentUploadSizes = new HashMap<>(uploadSizes);
        final Map<Integer, Long> currentDownloadSizes = new HashMap<>(downloadSizes);
        uploadSizes.clear();
        downloadSizes.clear();
        long uploadSize = 0L;
        long downloadDataSize = 0L;
        //Statistics of Upstream Data in Different Channels
        for (Map.Entry<Integer, Long> entry : currentUploadSizes.entrySet()) {
            // Channel key 2 is left out of the upload total but still counts toward the download
            // total. No per-channel field below takes it.
            if (entry.getKey() == 2) {
                continue;
            }
            uploadSize = uploadSize + entry.getValue();
        }
        //Download data statistics for different channels
        for (Map.Entry<Integer, Long> entry : currentDownloadSizes.entrySet()) {
            downloadDataSize = downloadDataSize + entry.getValue();
        }

        final long totalSize = downloadDataSize + uploadSize;
        LogUtils.d("VpnEntservice", "downloadDataSize = " + downloadDataSize);
        LogUtils.d("VpnEntservice", "uploadSize = " + uploadSize);
        LogUtils.d("VpnEntservice", "totalsize = " + totalSize);
        // For example, 300 bytes up and 900 down make 1200. That is sent only if the threshold is
        // 1200 or less.
        if (totalSize < VpnInnerConstant.vpnDataUploadThreshold) {
            return;
        }

        String networkId = SharedPrefsHelper.getString("VPN_NET_WORK_ID", "");
        long p2p_udp_upload = 0L;
        long p2p_udp_download = 0L;
        long p2p_forward_tcp_upload = 0L;
        long p2p_forward_tcp_download = 0L;
        long p2p_forward_udp_upload = 0L;
        long p2p_forward_udp_download = 0L;
        long vpn_forward_upload = 0L;
        long vpn_forward_download = 0L;


        long starnet_p2p_upload = 0L;
        long starnet_p2p_download = 0L;
        long starnet_forward_upload = 0L;
        long starnet_forward_download = 0L;

        String url = ApiClient.baseUrl + "/mq/common";

        // Channel keys map to fields: 0 is UDP P2P, 1 forwarded UDP P2P, 3 forwarded TCP P2P, 4
        // VPN forward, 5 star-net forward and 6 star-net P2P.
        for (Map.Entry<Integer, Long> entry : currentUploadSizes.entrySet()) {
            switch (entry.getKey()) {
                case 0:
                    p2p_udp_upload += entry.getValue();
                    break;
                case 1:
                    p2p_forward_udp_upload += entry.getValue();
                    break;
                case 3:
                    p2p_forward_tcp_upload += entry.getValue();
                    break;
                case 4:
                    vpn_forward_upload += entry.getValue();
                    break;
                case 5:
                    starnet_forward_upload += entry.getValue();
                    break;
                case 6:
                    starnet_p2p_upload += entry.getValue();
                    break;
            }
        }

        for (Map.Entry<Integer, Long> entry : currentDownloadSizes.entrySet()) {
            switch (entry.getKey()) {
                case 0:
                    p2p_udp_download += entry.getValue();
                    break;
                case 1:
                    p2p_forward_udp_download += entry.getValue();
                    break;
                case 3:
                    p2p_forward_tcp_download += entry.getValue();
                    break;
                case 4:
                    vpn_forward_download += entry.getValue();
                    break;
                case 5:
                    starnet_forward_download += entry.getValue();
                    break;
                case 6:
                    starnet_p2p_download += entry.getValue();
                    break;
            }
        }

        final JSONArray array = new JSONArray();
        final JSONObject jsonObjectNetFlow = new JSONObject();
        try {
            jsonObjectNetFlow.put("type", "pgysdwanflow");
            jsonObjectNetFlow.put("networkid", networkId);
            jsonObjectNetFlow.put("upload", uploadSize);
            jsonObjectNetFlow.put("download", downloadDataSize);
            jsonObjectNetFlow.put("pgy_p2p_tcp_upload", 0);
            jsonObjectNetFlow.put("pgy_p2p_tcp_download", 0);
            jsonObjectNetFlow.put("pgy_p2p_udp_upload", p2p_udp_upload);
            jsonObjectNetFlow.put("pgy_p2p_udp_download", p2p_udp_download);
            jsonObjectNetFlow.put("pgy_p2p_forward_tcp_upload", p2p_forward_tcp_upload);
            jsonObjectNetFlow.put("pgy_p2p_forward_tcp_download", p2p_forward_tcp_download);
            jsonObjectNetFlow.put("pgy_p2p_forward_udp_upload", p2p_forward_udp_upload);
            jsonObjectNetFlow.put("pgy_p2p_forward_udp_download", p2p_forward_udp_download);
            jsonObjectNetFlow.put("pgy_vpn_forward_upload", vpn_forward_upload);
            jsonObjectNetFlow.put("pgy_vpn_forward_download", vpn_forward_download);
            jsonObjectNetFlow.put("starnet_p2p_upload", starnet_p2p_upload);
            jsonObjectNetFlow.put("starnet_p2p_download", starnet_p2p_download);
            jsonObjectNetFlow.put("starnet_forward_upload", starnet_forward_upload);
            jsonObjectNetFlow.put("starnet_forward_download", starnet_forward_download);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each upload sends a single flow row covering every channel.
        array.put(jsonObjectNetFlow);


        Disposable disposable = EasyHttp.post(url)
                .headers("Authorization", "Bearer " + ApiClient.getToken())
                .upJson(String.valueOf(array))
                .execute(String.class)
                .compose(RxHelper.mainScheduler())
                .subscribe(result -> LogUtils.d("VpnEntservice", "save vpn data success"), throwable -> {
                    // 204 counts as success, as in the other uploads.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
                        LogUtils.d("VpnEntservice", "save vpn data success");
                    } else if (throwable != null) {
                        LogUtils.e("VpnEntservice", "save vpn data error " + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void reconnectP2PServer(String address, String key) {
        P2pAddressStore currentStore = P2pAddressStore.Holder.INSTANCE;
        // An unchanged address returns at once, so repeated pushes of the same server do not
        // reconnect.
        boolean isSame = !TextUtils.isEmpty(currentStore.address) && currentStore.address.equals(address);
        LogUtils.d("VpnEntservice", "is p2p server address same value = " + isSame);
        if (isSame) {
            return;
        }
        LogUtils.i("VpnEntservice", "reconnect p2p server");
        Handler handler = serviceHandler;
        if (handler != null) {
            // Order: the handler gets message 105, the new address and key are stored and passed
            // to native code, and the handler then gets message 104. After that the helper drops
            // its connection and dials the P2P server again.
            handler.sendEmptyMessage(105);
        }
        P2pAddressStore addressStore = P2pAddressStore.Holder.INSTANCE;
        addressStore.address = address;
        addressStore.key = key;
        JniVpnService.getInstance().nativeSetP2pServerWithP2pAddress(address, key);
        Handler connectHandler = serviceHandler;
        if (connectHandler != null) {
            connectHandler.sendEmptyMessage(104);
        }
        // protectSocket returns after protecting one socket, so a new protect thread is started
        // here.
        startProtectThread();
        connectHelper.release();
        connectHelper.connectP2pServer();
    }

    public final void onVpnConnected() {
        // Called from doConnectSuccess. RSA is enabled only for encrypt type 1. The TLS socket,
        // and the TCP presenter's socket when it is connected, are passed to VpnService.protect so
        // their own traffic bypasses the tunnel.
        LogUtils.i("VpnEntservice", "vpn connect success");
        boolean enableRsa = UserInfoController.getInstance().getUserInfo().getEncrypt_type() == 1;
        JniVpnService.getInstance().nativeEnableRSA(enableRsa);
        LogUtils.d("VpnEntservice", "set rsa transfer value end");
        protect(socket);
        TcpChannelPresenter presenter = connectHelper.presenter;
        if ((presenter.connected ? presenter.socket : null) != null) {
            LogUtils.d("VpnEntservice", "connect success and protect p2p tcp socket");
            TcpChannelPresenter currentPresenter = connectHelper.presenter;
            protect(currentPresenter.connected ? currentPresenter.socket : null);
        }
        startProtectThread();
        // The read loop gets its own executor task because it blocks until serviceRunning goes
        // false.
        TaskExecutor.getInstance().execute(this::readVpnLoop);
    }

    /**
     * 按成员默认传输方式选择通道发送，失败时依次降级
     */
    public final void sendByDefaultType(String destPeerId, byte[] data, int targetId, boolean supportP2pTcp,
                                        boolean supportStarNet, int defaultTranslateType) {
        // Type 1 tries UDP P2P, then peer forwarding when TCP P2P is supported, then the relay
        // server.
        if (defaultTranslateType == 1) {
            if (!sendP2pPacket(targetId, data) && (!supportP2pTcp || !sendP2pByForward(destPeerId, data))) {
                sendViaServer(data);
            }
        } else if (defaultTranslateType == 3) {
            // Type 3 tries peer forwarding first when TCP P2P is supported, then UDP P2P, then the
            // relay server.
            if ((!supportP2pTcp || !sendP2pByForward(destPeerId, data)) && !sendP2pPacket(targetId, data)) {
                sendViaServer(data);
            }
        } else if (defaultTranslateType == 0) {
            // Type 0 tries TCP P2P, then star-net when supported, then UDP P2P, then peer
            // forwarding, then the server. A sender that succeeds records its channel in
            // retryCount for forwardPacket to reuse. Any other type value sends nothing.
            if (!sendTcpP2p(data, targetId, destPeerId)) {
                boolean starnetSent;
                if (supportStarNet && connectHelper.sendByStarnet(destPeerId, data)) {
                    // sendByStarnet is a helper method and does not set retryCount, so star-net
                    // success records 2 here.
                    retryCount = 2;
                    starnetSent = true;
                } else {
                    starnetSent = false;
                }
                if (!starnetSent && !sendP2pPacket(targetId, data) && (!supportP2pTcp || !sendP2pByForward(destPeerId, data))) {
                    sendViaServer(data);
                }
            }
        }
    }

    @Override
    public boolean initData(Intent intent) {
        // Returns true after stopSelf when no network id is stored. Otherwise it starts the
        // connection and returns false.
        LogUtils.i("VpnEntservice", "initData");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_VPN");
        p2pMemberList = SharedPrefsHelper.getStringList("P2P_MEMBER_LIST");
        String networkId = SharedPrefsHelper.getString("VPN_NET_WORK_ID", "");
        if (TextUtils.isEmpty(networkId)) {
            stopSelf();
            return true;
        }
        needInitP2pMembers = true;
        isDisconnected = false;
        // serviceRunning is set early because the protect and read loops check it.
        BaseVPNService.serviceRunning = true;
        isEntMode = SharedPrefsHelper.getInt("type", 2, getApplication()) == 4;
        pingInfoMap = new ConcurrentHashMap<>();
        noTransferPingMap = new ConcurrentHashMap<>();
        String server = UserInfoController.getInstance().getUserInfo().getServer();
        if (!TextUtils.isEmpty(server) && server != null) {
            // The server string must be "host:port". Without a colon, split(":")[1] throws.
            serverAddress2 = server.split(":")[0];
            serverPort = StringUtils.string2Int(server.split(":")[1]);
            LogUtils.i("VpnEntservice", "server address value = " + serverAddress2);
        }
        localIp = UserInfoController.getInstance().getUserInfo().getIp();
        // Source MAC bytes with 8 created bytes appended. They are kept in a static field shared
        // by every TranslateBean and used when MAC headers are rebuilt.
        TranslateBean.srcMacData = NetUtils.formatMac(NetUtils.macToBytes(UserInfoController.getInstance()
                .getUserInfo().getMac()));
        TranslateBean.srcMacData = NetUtils.appendBytes(TranslateBean.srcMacData, NetUtils.createBytes(8));
        final int networkIdValue = StringUtils.string2Int(networkId);
        localMemberId = StringUtils.string2Int(UserInfoController.getInstance().getUserInfo().getHostId());
        VpnBeanDataBase.getInstance(getApplication());
        final String key = UserInfoController.getInstance().getUserInfo().getKey();
        // Link tracking starts only when user info enables link upload. It runs three timers that
        // start at once: a state timer, a submit timer and a no-transfer timer. Their periods come
        // from preferences, in seconds.
        if (UserInfoController.getInstance().getUserInfo().isIsuploadlink()) {
            long transferPeriod = SharedPrefsHelper.getInt("transfer", 10, getApplication());
            TimeUnit unit = TimeUnit.SECONDS;
            // 定时刷新各成员链路状态并发送链路ping
            RxHelper.interval(0L, transferPeriod, unit).a(new TimerObserver() {
                @Override
                public void doNext(Object o, Disposable disposable) {
                    // Each tick adds its disposable to the shared container so that teardown can
                    // dispose it.
                    disposables.add(disposable);
                    if (!CollectionUtils.isMapEmpty(pingInfoMap)) {
                        for (Map.Entry<Integer, PingInfo> entry : pingInfoMap.entrySet()) {
                            int memberId = entry.getKey();
                            PingInfo pingInfo = entry.getValue();
                            if (pingInfo == null) {
                                continue;
                            }
                            if (pingInfo.getStatus() != 0) {
                                int status = pingInfo.getStatus();
                                int state = 1;
                                // For a member with non-zero status, state 1 (UDP P2P ping) holds
                                // unless the member is force-forwarded or has no P2P channel. In
                                // those cases state is 3 (TCP ping) when the member is a pending
                                // forward member and the presenter is connected. Otherwise it is 2
                                // if native P2P forwarding exists, else 0 (relay through the
                                // server).
                                if (status != 1 || !isEntMode || connectHelper.isDistrusted(memberId)) {
                                    if (SharedPrefsHelper.getStringList("target_force_forward_list").contains(String.valueOf(memberId))) {
                                        if (!pendingMemberIds.contains(memberId) || !connectHelper.presenter.connected) {
                                            if (JniVpnService.getInstance().isP2pForward(memberId)) {
                                                state = 2;
                                            } else {
                                                state = 0;
                                            }
                                        } else {
                                            state = 3;
                                        }
                                    } else if (!JniVpnService.getInstance().isP2pChannel(memberId)) {
                                        if (!pendingMemberIds.contains(memberId) || !connectHelper.presenter.connected) {
                                            if (JniVpnService.getInstance().isP2pForward(memberId)) {
                                                state = 2;
                                            } else {
                                                state = 0;
                                            }
                                        } else {
                                            state = 3;
                                        }
                                    }
                                    pingInfo.setState(state);
                                    if (!pingInfo.isSupportLink()) {
                                        continue;
                                    }
                                    // A member whose last sample had no traffic is parked for the
                                    // no-transfer timer instead of being pinged now.
                                    if (!pingInfo.isHasTransfer()) {
                                        noTransferPingMap.put(memberId, pingInfo);
                                        continue;
                                    }
                                    sendLinkPing(memberId, state);
                                    continue;
                                }
                            }
                            // Offline members, and in enterprise mode online trusted members, skip
                            // the branch above and are marked -1. uploadLinkData reports that
                            // state as a missing link.
                            pingInfo.setState(-1);
                        }
                    }
                }
            });
            RxHelper.interval(0L, SharedPrefsHelper.getInt("submit_frequency", 60, getApplication()), unit).a(new TimerObserver() {
                @Override
                public void doNext(Object o, Disposable disposable) {
                    disposables.add(disposable);
                    // Every submit period the native link samples are read and passed to
                    // uploadLinkData.
                    String linkData = JniVpnService.getInstance().nativeGetLinkData();
                    uploadLinkData(linkData);
                }
            });
            RxHelper.interval(0L, SharedPrefsHelper.getInt("no_transfer", 60, getApplication()), unit).a(new TimerObserver() {
                @Override
                public void doNext(Object o, Disposable disposable) {
                    disposables.add(disposable);
                    // Each parked member is pinged once with its last state, then the map is
                    // emptied so the state timer can park members again.
                    if (!CollectionUtils.isMapEmpty(noTransferPingMap)) {
                        for (Map.Entry<Integer, PingInfo> entry : noTransferPingMap.entrySet()) {
                            int memberId = entry.getKey();
                            PingInfo pingInfo = entry.getValue();
                            if (pingInfo == null) {
                                continue;
                            }
                            sendLinkPing(memberId, pingInfo.getState());
                        }
                        noTransferPingMap.clear();
                    }
                }
            });
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
        // Notification channels exist only from Android 8, so the channel is created and attached
        // only there.
        if (BuildConfig.hasOreo()) {
            NotificationChannel channel = new NotificationChannel("channel_one_id",
                    getString(R.string.vpm_manager_pgy_service_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("channel_one_id");
        }
        Intent openIntent = new Intent(this, VPNManager.getInstance().getOpenClass());
        int sdkInt = Build.VERSION.SDK_INT;
        int requestCode;
        int flag;
        // Request code and flag depend on SDK: 1002 with FLAG_IMMUTABLE from API 31, and 10002
        // with FLAG_UPDATE_CURRENT before that.
        if (sdkInt >= Build.VERSION_CODES.S) {
            requestCode = 1002;
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            requestCode = 10002;
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PushAutoTrackHelper.hookIntentGetActivity(this, requestCode, openIntent, flag);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, openIntent, flag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, requestCode, openIntent, flag);
        notificationBuilder.setSmallIcon(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()))
                .setContentIntent(pendingIntent).setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.vpn_manager_service_running)).setOngoing(true).setAutoCancel(false)
                .setWhen(System.currentTimeMillis());
        // startForeground is skipped from API 33 (TIRAMISU) onward.
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            startForeground(1, notificationBuilder.build());
        }
        // With ping targets configured, the lowest-delay P2P server is chosen before the helper
        // starts. Without them the helper starts at once with the stored server.
        if (VPNManager.getInstance().servicePingBean != null) {
            Disposable disposable = ApiClient.pingP2pServers(VPNManager.getInstance().servicePingBean)
                    .compose(RxHelper.mainScheduler())
                    .subscribe(pingBean -> connectSmartServer(networkIdValue, key, pingBean),
                            throwable -> LogUtils.e("VpnEntservice", "smart choose p2p address failure for " + throwable.getMessage()));
            disposables.add(disposable);
        } else {
            connectHelper = new VpnConnectHelper(serverAddress2, serverPort, networkIdValue, localMemberId, key, this);
            // The helper runs as a Runnable on the shared executor.
            TaskExecutor.getInstance().execute(connectHelper);
        }
        return false;
    }

    /**
     * 按链路状态发送ping
     */
    public final void sendLinkPing(int memberId, int state) {
        // Sends one link probe according to state. State 0 wraps a ping packet in a relay frame
        // sent through the server. States 1 and 2 use native UDP P2P and P2P-forward pings. State
        // 3 sends a TCP ping through the helper. Any other value, such as -1, sends nothing.
        if (state == 0) {
            // The sequence number comes from native code for the target member and goes into the
            // ping packet.
            int pingSeq = JniVpnService.getInstance().nativeGetPingSeq(memberId);
            boolean viaTcp = state == 3;
            LogUtils.d("VpnEntservice", "send tcp forward ping");
            final PingPacket pingPacket = new PingPacket(localMemberId, pingSeq, 0);
            pingPacket.setHeader(pingPacket.getLength(), 524568);
            byte[] pingBytes = pingPacket.getBytes();
            final RelayPacket relayPacket = new RelayPacket(localMemberId, memberId, pingBytes);
            if (viaTcp) {
                LogUtils.e("VpnClientAdapter", "\u53d1\u9001 p2p tcp ping\u5305 destid = " + memberId);
                connectHelper.sendToPeer(String.valueOf(memberId), relayPacket.toPeerBytes());
            } else {
                relayPacket.setCommand(524297);
                sendRawData(relayPacket.toServerBytes());
            }
        } else if (state == 1) {
            JniVpnService.getInstance().nativeSendP2pPing(memberId);
        } else if (state == 2) {
            JniVpnService.getInstance().nativeSendP2pFwdPing(memberId);
        } else if (state == 3) {
            connectHelper.sendTcpPing(String.valueOf(memberId));
        }
    }

    public static Map waitForP2pAddress(Map data) throws InterruptedException {
        // Blocks the calling thread, checking once a second, until connectSmartServer or
        // reconnectP2PServer stores a P2P server address. There is no timeout. data comes back
        // unchanged, so in refreshMembers this only holds back refreshAll.
        while (TextUtils.isEmpty(P2pAddressStore.Holder.INSTANCE.address)) {
            Thread.sleep(1000L);
        }
        return data;
    }

    public static ObservableSource reportConnectStatus(ServicePingBean pingBean) {
        // Builds one connect-status row per server in pingBean and returns the POST as an
        // Observable; uploadConnectStatus calls it through flatMap. A non-numeric network or host
        // id throws from Integer.parseInt.
        String url = ApiClient.baseUrl + "/mq/common";
        int networkId = Integer.parseInt(SharedPrefsHelper.getString("VPN_NET_WORK_ID", ""));
        int hostId = Integer.parseInt(UserInfoController.getInstance().getUserInfo().getHostId());
        final JSONArray array = new JSONArray();

        for (MemberConnectBean bean : (List<MemberConnectBean>) pingBean.getServers()) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "pgysdwanconnectstatus");
                jsonObject.put("networkid", networkId);
                jsonObject.put("dest_member", bean.getSn());
                jsonObject.put("status", bean.getConnectValue());
                jsonObject.put("dest_member_id", bean.getDestMemberId());
                jsonObject.put("member_id", hostId);
                jsonObject.put("is_online", bean.isOnLine() ? 1 : 0);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return EasyHttp.post(url)
                .headers("Authorization", "Bearer " + ApiClient.getToken())
                .upJson(String.valueOf(array))
                .execute(String.class);
    }

    /**
     * The member list is replaced by a new list and the group list in place, and only when both
     * keys are present. Net resources are refreshed either way.
     */
    private void filterMembers(Map memberInfo) {
        LogUtils.i("VpnEntservice", "filter members");
        if (memberInfo != null) {
            final ArrayList<VpnMember> members = (ArrayList<VpnMember>) memberInfo.get("VPNMEMBER_LIST");
            final ArrayList<VpnGroup> groupList = (ArrayList<VpnGroup>) memberInfo.get("VPNMEMBER_GROUP");
            if (members != null && groupList != null) {
                vpnMembers = new ArrayList<>(members);
                vpnGroups.clear();
                vpnGroups.addAll(groupList);

                notifyMembersRefresh();
            }
        }

        refreshNetResources();
    }

    private void connectSmartServer(int finalNetworkId, String finalKey, ServicePingBean servicePingBean) {
        // Picks the server with the smallest delay. Only a strictly smaller delay replaces the
        // current pick, so ties keep the earlier server; delays 80, 35 and 50 choose the second.
        // An empty server list throws at get(0). The chosen host and key are stored before the
        // helper starts.
        LinkP2PServerBean serverBean = (LinkP2PServerBean) servicePingBean.getServers().get(0);
        float min = ((LinkP2PServerBean) servicePingBean.getServers().get(0)).getDelay();
        for (LinkP2PServerBean server : (List<LinkP2PServerBean>) servicePingBean.getServers()) {
            if (min > server.getDelay()) {
                min = server.getDelay();
                serverBean = server;
            }
            LogUtils.d("VpnEntservice", server.toString());
        }
        P2pAddressStore.Holder.INSTANCE.update(serverBean.getHost(), serverBean.getKey());
        connectHelper = new VpnConnectHelper(serverAddress2, serverPort, finalNetworkId, localMemberId, finalKey, this);
        TaskExecutor.getInstance().execute(connectHelper);
    }

    private ObservableSource doFilterMembers(VpnBeanDataBase db) {
        // Enterprise mode loads members through filterDistrustMembers. Otherwise filtered groups
        // and all members come straight from the database. Both lists replace the fields, and
        // groups are sorted.
        final Map<String, Object> data = isEntMode ? filterDistrustMembers() : new HashMap<>();
        if (!isEntMode) {
            final ArrayList<VpnGroup> transGroups = (ArrayList<VpnGroup>) VpnBeanDataBase.getInstance(null).getVpnGroupDao().getFilterGroups(true);
            final ArrayList<VpnMember> tempMembers = (ArrayList<VpnMember>) VpnBeanDataBase.getInstance(null).getVpnMemberDao().getAllMembers();
            data.put("VPNMEMBER_GROUP", transGroups);
            data.put("VPNMEMBER_LIST", tempMembers);
        }

        LogUtils.d("VpnEntservice", "doFilterMembers end");
        vpnGroups = (ArrayList<VpnGroup>) data.get("VPNMEMBER_GROUP");
        vpnMembers = (ArrayList<VpnMember>) data.get("VPNMEMBER_LIST");
        Collections.sort(vpnGroups);
        LogUtils.d("VpnEntservice", "doFilterMembers Collections sort");
        final VpnMember[] tempList = new VpnMember[1];
        LogUtils.i("VpnEntservice", "handleTransferLinkData start");
        if (!CollectionUtils.isEmpty(vpnMembers)) {
            // pingInfoMap is emptied here, and onP2pReady refills it. The loop then finds the
            // local member and takes its NAT type.
            if (pingInfoMap == null) {
                pingInfoMap = new ConcurrentHashMap<>();
            }
            pingInfoMap.clear();
            for (VpnMember memberItem : vpnMembers) {
                if (localMemberId == StringUtils.string2Int(memberItem.getId())) {
                    tempList[0] = memberItem;
                    natType = tempList[0].getNat();
                    break;
                }
            }

            // P2P parameters are built once per needInitP2pMembers cycle, which initData and
            // initP2PMembers start. Each online remote member with a larger id than the local one
            // gets the same fields addP2PMember sets, so both paths feed startHolePunching alike.
            if (needInitP2pMembers && tempList[0] != null) {
                needInitP2pMembers = false;
                for (VpnMember memberItem : vpnMembers) {
                    final int uploadId = StringUtils.string2Int(memberItem.getId());
                    if (uploadId == localMemberId) {
                        continue;
                    }
                    final int status = StringUtils.string2Int(memberItem.getStatus());
                    if (uploadId > 0 && status == 1) {
                        final String fileId = UUID.randomUUID().toString().toUpperCase();
                        final P2PSendParams sendParams = new P2PSendParams();
                        sendParams.setGuid(fileId);
                        sendParams.setP2p(false);
                        if (uploadId > localMemberId) {
                            sendParams.setMemberid(localMemberId);
                            sendParams.setTargetid(uploadId);
                            sendParams.setMember(tempList[0].getSn());
                            sendParams.setTarget(memberItem.getSn());
                            sendParams.setTargetnattype(JniVpnService.getInstance().nativeGetNatType(uploadId));
                            sendParams.setTargetos(P2PSendParams.getPlatName(memberItem.getPlatform()));
                            sendParams.setNetworkid(SharedPrefsHelper.getString("VPN_NET_WORK_ID", ""));
                            sendParams.setTimestamp(System.currentTimeMillis() / 1000);
                            sendParams.setClientversion(VpnUtils.getAppVersion(VpnEntservice.this));
                            sendParams.setNattype(natType);
                            sendParams.setServerip(serverAddress2);
                            pendingSendParams.put(uploadId, sendParams);
                        }
                    }
                }
            }
            // When the P2P server has already started, onP2pReady rebuilds per-member ping state
            // at once from the new list.
            if (p2pServerStarted) {
                onP2pReady();
            }
        }
        LogUtils.d("VpnEntservice", "handleTransferLinkData end");
        LogUtils.d("VpnEntservice", "query p2p tcp member ids");
        // The same map is passed on, so the chain continues into waitForP2pAddress and then
        // refreshAll.
        return Observable.just(data);
    }

    @Override
    public void updateMemberIndex(int memberId, int index) {
        // Stores the index under the member id as a string in the helper's state map.
        connectHelper.stateMap.put(String.valueOf(memberId), index);
    }

    /**
     * 转发虚拟网卡读取到的数据包，优先使用上次成功的通道
     */
    public final void forwardPacket(byte[] data, String ip) {
        // A TranslateBean must already be cached for ip; readVpnLoop stores it before calling.
        // Version 0 rewrites IP addresses from the stored offsets. Other versions combine the
        // cached MAC header with the packet.
        TranslateBean translateBean = translateBeans.get(ip);
        byte[] packet = vpnServiceVersion == 0
                ? NetUtils.rewriteIpPacket(data, translateBean.getSrcIp(), translateBean.getDestIp())
                : NetUtils.rewriteMacPacket(translateBean.getDestMacData(), data);
        if (stopped.get()) {
            return;
        }
        int targetId = StringUtils.string2Int(translateBean.getDestPeerId());
        String destPeerId = translateBean.getDestPeerId();
        boolean supportP2PTCP = translateBean.isSupportP2PTCP();
        boolean supportStarNet = translateBean.isSupportStarNet();
        int defaultTranslateType = translateBean.getDefaultTranslateType();
        currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastSendTime;
        int length = packet.length;
        // If more than 10 s passed since the last full selection, the default-type order runs and
        // the window restarts. Inside the window only the channel in retryCount is tried, with the
        // default order as fallback. For example, lastSendTime 1000, now 6000 and retryCount 1 try
        // only sendP2pPacket first.
        if (elapsed > DEFAULT_TIMEOUT_MS) {
            lastSendTime = currentTime;
            sendByDefaultType(destPeerId, packet, targetId, supportP2PTCP, supportStarNet, defaultTranslateType);
        } else {
            int type = retryCount;
            boolean sent;
            if (type == 0) {
                sent = sendTcpP2p(packet, targetId, destPeerId);
            } else if (type == 1) {
                sent = sendP2pPacket(targetId, packet);
            } else if (type == 2) {
                // Star-net success records 2 here, matching sendByDefaultType.
                if (supportStarNet && connectHelper.sendByStarnet(destPeerId, packet)) {
                    retryCount = 2;
                    sent = true;
                } else {
                    sent = false;
                }
            } else if (type == 3) {
                sent = sendP2pByForward(destPeerId, packet);
            } else if (type == 4) {
                sendViaServer(packet);
                sent = true;
            } else {
                sent = false;
            }
            if (!sent) {
                sendByDefaultType(destPeerId, packet, targetId, supportP2PTCP, supportStarNet, defaultTranslateType);
            }
        }
        // Message 102 carries the destination id, the channel used and the byte length. For the
        // local member it carries -1 instead of the length.
        Message message = Message.obtain();
        message.what = 102;
        message.obj = destPeerId;
        message.arg1 = retryCount;
        Handler handler = serviceHandler;
        if (handler != null) {
            message.arg2 = targetId == localMemberId ? -1 : length;
            handler.sendMessage(message);
        }
        // With unified exit and export on, the original packet also goes to the handler as message
        // 103 for export records.
        if (hasConnected && VpnInnerConstant.vpnNetworkExportSwitchStatus && serviceHandler != null) {
            Message exportMessage = Message.obtain();
            exportMessage.obj = data;
            exportMessage.what = 103;
            serviceHandler.sendMessage(exportMessage);
        }
    }

    private void onExportFailure(List exportBeans, Throwable throwable) {
        // A 204 reply counts as success and removes the sent records. Any other failure keeps them
        // in the cache for the next round.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
            networkExportCache.removeSent(exportBeans);
            LogUtils.i("VpnEntservice", "update export success for no content");
            return;
        }
        LogUtils.e("VpnEntservice", "uodate export failure for " + throwable.getMessage());
    }

    private Map filterMembersPrivate(Integer i) {
        // Mapper for the Observable in uploadDistrustPing; the Integer item is ignored.
        return filterDistrustMembers();
    }

    private void refreshAll(Map data) {
        // Runs after members load: translate types are refreshed, the tunnel is established at
        // most once, and net resources refresh in the way that fits the mode.
        refreshMemberTranslateTypes();
        initVpnConnect();
        if (!isEntMode)
            refreshNetResourcesNormal();
        else
            refreshNetResources();
    }

    private Integer updateTranslateTypes(Integer i) {
        int defaultTranslateType;
        // A member in targetMemberIds gets type 1, one in pendingMemberIds gets type 3, and the
        // rest get 0. targetMemberIds is checked first, so a member in both gets 1.
        // refreshForwardData fills the lists from forward types 1 and 2.
        for (VpnMember currentMember : vpnMembers) {
            // Integer.parseInt throws on a non-numeric id, and the refresh ends in its error
            // handler.
            int targetId = Integer.parseInt(currentMember.getId());
            defaultTranslateType = 0;
            for (Integer forwardId : targetMemberIds) {
                if (forwardId == targetId) {
                    defaultTranslateType = 1;
                    break;
                }
            }

            if (defaultTranslateType == 0) {
                for (Integer forwardId : pendingMemberIds) {
                    if (forwardId == targetId) {
                        defaultTranslateType = 3;
                        break;
                    }
                }
            }

            currentMember.setDefaultTranslateType(defaultTranslateType);
        }

        //更新ip与transfer映射关系
        String key;
        // Cached routing entries are updated under the member's overlay address or its cached LAN
        // address, and the LAN address wins when both exist. Packets then follow the new order
        // without being re-resolved.
        for (VpnMember currentMember : vpnMembers) {
            key = "";
            if (translateBeans.containsKey(currentMember.getIp())) {
                key = currentMember.getIp();
            }
            if (!TextUtils.isEmpty(currentMember.getLanIP()) && translateBeans.containsKey(currentMember.getLanIP())) {
                key = currentMember.getLanIP();
            }
            if (!TextUtils.isEmpty(key)) {
                translateBeans.get(key).setDefaultTranslateType(currentMember.getDefaultTranslateType());
            }
        }
        return i;
    }

    private void onTranslateRefreshed(Integer o) {
        notifyMembersRefresh();
        EventReportUtils.report("VPN_BROADCAST_REFRESH_VPNMEMBER_TRANSFER_TYPE");
    }

    private List loadTransferGroup(Integer i2) {
        // Finds the local member's id, then stops the scan of cached resources at the entry stored
        // under that id and returns its list.
        String memberId = "";
        for (VpnMember member : vpnMembers) {
            if (StringUtils.string2Int(member.getId()) == localMemberId) {
                memberId = member.getId();
            }
        }
        List<NetResourceBean> netResourceBeanList = new ArrayList<>();
        if (NetResourceCache.resources.size() > 0) {
            final Iterator<Map.Entry<String, List<NetResourceBean>>> iterator = NetResourceCache.resources
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, List<NetResourceBean>> next = iterator.next();
                String key = next.getKey();
                netResourceBeanList = next.getValue();
                if (!TextUtils.isEmpty(memberId) && key.equals(memberId)) {
                    break;
                }
            }
        }
        return netResourceBeanList;
    }



    private void onConnectError(Throwable throwable) {
        throwable.printStackTrace();
        LogUtils.e("VpnEntservice", throwable.getMessage());
        // Any failure while building or establishing the tunnel stops the service with disconnect
        // code 102.
        disconnectCode = 102;
        LogUtils.e("VpnEntservice", "disconnect initVpnConnect  >>> " + throwable.getMessage());
        stopIfRunning();
    }


    private void sendKeepAlive() {
        try {
            // A ping packet is wrapped in a relay frame whose source and destination are both the
            // local member, then written straight to the server stream. No write happens while
            // outputStream is null. Any exception, including a failed write, stops the service.
            int ping = JniVpnService.getInstance().nativeGetPingSeq(localMemberId);

            final PingPacket pingPacket = new PingPacket(localMemberId, ping, 0);
            pingPacket.setHeader(pingPacket.getLength(), 524568);
            byte[] keepAlibeBytes = pingPacket.getBytes();

            final RelayPacket relayPacket = new RelayPacket(localMemberId, localMemberId, keepAlibeBytes);
            relayPacket.setCommand(524549);
            final byte[] packetBytes = relayPacket.toServerBytes();

            if (outputStream != null) {
                outputStream.write(packetBytes);
                outputStream.flush();
            }
        } catch (Exception ex) {
            LogUtils.e("disconnect ioexception >>> " + ex.getMessage());
            stopIfRunning();
        }
    }

    private void protectSocket() {
        // Polls native code every 50 ms until it returns a positive UDP socket descriptor,
        // protects it once and returns. The loop also ends when serviceRunning goes false.
        while (BaseVPNService.serviceRunning) {
            int udpSocket = JniVpnService.getInstance().nativeGetSocket();
            if (udpSocket > 0) {
                protect(udpSocket);
                return;
            } else {
                ThreadUtil.sleep(50L);
            }
        }
    }

    public final void startProtectThread() {
        TaskExecutor.getInstance().execute(VpnEntservice.this::protectSocket);
    }


    public final void refreshNetResources() {
        // Enterprise refresh: loadNetResources builds the list off the caller's flow, and the
        // result is broadcast as an event.
        Observable.just(1)
                .map(this::loadNetResources)
                .compose(RxHelper.mainScheduler())
                .subscribe(netResourceBeen -> EventReportUtils.report("VPN_BROADCAST_REFRESH_NETWORK_DATA", netResourceBeen),
                        throwable -> LogUtils.e("VpnEntservice", "refresh distrust net resource failure " + throwable.getMessage()));
    }

    public final void refreshMemberTranslateTypes() {
        // Does nothing without members. Otherwise types are recomputed, then listeners are
        // notified and an event is reported.
        if (vpnMembers == null || vpnMembers.size() <= 0) {
            return;
        }
        Disposable disposable = Observable.just(1)
                .map(this::updateTranslateTypes)
                .compose(RxHelper.mainScheduler())
                .subscribe(this::onTranslateRefreshed,
                        throwable -> LogUtils.e("VpnEntservice", "refresh member translate type failure for " + throwable.getMessage()));
        disposables.add(disposable);
    }

    public final void refreshNetResourcesNormal() {
        // Non-enterprise refresh: publishes the resource list stored for the local member.
        Observable.just(1)
                .map(this::loadTransferGroup)
                .compose(RxHelper.mainScheduler())
                .subscribe(netResourceBeen -> EventReportUtils.report("VPN_BROADCAST_REFRESH_NETWORK_DATA", netResourceBeen),
                        throwable -> LogUtils.e("VpnEntservice", "refresh net work resource normal failure"));
    }

    /**
     * 记录成员打洞协议类型，全部记录后上报
     *
     * @param targetId 成员id
     * @param protocol 协议类型
     */
    @Override
    public void startHolePunching(int targetId, String protocol) {

        // Only the first protocol for a target counts; a repeat for the same target is ignored
        // because the field is no longer empty. With three pending entries, the upload happens
        // when the third distinct target reports. With no pending entries both counts are 0, and
        // uploadP2pParams gets the empty map.
        if (pendingSendParams.containsKey(targetId)) {
            if (TextUtils.isEmpty(pendingSendParams.get(targetId).getProtocoltype())) {
                pendingSendParams.get(targetId).setProtocoltype(protocol);
                unacknowledgedCount = unacknowledgedCount + 1;
            }
        }
        if (unacknowledgedCount == pendingSendParams.size()) {
            uploadP2pParams(pendingSendParams, false);
        }
    }

    public final boolean sendP2pPacket(int targetId, byte[] data) {
        // Each sender records its channel in retryCount on success: this one records 1,
        // sendP2pByForward 3, sendTcpP2p 0 and sendViaServer 4.
        boolean udpSucc = JniVpnService.getInstance().nativeSetP2pServerPackage(targetId, data, data.length);
        if (udpSucc) {
            retryCount = 1;
            return true;
        }
        return false;
    }

    public final boolean sendP2pByForward(String destPeerId, byte[] data) {
        boolean presentSucc = connectHelper.sendToPeer(destPeerId, data);
        if (presentSucc) {
            retryCount = 3;
            return true;
        }
        return false;
    }

    public final boolean sendTcpP2p(byte[] data, int targetId, String destPeerId) {
        // TCP P2P is tried only for ids in p2pMemberList, which initData loads from preferences.
        boolean p2pSucc = p2pMemberList.contains(destPeerId) && JniVpnService.getInstance().nativeSendP2pPackage(targetId, localMemberId, 524295, data, data.length, false);
        if (p2pSucc) {
            retryCount = 0;
            return true;
        }
        return false;
    }

    public final VpnMember findMemberById(String id) {
        // Linear search by exact id string; returns the first match, or null.
        for (VpnMember vm : vpnMembers) {
            if (vm.getId().equals(id))
                return vm;
        }
        return null;
    }

    public final void sendViaServer(byte[] data) {
        // Reports no failure to callers, so it is the last fallback in every order. It records 4
        // before sending.
        retryCount = 4;

        if (packetBuilder == null) {
            packetBuilder = new StarnetPacket();
        }
        packetBuilder.reset();
        packetBuilder.setData(data, 524295);
        sendRawData(packetBuilder.getBytes());
    }

    public final boolean hasFlag(int funcs, int flag) {
        // True when any bit of flag is set in funcs.
        return (funcs & flag) != 0;
    }

    @Override
    public void checkP2PStatus() {
    }

    @Override
    public void connectFailure(int code) {
        // The code is stored for the disconnect report before the service stops.
        disconnectCode = code;
        LogUtils.e("disconnect connectFailure >>> " + code);
        stopIfRunning();
    }

    @Override
    public void onP2pReady() {
        // Pushes members to the helper, then makes a fresh PingInfo for each remote member. A
        // member is link-capable when funcs bit 0x10 is set, and hasTransfer starts true. Each
        // online member with a positive id is handed to the handler as message 100. serviceHandler
        // and pingInfoMap must already be set.
        LogUtils.i("VpnEntservice", "do start send p2p request");
        connectHelper.updateMembers(vpnMembers);
        for (int k = 0; k < vpnMembers.size(); k++) {
            final VpnMember vpnMember = vpnMembers.get(k);
            final int uploadId = StringUtils.string2Int(vpnMember.getId());
            if (localMemberId == uploadId) {
                continue;
            }
            final int status = StringUtils.string2Int(vpnMember.getStatus());
            final boolean isSupportLink = (vpnMember.getFuncs() & 0x10) != 0;
            final PingInfo pingInfo = new PingInfo();
            pingInfo.setSn(vpnMember.getSn());
            pingInfo.setSupportLink(isSupportLink);
            pingInfo.setStatus(status);
            pingInfo.setHasTransfer(true);
            pingInfoMap.put(uploadId, pingInfo);
            if (uploadId > 0 && status == 1) {
                Message msg = Message.obtain();
                msg.what = 100;
                msg.arg1 = uploadId;
                serviceHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void deleteP2PMember(VpnMember memberInfo) {
        // Removes every trace of the member. Its cached route goes first. Next come its forward
        // parameters, after the whole forward map is uploaded so they are sent first. Then its
        // pending parameters go, with one fewer acknowledgement counted. Last come its ping
        // entries.
        if (translateBeans.containsKey(memberInfo.getIp())) {
            translateBeans.remove(memberInfo.getIp());
        }

        //转发的表
        final int uploadId = StringUtils.string2Int(memberInfo.getId());
        if (forwardSendParams.containsKey(uploadId)) {
            uploadP2pParams(forwardSendParams, true);
            if (forwardSendParams.containsKey(uploadId)) {
                forwardSendParams.remove(Integer.valueOf(uploadId));
            }
        }
        LogUtils.d("VpnEntservice", "p2puploadParams size = " + pendingSendParams.size());
        LogUtils.d("VpnEntservice", "uncount value = " + unacknowledgedCount);

        if (pendingSendParams.containsKey(uploadId)) {
            pendingSendParams.remove(Integer.valueOf(uploadId));
            if (unacknowledgedCount > 0) {
                unacknowledgedCount = unacknowledgedCount - 1;
            }
        }

        if (pingInfoMap != null && pingInfoMap.size() > 0) {
            if (pingInfoMap.containsKey(uploadId)) {
                pingInfoMap.remove(Integer.valueOf(uploadId));
            }
        }

        if (noTransferPingMap != null && noTransferPingMap.size() > 0) {
            if (noTransferPingMap.containsKey(uploadId)) {
                noTransferPingMap.remove(Integer.valueOf(uploadId));
            }
        }
    }

    @Override
    public void doConnectSuccess() {
        // Order: onVpnConnected protects the sockets and starts the loops, then the native
        // listeners and NAT server are set, then the handler gets message 104. Any exception stops
        // the service.
        LogUtils.i("VpnEntservice", "doConnectSuccess");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_P2P");
        try {
            onVpnConnected();
            LogUtils.d("VpnEntservice", "vpn connect success end");
            JniVpnService.getInstance().setP2pConnectedListener(VpnEntservice.this);
            LogUtils.d("VpnEntservice", "set p2p connected listener end");
            JniVpnService.getInstance().setGetLocalAddressListener(VpnEntservice.this);
            LogUtils.d("VpnEntservice", "set getlocal address listener end");
            JniVpnService.getInstance().nativeSetNatServer(UserInfoController.getInstance().getUserInfo().getNat_server());
            LogUtils.d("VpnEntservice", "set nat server end");
            serviceHandler.sendEmptyMessage(104);
        } catch (Exception e) {
            LogUtils.e("VpnEntservice", "do connect success failure disconnect for " + e.getMessage());
            stopIfRunning();
        }
    }

    @Override
    public void initP2PMembers() {
        // Makes the next doFilterMembers rebuild P2P parameters for online members.
        needInitP2pMembers = true;
    }

    @Override
    public void leaveGroup() {
        LogUtils.i("disconnect leaveGroup >>> ");
        // Leaving the group stops the service with disconnect code 90001.
        disconnectCode = 90001;
        stopIfRunning();
    }

    /**
     * 数据上报
     */
    public final void uploadConnectStatus() {
        // upload switch
        if (!VpnInnerConstant.vpnConnectStatusUploadSwitch) {
            return;
        }
        // Fires when connectTime is a multiple of the connect-status frequency, after the switch
        // check above.
        if (connectTime % VpnInnerConstant.vpnConnectStatusUploadFrequency != 0L) {
            return;
        }
        final ServicePingBean<MemberConnectBean> pingBean = new ServicePingBean<>();
        pingBean.setPacket_count(1);
        pingBean.setServers(new ArrayList<>());
        // One entry per remote member. The local host is skipped, and so is any member whose
        // serial number is missing from a non-empty destination list. A member counts as online
        // when its status is "1".
        for (VpnMember vpnMember : vpnMembers) {
            if (vpnMember.getId().equals(UserInfoController.getInstance().getUserInfo().getHostId())) {
                continue;
            }
            VpnMember member = findMemberById(vpnMember.getId());
            if (null == member) {
                continue;
            }

            String remote = member.getSn();
            if (VpnInnerConstant.vpnConnectDestMembers.size() > 0 && !VpnInnerConstant.vpnConnectDestMembers.contains(remote)) {
                continue;
            }
            final MemberConnectBean netBean = new MemberConnectBean();
            netBean.setOnLine(vpnMember.getStatus().equals(String.valueOf(1)));
            netBean.setHost(vpnMember.getIp());
            netBean.setSn(remote);
            netBean.setDestMemberId(Integer.parseInt(vpnMember.getId()));
            pingBean.getServers().add(netBean);
        }

        if (pingBean.getServers().size() == 0) {
            return;
        }
        String testStyle = VpnInnerConstant.vpnConnectStatusTestStyle;

        // Without a test style nothing is uploaded, even when members were collected.
        if (TextUtils.isEmpty(testStyle)) {
            return;
        }

        // The member status probe runs first, and reportConnectStatus posts its result rows.
        Disposable disposable = ApiClient.reportMemberStatus(pingBean)
                .flatMap(VpnEntservice::reportConnectStatus)
                .compose(RxHelper.mainScheduler())
                .subscribe(result -> LogUtils.d("VpnEntservice", "save member connect status success"), throwable -> {
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
                        LogUtils.d("VpnEntservice", "save member connect status success");
                    } else if (throwable != null) {
                        LogUtils.e("VpnEntservice", "save member connect status error " + throwable.getMessage());
                    }
                });

        disposables.add(disposable);

    }

    @Override
    public void notifyNetResource() {
        LogUtils.d("VpnEntservice", "notifyNetResource");
        // Refreshes in the way that matches the current mode; nothing happens without members.
        if (!isEntMode && vpnMembers != null && vpnMembers.size() > 0) {
            refreshNetResourcesNormal();
        } else if (isEntMode && vpnMembers != null && vpnMembers.size() > 0) {
            refreshNetResources();
        }
    }


    /**
     * 注释:ping 数据
     */
    public final void schedulePing() {
        if (connectTime % 30L == 0L) {
            // Every 30 ticks the heartbeat is sent on a short-task pool thread.
            ThreadPoolManage.getShortPool().execute(this::sendHeartbeat);
        }
    }

    public final void scheduleKeepAlive() {
        // Every 30 ticks, while running, the keep-alive goes out on a pool thread because it
        // writes to a socket.
        if (connectTime % 30L == 0L && BaseVPNService.serviceRunning) {
            ThreadPoolManage.getShortPool().execute(this::sendKeepAlive);
        }
    }

    public final void uploadDistrustPing() {
        // In enterprise mode, every 30 ticks the distrust filter runs again and filterMembers
        // replaces the lists.
        if (isEntMode && connectTime % 30L == 0L) {
            final Disposable disposable = Observable.just(1)
                    .map(this::filterMembersPrivate)
                    .compose(RxHelper.mainScheduler())
                    .subscribe(this::filterMembers, throwable -> LogUtils.e("VpnEntservice", "fileter distrust net member failure"));
            disposables.add(disposable);
        }
    }

    @Override
    public void refreshForwardData(List<ForwardPropertyBean> result) {
        LogUtils.i("VpnEntservice", "refreshForwardData");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO");
        // Rebuilds forwarding from server properties. Cipher 1 adds a host to the AES list. Type 1
        // goes to targetMemberIds and type 2 to pendingMemberIds. Any non-zero type also joins the
        // forced-forward list, which is saved to preferences.
        List<Integer> needAesIds = new ArrayList<>();
        targetMemberIds = new ArrayList<>();
        pendingMemberIds = new ArrayList<>();
        if (forwardTargetIds.size() > 0) {
            forwardTargetIds.clear();
        }

        for (ForwardPropertyBean bean : result) {
            if (bean.getCipher() == 1) {
                needAesIds.add(bean.getHostid());
            }
            if (bean.getType() != 0) {
                forwardTargetIds.add(String.valueOf(bean.getHostid()));
                if (bean.getType() == 1) {
                    targetMemberIds.add(bean.getHostid());
                } else if (bean.getType() == 2) {
                    pendingMemberIds.add(bean.getHostid());
                }
            }
        }

        SharedPrefsHelper.putStringList("target_force_forward_list", forwardTargetIds);


        int[] needAesArrs = new int[needAesIds.size()];
        for (int i = 0; i < needAesIds.size(); i++) {
            needAesArrs[i] = needAesIds.get(i);
        }
        // The AES host ids are saved as a JSON array, for example [12,40], and the same ids go to
        // native code.
        String needAesStr = getGson().toJson(needAesArrs);
        SharedPrefsHelper.putString("NEED_AES_VPN_MEMBER_LIST_KEY", needAesStr);

        LogUtils.d("VpnEntservice", "needAesStr value = " + needAesStr);
        JniVpnService.getInstance().nativeSetP2pCipherLinks(needAesArrs);
        refreshMemberTranslateTypes();

    }


    @Override
    public void refreshMembers() {
        LogUtils.i("VpnEntservice", "refreshMemeber time");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO");
        // Chain: load and filter members, build P2P parameters, wait for a P2P server address,
        // then refreshAll. Failures are only logged.
        Disposable disposable = Observable.just(VpnBeanDataBase.getInstance(null))
                .flatMap(this::doFilterMembers)
                .map(VpnEntservice::waitForP2pAddress)
                .compose(RxHelper.mainScheduler())
                .subscribe(this::refreshAll, throwable -> LogUtils.e("refreshMembers fail " + throwable.getMessage()));
        disposables.add(disposable);
    }


    @Override
    public void refreshNatType(int natType) {
        // Sets the new NAT type on the local member's record only; other members keep theirs.
        if (vpnMembers != null) {
            for (VpnMember memberInfo : vpnMembers) {
                if (localMemberId == StringUtils.string2Int(memberInfo.getId())) {
                    memberInfo.setNat(natType);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshStaticRouter(List<StaticRouter> list) {
        LogUtils.i("VpnEntservice", "refreshStaticRouter");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO");
        // An established tunnel's routes cannot change, so while the connection is active a
        // reconnect is requested and the new list is neither stored nor applied.
        if (connectionActive) {
            EventReportUtils.report("VPN_SERVICE_STATUS_CHANGE", "VPN_BROADCAST_NEED_RECONNECT");
            return;
        }
        staticRouters = list;
        SharedPrefsHelper.putString("STATIC_ROUTER", getGson().toJson(staticRouters));
        if (vpnBuilder == null) {
            vpnBuilder = new Builder();
        }
        if (list != null) {
            for (StaticRouter staticRouter : list) {
                // Each route is converted before its target is read. A prefix of 0 falls back to
                // /24, as in buildVpnBuilder, and a failing route is logged and skipped.
                staticRouter.convert();
                if (!TextUtils.isEmpty(staticRouter.getTarget())) {
                    try {
                        String net = NetUtils.calcNetAddress(staticRouter.getTarget(), staticRouter.getNetmask());

                        int prefix = NetUtils.prefixLength(staticRouter.getIntLanMask());
                        LogUtils.d("VpnEntservice", "refresh static router before prefix value = " + prefix);

                        if (prefix == 0) {
                            prefix = 24;
                        }
                        LogUtils.d("VpnEntservice", "refresh static router net = " + net + " prefix = " + prefix);
                        if (!TextUtils.isEmpty(net)) {
                            vpnBuilder.addRoute(net, prefix);
                        }
                    } catch (Exception e) {
                        LogUtils.e("VpnEntservice", "static router exception: " + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void sendEventBusMsg(String message, int stringId) {
        // Posted to the handler, so the event is reported on the handler's thread.
        serviceHandler.post(() -> sendEventBus(message, stringId));
    }

    @Override
    public void sendForwardFrame(ByteBuffer data) {
        // Writes the frame to the tunnel output opened by establishVpn; before that nothing is
        // written. Message 106 carries the buffer and the bytes written. Write errors are only
        // logged.
        int writeSize = 0;
        try {
            if (logChannel != null) {
                writeSize = logChannel.write(data);
                if (serviceHandler != null) {
                    final Message message = Message.obtain();
                    message.what = 106;
                    message.obj = data;
                    message.arg1 = writeSize;
                    serviceHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            LogUtils.e("BaseVPNService", "writeNetwork error");
        }

    }

    @Override
    public void setVpnServiceVersion(int vpnServiceVersion) {
        LogUtils.i("VpnEntservice", "setVpnServiceVersion");
        this.vpnServiceVersion = vpnServiceVersion;
    }

    @Override
    public void setVpnSocket(SSLSocket vpnSocket) {
        LogUtils.i("VpnEntservice", "setVpnSocket");
        // This TLS socket is later passed to protect in onVpnConnected.
        socket = vpnSocket;
    }


    public final Map<String, Object> filterDistrustMembers() {
        // The local member and each distrusted member get the distrust flag; others have it
        // cleared. All members are written back, and groups are filtered by the flagged members'
        // group ids. Filtered groups and members are returned under the keys doFilterMembers
        // reads.
        LogUtils.i("VpnEntservice", "doFilterMembers start");

        final ArrayList<VpnMember> tempMembers = (ArrayList<VpnMember>) VpnBeanDataBase.getInstance(null).getVpnMemberDao().getAllMembers();
        HashSet<Integer> filterGroupIds = new HashSet<>();
        final VpnMember[] members = new VpnMember[tempMembers.size()];
        for (int i = 0; i < tempMembers.size(); i++) {
            VpnMember tempMember = tempMembers.get(i);
            int tempMemberId = StringUtils.string2Int(tempMember.getId());
            if (tempMemberId == localMemberId || connectHelper.isDistrusted(tempMemberId)) {
                filterGroupIds.add(tempMember.getGroupId());
                tempMember.setDisTrustStrategiesAction(true);
            } else {
                tempMember.setDisTrustStrategiesAction(false);
            }
            members[i] = tempMember;
        }
        VpnBeanDataBase.getInstance(null).getVpnMemberDao().update(members);
        LogUtils.d("filterVpnGroups", "doFilterMembers end ");
        Xml2Member.filterVpnGroups(filterGroupIds);
        final Map<String, Object> data = new HashMap<>();
        data.put("VPNMEMBER_GROUP", (ArrayList<VpnGroup>) VpnBeanDataBase.getInstance(null).getVpnGroupDao().getFilterGroups(true));
        LogUtils.d("filterVpnGroups", "doFilterMembers end 000 ");
        data.put("VPNMEMBER_LIST", (ArrayList<VpnMember>) VpnBeanDataBase.getInstance(null).getVpnMemberDao().getFilterMembers(true));
        LogUtils.d("filterVpnGroups", "doFilterMembers end 1111 ");
        return data;
    }

    public Gson getGson() {
        // Created on first use and reused for all JSON conversions here.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public final void initVpnConnect() {
        LogUtils.d("VpnEntservice", " >>> initVpnConnect " + connectionActive);
        // connectionActive is set before the asynchronous build, so a second call while building
        // returns early and the tunnel is established once per connection.
        if (connectionActive) {
            return;
        }

        LogUtils.d("VpnEntservice", " >>> initVpnConnect 1111");
        connectionActive = true;
        Observable.just(1)
                .map(this::buildVpnBuilder)
                .compose(RxHelper.mainScheduler())
                .subscribe(this::establishVpn, this::onConnectError);
    }

    private void establishVpn(Builder builder) {
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_CREATE_VPN");
        // establish returns null when the app is not prepared as a VPN or permission was revoked;
        // the service then stops.
        vpnInterface = builder.establish();
        if (vpnInterface == null) {
            LogUtils.d("VpnEntservice", "Unable to establish file descriptor for VPN connection");
            LogUtils.e("disconnect initVpnConnect  vpnInterface >>> ");
            stopIfRunning();
            return;
        }
        LogUtils.d("VpnEntservice", " >>> startConnect ");
        // Input and output channels share the tunnel descriptor: readVpnLoop reads from the first
        // and sendForwardFrame writes to the second. The descriptor also goes to native code.
        dataChannel = new FileInputStream(vpnInterface.getFileDescriptor()).getChannel();
        logChannel = new FileOutputStream(vpnInterface.getFileDescriptor()).getChannel();
        JniSocket.getJniSocketInstance().nativeStart(vpnInterface.getFd());

        Intent connectStatusIntent = new Intent();
        connectStatusIntent.setAction("broadcast_vpnservice_onconnect");
        IVpnConnectStatusCallback callback = statusCallback;
        if (callback != null) {
            BaseVPNService.serviceRunning = true;
            callback.onGetVpnConnectStatus(this, connectStatusIntent);
        }
        LogUtils.d("VpnEntservice", " >>> startTimer ");
        EventReportUtils.report("VPN_BROADCAST_CREATE_CONNECT_ACTION", "VPN_BROADCAST_CREATE_CONNECT_OVER_SUCCESS");
        startConnection();
    }

    private void sendEventBus(String message, int stringId) {
        // Reports the event with the resolved string resource as its value.
        EventReportUtils.report(message, getString(stringId));
    }

    private void onExportSuccess(List networkExport, String result) {
        // Removes the records that were sent, leaving any added since for the next round.
        networkExportCache.removeSent(networkExport);
        LogUtils.i("VpnEntservice", "update export success");
    }
}

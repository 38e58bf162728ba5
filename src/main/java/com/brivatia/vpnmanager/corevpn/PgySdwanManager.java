/*
 * Wraps the native SD-WAN client for the VPN manager: it logs in with a token, reads members,
 * subgroups and routes from the SDK, and turns SDK callbacks into EventBus posts and login
 * results. Creating, logging in and destroying the client run on one worker thread, and clientLock
 * guards the client fields. doLogout parks the release task so the next getClient waits for it
 * first. The first onMemberUpdate marks node data ready, which unblocks the query methods and any
 * deferred CoreVpnService start. Resource and strategy pushes update a per-host resource map under
 * resourceLock, and the allowed list is recomputed after each push.
 */
package com.brivatia.vpnmanager.corevpn;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.ILoginCallback;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.DisTrustStrategies;
import com.brivatia.vpnmanager.bean.NetResourceBean;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.utils.Xml2Member;
import com.brivatia.vpnnativelib.PgySdwanClient;
import com.brivatia.vpnnativelib.PgySdwanClientListener;
import com.brivatia.vpnnativelib.PgySdwanDefs;
import com.brivatia.vpnnativelib.internal.PgySdwanClientInternal;
import com.brivatia.vpnnativelib.internal.PgySdwanClientInternalListener;
import com.brivatia.vpnuserinfo.UserInfoController;

import event.EventBus;

import app.util.SpUtils;
import app.util.ValidationUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//顾名思义，这是pgysdwan sdk的管理类
public class PgySdwanManager {

    private static final String TAG = "PgySdwanManager";

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call, so no explicit locking is needed.
     */
    public static class PgySdwanManagerInnerClass {
        private static PgySdwanManager INSTANCE = new PgySdwanManager();

        private PgySdwanManagerInnerClass() {}
    }

    public static PgySdwanManager getInstance() {
        return PgySdwanManagerInnerClass.INSTANCE;
    }

    private PgySdwanManager() {}


    //pgysdwan客户端对外API接口
    private PgySdwanClient client;
    /**
     * The same SDK object as client, viewed through PgySdwanClientInternal.asInternal. Both fields
     * are set together in getClient and cleared together in doLogout, always under clientLock.
     */
    private PgySdwanClientInternal internalClient;
    /**
     * Guards client, internalClient and clientPort. Lookups, creation and nulling all run while
     * holding it.
     */
    private final Object clientLock = new Object();

    // 单线程执行 SDK client 的创建、登录与销毁，保证这些操作串行执行。
    private final java.util.concurrent.ExecutorService clientExecutor =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
                // Daemon thread, so a queued or running SDK task does not keep the process from
                // exiting.
                Thread t = new Thread(r, "pgy-client-op");
                t.setDaemon(true);
                return t;
            });

    /**
     * First local port handed to the SDK; the second port is clientPort + 1. Each failed creation
     * adds 2 to it, giving 50001/50002, then 50003/50004, and so on. The advanced value is kept
     * for every later creation.
     */
    private int clientPort = 50001;
    // 创建 SDK client 失败时的重试上限与间隔
    private static final int MAX_CLIENT_CREATE_ATTEMPTS = 5;
    private static final long CLIENT_CREATE_RETRY_INTERVAL_MS = 300L;

    /**
     * Must be set through setAppContext before the service can start or be closed from a
     * disconnect callback. Both paths skip their work while it is null.
     */
    private Context appContext;
    //节点数据是否准备完成，首次 onMemberUpdate 后置为 true
    private volatile boolean memberDataReady = false;
    // 期望启动 CoreVpnService 的请求是否被推迟到 SDK 节点数据就绪后
    private boolean pendingStartVpnService = false;
    /**
     * Callback from the latest doLoginByToken. The SDK listener reports each login outcome here,
     * and a newer login replaces it.
     */
    private ILoginCallback loginCallback;

    // 释放旧 SDK client 的任务句柄，下次 getClient() 创建新 client 前会先 await 它
    private java.util.concurrent.Future<?> pendingRelease;
    /**
     * Upper bound on how long getClient blocks, while holding clientLock, for the previous
     * client's Logout and Destroy to finish.
     */
    private static final long RELEASE_AWAIT_TIMEOUT_MS = 5_000L;

    /**
     * Values of the "oper" field in a resource push. A missing field reads as 0, so it is treated
     * as a full INIT.
     */
    private static final int OPER_INIT = 0;
    private static final int OPER_ADD = 1;
    private static final int OPER_REFRESH = 2;
    private static final int OPER_DEL = 3;

    /**
     * Resources whose scheme equals this value are never added to the allowed list.
     */
    private static final int SCHEME_ICMP = 0;

    /**
     * Guards netResourceMap, agreeNetResources, disTrustStrategies, strategiesJson and
     * lastSystemTime. It is separate from clientLock, so resource pushes never wait on SDK client
     * creation.
     */
    private final Object resourceLock = new Object();
    /**
     * Resource lists keyed by the raw "hostid" string from the push. The key is parsed as an int
     * only when the allowed list is recomputed.
     */
    private final Map<String, List<NetResourceBean>> netResourceMap = new HashMap<>();
    /**
     * Replaced wholesale on each recompute rather than changed in place. getAgreeNetResources
     * hands out a copy of it.
     */
    private List<NetResourceBean> agreeNetResources = new ArrayList<>();
    private DisTrustStrategies disTrustStrategies;
    /**
     * Raw JSON of the last strategies applied. An identical push is compared against it and
     * ignored.
     */
    private String strategiesJson;
    /**
     * Local wall-clock time at which the current strategies arrived. Together with their server
     * time it estimates the current server time.
     */
    private long lastSystemTime;
    /**
     * Both are filled only by a successful onLogin and are never cleared by resetMemberState.
     */
    private String virtualIp;
    private int prefixLength;

    public void setLicense(String key, String secret) {
        // Static SDK call, independent of any client instance.
        PgySdwanClient.SetSdkLicense(key, secret);
    }

    //设置sdk的context
    public void setAppContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so a short-lived context passed in is not
            // held. A null argument leaves the previous value.
            this.appContext = context.getApplicationContext();
        }
    }

    public void doLogin(String email, String username, String pwd) {

    }

    public void doLoginByToken(String account, String token, String tp, String appcode, String lang, ILoginCallback callback) {
        // The account token's start time and lifetime come from its own "isa" and "exp" claims;
        // lifetime is exp - isa. The second token info is sent empty with zero times.
        final PgySdwanDefs.PgySdwanTokenInfo pgySdwanAccountInfo = new PgySdwanDefs.PgySdwanTokenInfo();
        loginCallback = callback;
        long isa = getTokenTimeInfo(token, "isa");
        long exp = getTokenTimeInfo(token, "exp");
        pgySdwanAccountInfo.setValue(token, tp, isa, exp - isa);
        final PgySdwanDefs.PgySdwanTokenInfo pgySdwanCupsInfo = new PgySdwanDefs.PgySdwanTokenInfo();
        pgySdwanCupsInfo.setValue("", "", 0, 0);
        // 创建 SDK client 与登录切到 client 单线程执行
        try {
            // Runs client creation and login on the single client thread, so they queue behind any
            // pending release. When creation fails, the callback gets error 6 and no login is
            // attempted.
            clientExecutor.execute(() -> {
                PgySdwanClientInternal c = getInternalClient();
                if (c == null) {
                    reportLoginFailure(6, "create pgy sdwan client failed");
                    return;
                }
                c.loginByToken("sdwan-api.example", pgySdwanAccountInfo, pgySdwanCupsInfo, true, true, true);
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // If the executor rejects the task, the same creation and login run right away on the
            // caller's thread.
            PgySdwanClientInternal c = getInternalClient();
            if (c == null) {
                reportLoginFailure(6, "create pgy sdwan client failed");
                return;
            }
            c.loginByToken("sdwan-api.example", pgySdwanAccountInfo, pgySdwanCupsInfo, true, true, true);
        }
    }

    public void changeTokenInfo(String token, String tp, String cupsToken, String cupsTp) {
        // An empty token is skipped before any parsing, because getTokenTimeInfo needs the dotted
        // token text.
        if (token == null || token.isEmpty()) {
            showMsg("changeTokenInfo invalid empty token, skip");
            return;
        }
        PgySdwanDefs.PgySdwanTokenInfo pgySdwanAccountInfo = new PgySdwanDefs.PgySdwanTokenInfo();
        long isa = getTokenTimeInfo(token, "isa");
        long exp = getTokenTimeInfo(token, "exp");
        pgySdwanAccountInfo.setValue(token, tp, isa, exp - isa);
        PgySdwanDefs.PgySdwanTokenInfo pgySdwanCupsInfo = new PgySdwanDefs.PgySdwanTokenInfo();
        pgySdwanCupsInfo.setValue(cupsToken != null ? cupsToken : "", cupsTp != null ? cupsTp : "", 0, 0);
        // Unlike login, this never creates a client. It only updates one that already exists, and
        // otherwise logs and returns.
        PgySdwanClientInternal c = peekInternalClient();
        if (c == null) {
            showMsg("changeTokenInfo skip: sdwan client not available");
            return;
        }
        c.changeTokenInfo(pgySdwanAccountInfo, pgySdwanCupsInfo);
    }

    /**
     * Cuts the token from its first dot to just after its last dot, decodes that with the URL-safe
     * Base64 flag, parses the result as JSON and reads the named field as a long. A missing field
     * or a JSON parse error gives 0.
     */
    private long getTokenTimeInfo(String token, String s) {
        final int start = token.indexOf(".");
        final int end = token.lastIndexOf(".") + 1;
        String tokenBody = token.substring(start, end);
        //使用base64解码
        byte[] decode = Base64.decode(tokenBody, Base64.URL_SAFE);
        String s1 = new String(decode, StandardCharsets.UTF_8);
        long l = 0;
        try {
            JSONObject jsonObject = new JSONObject(s1);
            l = jsonObject.optLong(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Creates the client on demand through getClient, which fills both fields. It returns null
     * when creation gave up.
     */
    public PgySdwanClientInternal getInternalClient() {
        synchronized (clientLock) {
            if (internalClient == null) {
                getClient();
            }
            return internalClient;
        }
    }

    public PgySdwanClient getClient() {
        synchronized (clientLock) {
            // 先等待上一次的释放结束
            awaitPendingRelease();
            int attempt = 0;
            // Up to MAX_CLIENT_CREATE_ATTEMPTS constructor calls, sleeping
            // CLIENT_CREATE_RETRY_INTERVAL_MS between them. After the fifth failure it returns
            // null and leaves both fields null.
            while (client == null) {
                attempt++;
                try {
                    client = new PgySdwanClient("127.0.0.1", clientPort, clientPort + 1, sdwanListener);
                    internalClient = PgySdwanClientInternal.asInternal(client);
                    // The internal listener is attached right after construction, so token-expiry
                    // and strategy callbacks reach this manager from the first login.
                    internalClient.setInternalListener(internalListener);
                    break;
                } catch (Exception e) {
                    // 创建失败，换端口后重试
                    e.printStackTrace();
                    if (attempt >= MAX_CLIENT_CREATE_ATTEMPTS) {
                        showMsg("create pgy sdwan client failed after " + attempt
                                + " attempts, give up");
                        return null;
                    }
                    try {
                        // Moves to a fresh port pair before the next attempt. An interrupt during
                        // the pause restores the interrupt flag and gives up with null.
                        this.clientPort += 2;
                        TimeUnit.MILLISECONDS.sleep(CLIENT_CREATE_RETRY_INTERVAL_MS);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }
            return client;
        }
    }

    /**
     * Detaches the current client under the lock, then does the slow SDK Logout and Destroy off
     * that lock. A call with no client does nothing.
     */
    public void doLogout() {
        LogUtils.d(TAG, "dologout");
        PgySdwanClient old;
        synchronized (clientLock) {
            old = client;
            if (old == null) {
                return;
            }
            // 先置空，保证后续 getClient() 不会拿到正在释放的 client
            client = null;
            internalClient = null;
        }
        // The Future is stored in pendingRelease so that the next getClient waits for this release
        // before building a replacement.
        try {
            // logout + destroy 在 client 线程中执行
            pendingRelease = clientExecutor.submit(() -> releaseClientQuietly(old));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // executor 已被关闭时兜底直接同步释放
            releaseClientQuietly(old);
        }
    }

    /**
     * Logout and Destroy each have their own try, so a failing Logout still lets Destroy run.
     */
    private void releaseClientQuietly(PgySdwanClient c) {
        try {
            LogUtils.e(TAG,"release client quietly start");
            c.Logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            c.Destroy();
            LogUtils.e(TAG,"release client quietly end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 若上一个 SDK client 的释放任务还没完成，同步等待它结束。只在 clientLock 内调用。 */
    private void awaitPendingRelease() {
        // The handle is cleared before waiting, so it is awaited at most once. A timeout or
        // failure is only logged, and client creation then goes ahead.
        java.util.concurrent.Future<?> rel = pendingRelease;
        if (rel == null) return;
        pendingRelease = null;
        try {
            rel.get(RELEASE_AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            showMsg("await pending client release failed: " + e);
        }
    }

    /**
     * 启动 CoreVpnService。如果节点数据还没就绪，会延迟到首次 onMemberUpdate。
     */
    public synchronized void requestStartVpnService() {
        // Synchronized with onMemberDataReady, so a request made while the first member update is
        // being handled is either served now or seen as pending. It is never lost.
        if (memberDataReady) {
            startCoreVpnService();
        } else {
            showMsg("member data not ready, defer start CoreVpnService to first onMemberUpdate");
            pendingStartVpnService = true;
        }
    }

    /**
     * 重置节点就绪标志、延迟启动请求与网络资源数据。
     */
    public synchronized void resetMemberState() {
        // Also clears all resource and strategy state. Afterwards the query methods return empty
        // results until the next first onMemberUpdate.
        memberDataReady = false;
        pendingStartVpnService = false;
        resetResourceState();
    }

    /**
     * Returns true only on the call that flips the flag from false to true. That call also starts
     * a deferred CoreVpnService request. Later calls return false and change nothing.
     */
    private synchronized boolean onMemberDataReady() {
        if (memberDataReady) {
            return false;
        }
        memberDataReady = true;
        if (pendingStartVpnService) {
            pendingStartVpnService = false;
            startCoreVpnService();
        }
        return true;
    }

    private void startCoreVpnService() {
        // Needs setAppContext to have been called. Otherwise the start is skipped and only logged.
        if (appContext == null) {
            showMsg("start CoreVpnService skip: appContext is null");
            return;
        }
        Intent intent = new Intent(appContext, CoreVpnService.class);
        appContext.startService(intent);
    }

    private void showMsg(String msg) {
        LogUtils.d(TAG, "show msg value is " + msg);
    }

    /**
     * The SDK value holds the first octet in its lowest byte. For example, 0x0100A8C0 is
     * byte-swapped to 0xC0A80001 and printed as 192.168.0.1.
     */
    public String getLocalIp(long ip) {
        ip = longToBigEndian(ip);
        int a = (int) ((ip >> 24) & 0xFF);
        int b = (int) ((ip >> 16) & 0xFF);
        int c = (int) ((ip >> 8) & 0xFF);
        int d = (int) (ip & 0xFF);
        Log.e(TAG,"ip str long value = "+a+"."+b+"."+c+"."+d);
        return a + "." + b + "." + c + "." + d;
    }

    /**
     * Maps the member's preset tunnel type. The four P2P and forward UDP/TCP presets give 3, and
     * any other value gives 0.
     */
    private int tunnelDefaultTypeTransferType(PgySdwanDefs.PgySdwanTunnelType tunnelType) {
        switch (tunnelType) {
            case PGY_SDWAN_TUNNEL_TYPE_P2P_UDP:
            case PGY_SDWAN_TUNNEL_TYPE_P2P_TCP:
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD_UDP:
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD_TCP:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Maps the live tunnel type to the app's transfer code. Any type not listed gives -1, which
     * queryMemberTranslateType treats as no result.
     */
    private int tunnelTypeToTransferType(PgySdwanDefs.PgySdwanTunnelType tunnelType) {

        switch (tunnelType) {
            case PGY_SDWAN_TUNNEL_TYPE_P2P_UDP:
            case PGY_SDWAN_TUNNEL_TYPE_P2P_TCP:
                return 0;
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD_UDP:
                return 1;
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD:
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD_TCP:
                return 4;
            case PGY_SDWAN_TUNNEL_TYPE_P2P_STAR:
                return 6;
            case PGY_SDWAN_TUNNEL_TYPE_FORWARD_STAR:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Reads members of the first SDK group only. Router members also get their LAN address and
     * mask converted to dotted form.
     */
    public List<VpnMember> getMembers() {
        ArrayList<VpnMember> vpnMembers = new ArrayList<>();
        PgySdwanClient cli = peekClient();
        // Before the first onMemberUpdate, or with no client, an empty unfiltered list is
        // returned.
        if (isNetworkReady() && cli != null) {
            try {
                PgySdwanDefs.PgySdwanGroup[] groups = cli.GetGroups();
                // An empty group array throws here. The catch below logs it, and the members built
                // so far are still filtered and returned.
                PgySdwanDefs.PgySdwanMember[] members = cli.GetGroupMembers(groups[0].groupId);
                for (PgySdwanDefs.PgySdwanMember groupMember : members) {
                    VpnMember member = new VpnMember();
                    member.setGroupId((int) groupMember.subGroupId);
                    member.setName(groupMember.nick);
                    member.setStatus(groupMember.online ? "1" : "0");
                    member.setId(String.valueOf(groupMember.id));
                    member.setIp(getLocalIp(groupMember.virtualIp));
                    member.setDevType(String.valueOf(groupMember.tp.getValue()));
                    member.setSn(groupMember.name);
                    switch (groupMember.tp) {
                        case PGY_SDWAN_MEMBER_TYPE_CLIENT:
                            break;
                        case PGY_SDWAN_MEMBER_TYPE_ROUTER: {
                            member.setLanIP(getLocalIp(groupMember.lanIp));
                            member.setLanMask(getLocalIp(groupMember.lanMask));
                            break;
                        }
                    }
                    //增加连接类型,实时
                    LogUtils.d(TAG, "member tunnel type value is " + groupMember.tunnelType);
                    LogUtils.d(TAG, "member preset tunnel type value is " + groupMember.tunnelPresets);
                    LogUtils.d(TAG, "member dev type is " + groupMember.platform);
                    member.setCurrentTranslateType(tunnelTypeToTransferType(groupMember.tunnelType));
                    member.setDefaultTranslateType(tunnelDefaultTypeTransferType(groupMember.tunnelPresets));
                    member.setPlatform(groupMember.platform.getValue());
                    member.setType(String.valueOf(groupMember.role.getValue()));
                    vpnMembers.add(member);
                }
            } catch (Exception e) {
                showMsg("get members failed: " + e);
            }
            //过滤成员后返回
            List<VpnMember> members = Xml2Member.filterVPNMembers(vpnMembers);
            return members;
        }
        return vpnMembers;
    }

    //获取自己这个组中的所有文件夹
    public List<VpnGroup> getGroups() {
        // Lists subgroups of the first SDK group, each with its member total including all nested
        // subgroups. Subgroups whose total is zero are left out.
        List<VpnGroup> vpnGroups = new ArrayList<>();
        PgySdwanClient cli = peekClient();
        if (isNetworkReady() && cli != null) {
            try {
                PgySdwanDefs.PgySdwanGroup[] groups = cli.GetGroups();
                PgySdwanDefs.PgySdwanMember[] members = cli.GetGroupMembers(groups[0].groupId);
                PgySdwanDefs.PgySdwanSubGroup[] subGroups = cli.GetSubGroups(groups[0].groupId);
                // 构建父子关系与成员计数索引
                Map<Integer, List<Integer>> childSubGroups = new HashMap<>();
                for (PgySdwanDefs.PgySdwanSubGroup subGroup : subGroups) {
                    int id = (int) subGroup.subGroupId;
                    int parentId = (int) subGroup.parentSubGroupId;
                    childSubGroups.computeIfAbsent(parentId, k -> new ArrayList<>()).add(id);
                }
                // Direct member count per subgroup. Members in subgroups that are not listed still
                // count toward an id only if that id appears in the tree.
                Map<Integer, Integer> memberCountBySubGroup = new HashMap<>();
                for (PgySdwanDefs.PgySdwanMember member : members) {
                    memberCountBySubGroup.merge((int) member.subGroupId, 1, Integer::sum);
                }
                // Memo of subtree totals, shared across the loop, so each subtree is summed once
                // per call.
                Map<Integer, Integer> totalCountCache = new HashMap<>();
                for (PgySdwanDefs.PgySdwanSubGroup item : subGroups) {
                    int id = (int) item.subGroupId;
                    //统计组及其子组中的成员数，没有成员的组不显示
                    int count = countMembersInGroup(id, childSubGroups, memberCountBySubGroup, totalCountCache);
                    if (count == 0) {
                        continue;
                    }
                    VpnGroup newGroup = new VpnGroup();
                    newGroup.setId(id);
                    newGroup.setName(item.name);
                    newGroup.setParent((int) item.parentSubGroupId);
                    newGroup.setChildItem(count);
                    vpnGroups.add(newGroup);
                }
            } catch (Exception e) {
                showMsg("get groups failed: " + e);
            }
        }
        return vpnGroups;
    }

    /**
     * Depth-first sum of direct members over a subgroup and its descendants. For example, subgroup
     * 1 with no direct members and one child 2 holding 3 members gives 1 -> 3 and 2 -> 3.
     */
    private int countMembersInGroup(int groupId,
                                    Map<Integer, List<Integer>> childSubGroups,
                                    Map<Integer, Integer> memberCountBySubGroup,
                                    Map<Integer, Integer> totalCountCache) {
        Integer cached = totalCountCache.get(groupId);
        if (cached != null) {
            return cached;
        }
        int groupCount = memberCountBySubGroup.getOrDefault(groupId, 0);
        List<Integer> children = childSubGroups.get(groupId);
        if (children != null) {
            for (int childId : children) {
                groupCount += countMembersInGroup(childId, childSubGroups, memberCountBySubGroup, totalCountCache);
            }
        }
        totalCountCache.put(groupId, groupCount);
        return groupCount;
    }

    public List<NetResourceBean> getAgreeNetResources() {
        synchronized (resourceLock) {
            // Returns a copy, so callers can iterate it while a push replaces agreeNetResources.
            return new ArrayList<>(agreeNetResources);
        }
    }

    /**
     * Builds address-to-prefix entries for every member of every group. Each virtual IP is added
     * as a /32, and each router also adds its LAN network.
     */
    public Map<String, Integer> getMemberIPs() {
        Map<String, Integer> ipMap = new HashMap<>();
        PgySdwanClient cli = peekClient();
        if (!isNetworkReady() || cli == null) {
            return ipMap;
        }
        try {
            PgySdwanDefs.PgySdwanGroup[] groups = cli.GetGroups();
            for (int j = 0; j < groups.length; j++) {
                PgySdwanDefs.PgySdwanMember[] members = cli.GetGroupMembers(groups[j].groupId);
                for (PgySdwanDefs.PgySdwanMember member : members) {
                    // Keys are dotted addresses. A repeated address keeps the prefix from its last
                    // put.
                    ipMap.put(getLocalIp(member.virtualIp), 32);
                    if (member.tp == PgySdwanDefs.PgySdwanMemberType.PGY_SDWAN_MEMBER_TYPE_ROUTER) {
                        //路由器节点的网段也加入到允许准入的节点中
                        String address = getLocalIp(member.lanIp);
                        int mask = 24;
                        if (0 != member.lanMask) {
                            // 按掩码取网段地址，并把子网掩码转成前缀长度
                            String lanIp = ValidationUtils.ipAnd(address, getLocalIp(member.lanMask));
                            int prefix = calculatePrefixLength(getLocalIp(member.lanMask));
                            if (prefix > 0) {
                                mask = prefix;
                            }
                            address = lanIp;
                        }
                        ipMap.put(address, mask);
                    }
                }
            }
        } catch (Exception e) {
            showMsg("get member ips failed: " + e);
        }
        return ipMap;
    }

    /**
     * Returns enabled bypass routes as target-to-prefix entries. A route is skipped while it is
     * disabled.
     */
    public Map<String, Integer> getBypassRoutes() {
        Map<String, Integer> ipMap = new HashMap<>();
        PgySdwanClient cli = peekClient();
        if (!isNetworkReady() || cli == null) {
            return ipMap;
        }
        try {
            PgySdwanDefs.PgySdwanBypassRoute[] bypassRoutes = cli.GetBypassRoutes();
            if (bypassRoutes != null) {
                for (PgySdwanDefs.PgySdwanBypassRoute bypassRoute : bypassRoutes) {
                    if (!bypassRoute.enabled) {
                        continue;
                    }
                    String address = getLocalIp(bypassRoute.target);
                    int prefixLength;
                    // A zero netmask, or one with no set bits, is treated as /24.
                    if (0 == bypassRoute.netmask) {
                        prefixLength = 24;
                    } else {
                        // 直接把子网掩码转成前缀长度
                        prefixLength = calculatePrefixLength(getLocalIp(bypassRoute.netmask));
                        if (prefixLength <= 0) {
                            prefixLength = 24;
                        }
                    }
                    ipMap.put(address, prefixLength);
                }
            }
        } catch (Exception e) {
            showMsg("get bypass routes failed: " + e);
        }
        return ipMap;
    }

    /**
     * Reads the current client without creating one. Query paths use it so they never start SDK
     * setup.
     */
    private PgySdwanClient peekClient() {
        synchronized (clientLock) {
            return client;
        }
    }

    private PgySdwanClientInternal peekInternalClient() {
        synchronized (clientLock) {
            return internalClient;
        }
    }

    private boolean isNetworkReady() {
        // Readiness means the first onMemberUpdate has arrived since the last reset. The volatile
        // flag makes it readable without locking.
        return memberDataReady;
    }

    // 获取每个节点的传输选择模式。
    public void queryMemberTranslateTypeByIp(String virtualIP) {
        // The match compares the member's converted dotted address, so the argument must be in the
        // same a.b.c.d form.
        queryMemberTranslateType(member -> getLocalIp(member.virtualIp).equals(virtualIP));
    }

    public void queryMemberTranslateTypeById(String memberId) {
        queryMemberTranslateType(member -> String.valueOf(member.id).equals(memberId));
    }

    /**
     * Scans groups in SDK order and stops at the first member the predicate accepts. It then posts
     * that member's id, live transfer code and preset code.
     */
    private void queryMemberTranslateType(java.util.function.Predicate<PgySdwanDefs.PgySdwanMember> matches) {
        PgySdwanClient cli = peekClient();
        if (!isNetworkReady() || cli == null) {
            return;
        }
        // -1 doubles as "not found". If nothing matches, or the match has an unmapped tunnel type,
        // no event is posted.
        int type = -1;
        int defaultType = 0;
        String id = "";
        try {
            PgySdwanDefs.PgySdwanGroup[] groups = cli.GetGroups();
            for (PgySdwanDefs.PgySdwanGroup group : groups) {
                PgySdwanDefs.PgySdwanMember[] members = cli.GetGroupMembers(group.groupId);
                boolean found = false;
                for (PgySdwanDefs.PgySdwanMember member : members) {
                    if (matches.test(member)) {
                        type = tunnelTypeToTransferType(member.tunnelType);
                        defaultType = tunnelDefaultTypeTransferType(member.tunnelPresets);
                        id = String.valueOf(member.id);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        } catch (Exception e) {
            // An SDK exception ends the query without posting, even if a match was already
            // recorded.
            showMsg("query member translate type failed: " + e);
            return;
        }
        if (type != -1) {
            EventBus.post("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", id, type, defaultType);
        }
    }

    /**
     * 0 until the first successful onLogin, and kept across logout.
     */
    public int getPrefixLength() {
        return prefixLength;
    }

    public String getVirtualIp() {
        return virtualIp;
    }

    /**
     * Affects only the client that currently exists. One created later is not touched here.
     */
    public void clearSocketProtectHandler() {
        PgySdwanClient c = peekClient();
        if (c != null) {
            c.setSocketProtectHandler(null);
        }
    }

    //sdk登录监听者处理类
    private PgySdwanClientListener sdwanListener = new PgySdwanClientListener() {
        @Override
        public void onError(String s) {
            showMsg("onError");
        }

        @Override
        public void onForceRelogin() {
            showMsg("onForceRelogin");
        }

        // The checks run in a fixed order, and the first one that fails reports its code and
        // stops: 0 expired, 1 disabled, 5 any other non-OK state, 4 when member and group ids are
        // both 0, 2 when a joined group is not enabled, then 0 again if the expireDate check
        // fails.
        @Override
        public void onLogin(PgySdwanDefs.PgySdwanCliSession pgySdwanCliSession) {
            LogUtils.e(TAG, "onLogin pgysdwanclisession value is " + pgySdwanCliSession.toString());
            if (pgySdwanCliSession.srvState == PgySdwanDefs.PgySdwanServiceState.PGY_SDWAN_SERVICE_STATE_EXPIRE) {
                reportLoginFailure(0, "service expired (srv_state=1)");
                return;
            }
            if (pgySdwanCliSession.srvState == PgySdwanDefs.PgySdwanServiceState.PGY_SDWAN_SERVICE_STATE_DISABLED) {
                reportLoginFailure(1, "service disabled (srv_state=2)");
                return;
            }
            if (pgySdwanCliSession.srvState != PgySdwanDefs.PgySdwanServiceState.PGY_SDWAN_SERVICE_STATE_OK) {
                reportLoginFailure(5, "unknown srv_state " + pgySdwanCliSession.srvState);
                return;
            }
            if (pgySdwanCliSession.memberId == 0 && pgySdwanCliSession.groupId == 0) {
                reportLoginFailure(4, "member not join network");
                return;
            }
            if (!pgySdwanCliSession.enabledGroup && pgySdwanCliSession.groupId != 0) {
                reportLoginFailure(2, "member vpn status is closed");
                return;
            }
            //兜底：即便服务端 srv_state=OK，当 session.expireDate 已过期时也按过期处理。
            if (isServiceExpired(pgySdwanCliSession.expireDate)) {
                reportLoginFailure(0,
                        "service expired by expireDate=" + pgySdwanCliSession.expireDate);
                return;
            }
            long ip = pgySdwanCliSession.virtualIp;
            virtualIp = getLocalIp(ip);
            long virtualMask = pgySdwanCliSession.virtualMask;
            String localIp = getLocalIp(virtualMask);
            prefixLength = calculatePrefixLength(localIp);
            // The network-export flag is persisted before success is reported, so a reader
            // reacting to the callback sees the new value.
            SpUtils.putBoolean2("IS_UNIFY_NETEXPORT_KEY", pgySdwanCliSession.networkExport.opened);
            showMsg("onLogin and ip is " + virtualIp + " and prefixlength is " + prefixLength);
            if (loginCallback != null) {
                loginCallback.onLoginResult(true, -1, "");
            }
        }

        // Every SDK login error reaches the app as code 6, with the SDK's message and codes folded
        // into the text.
        @Override
        public void onLoginError(String s, int i, boolean b, int i1) {
            LogUtils.d(TAG, "onLoginError msg=" + s + ", code=" + i + ", flag=" + b + ", extraCode=" + i1);
            showMsg("onLoginError msg=" + s + ", code=" + i + ", extraCode=" + i1);
            if (loginCallback != null) {
                loginCallback.onLoginResult(false, 6,
                        "sdk login error: msg=" + s + ", code=" + i + ", extraCode=" + i1);
            }
        }

        // The SDK can log out by itself. Clearing readiness and resources makes the query methods
        // return empty results until the next first onMemberUpdate.
        @Override
        public void onLogout(String s) {
            Log.e(TAG, "onLogout msg = " + s);
            showMsg("onLogout");
            //sdk主动登出时，重置所有数据
            resetMemberState();
        }

        @Override
        public void onPasswdChanged() {
            showMsg("onPasswdChanged");
        }

        @Override
        public void onVncLoad(boolean b) {
            Log.e(TAG, "onVncLoad result = " + b);
            showMsg("onVncLoad");
        }

        @Override
        public void onVncLoading() {
            Log.e(TAG, "onVncLoading");
            showMsg("onVncLoading");
        }

        @Override
        public void onGroupInfoUpdate(PgySdwanDefs.PgySdwanGroup[] pgySdwanGroups) {
            showMsg("onGroupInfoUpdate");
        }

        @Override
        public void onGroupSuccess() {
            showMsg("onGroupSuccess");
        }

        // Updates the cached user info and then posts a refresh event.
        @Override
        public void onGroupNameChanged(String s) {
            showMsg("onGroupNameChanged");
            UserInfoController.getInstance().getUserInfo().setNetworkname(s);
            EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_REFRESH_NAME");
        }

        // Per the log line, b is force-logout, b1 is reconnect and i1 is the reconnect delay.
        @Override
        public void onGroupDisconnect(int code, boolean b, boolean b1, int i1) {
            showMsg("onGroupDisconnect code=" + code + ", force_logout=" + b + ", reconnect=" + b1 + ", reconnect_delay=" + i1);
            //检测VPN状态是否开启
            LogUtils.d(TAG,"vpn status is "+VPNManager.getInstance().isWorked(null));
            // While the VPN is running, state is cleared and the service is closed. Codes 6 and
            // 1003 are passed on to closeVpnService. Code -1 closes only when no reconnect is
            // coming. Any other code closes without a code.
            if (VPNManager.getInstance().isWorked(null)){
                resetMemberState();
                Context ctx = appContext;
                if (ctx == null) return;
                if (code == 6 || code == 1003) {
                    VPNManager.getInstance().closeVpnService(ctx, code);
                } else if (code == -1) {
                    if (!b1) {
                        VPNManager.getInstance().closeVpnService(ctx);
                    }
                } else {
                    VPNManager.getInstance().closeVpnService(ctx);
                }
            }else{
                // With the VPN not running, a disconnect that is not force-logout releases the
                // client and fails the pending login with code 6.
                if (!b) {
                    //释放 SDK client
                    doLogout();
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(false, 6,
                                "sdk login error: msg=" + "" + ", code=" + code + ", extraCode=" + i1);
                    }
                }
            }
        }

        // An added member may bring new addresses, so route refresh is requested before members
        // are reposted.
        @Override
        public void onMemberAdd(PgySdwanDefs.PgySdwanMember pgySdwanMember) {
            showMsg("onMemberAdd");
            EventBus.post("BROADCAST_FOR_REFRESH_VPN_ROUTE");
            noticeMembers();
        }

        // i1 is mapped with the live-type mapping and i with the preset mapping. The event uses
        // the same argument order as queryMemberTranslateType.
        @Override
        public void onMemberConnectTypeChanged(long l, int i, int i1) {
            showMsg("onMemberConnectTypeChanged");
            LogUtils.d(TAG, "id is " + l + " i value is " + i + " and i1 is " + i1);
            PgySdwanDefs.PgySdwanTunnelType preType = PgySdwanDefs.PgySdwanTunnelType.valueOf(i1);
            PgySdwanDefs.PgySdwanTunnelType currentType = PgySdwanDefs.PgySdwanTunnelType.valueOf(i);
            EventBus.post("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", String.valueOf(l), tunnelTypeToTransferType(preType), tunnelDefaultTypeTransferType(currentType));
        }

        @Override
        public void onMemberDel(PgySdwanDefs.PgySdwanMember pgySdwanMember) {
            showMsg("onMemberDel");
            noticeMembers();
        }

        @Override
        public void onMemberModify(PgySdwanDefs.PgySdwanMember pgySdwanMember, long l, boolean b) {
            showMsg("onMemberModify");
            noticeMembers();
        }

        @Override
        public void onMemberUpdate(PgySdwanDefs.PgySdwanMember[] pgySdwanMembers) {
            showMsg("onMemberUpdate");
            // The first update only marks data ready, and possibly starts the service, then
            // returns. Only later updates trigger a route refresh and a member repost.
            if (onMemberDataReady()){
                return;
            }
            EventBus.post("BROADCAST_FOR_REFRESH_VPN_ROUTE");
            //通知成员数据变化
            noticeMembers();
        }

        @Override
        public void onSubGroupAdd(PgySdwanDefs.PgySdwanSubGroup pgySdwanSubGroup) {
            showMsg("onSubGroupAdd");
        }

        @Override
        public void onSubGroupDel(PgySdwanDefs.PgySdwanSubGroup pgySdwanSubGroup) {
            showMsg("onSubGroupDel");
        }

        @Override
        public void onSubGroupModify(PgySdwanDefs.PgySdwanSubGroup pgySdwanSubGroup, long l, boolean b) {
            showMsg("onSubGroupModify");
        }

        @Override
        public void onSubGroupUpdate(PgySdwanDefs.PgySdwanSubGroup[] pgySdwanSubGroups) {
            showMsg("onSubGroupUpdate");
        }

        // Bypass changes only request a route refresh. The routes themselves are read again
        // through getBypassRoutes.
        @Override
        public void onBypassChanged(PgySdwanDefs.PgySdwanBypassRoute[] pgySdwanBypassRoutes) {
            showMsg("onBypassChanged");
            EventBus.post("BROADCAST_FOR_REFRESH_VPN_ROUTE");
        }

        @Override
        public void onUpdateResource(String s) {
            showMsg("onUpdateResource");
            handleUpdateResource(s);
        }

    };

    //sdk内部事件监听者处理类
    private PgySdwanClientInternalListener internalListener = new PgySdwanClientInternalListener() {
        // Internal SDK events: a stale token is turned into an app event, and strategy pushes go
        // to handleUpdateStrategies.
        @Override
        public void onTokenStaleDated() {
            showMsg("onTokenStaleDated");
            EventBus.post("VPN_BROADCAST_TOKEN_EXPIRED");
        }

        @Override
        public void onUpdateStrategies(String s) {
            showMsg("onUpdateStrategies");
            handleUpdateStrategies(s);
        }

        @Override
        public void onPromptMessage(int type, String title, String msg, int contentType, int pos) {
            showMsg("onPromptMessage type:" + type + " title:" + title + " msg:" + msg + " contentType:"
                    + contentType + " pos:" + pos);
        }
    };

    /**
     * Reads the argument as epoch milliseconds in the default time zone. It returns 0 for Sunday
     * through 6 for Saturday, the scale used by the strategies' week lists.
     */
    private int getWeekDay(long serverSecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(serverSecond);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 判断服务是否已过期。
     * @param expireDate 服务过期日期，格式固定为 "yyyy-MM-dd"
     * @return true 表示已过期
     */
    private boolean isServiceExpired(String expireDate) {
        // Null, empty and "0" mean there is no expiry date.
        if (expireDate == null || expireDate.isEmpty() || "0".equals(expireDate)) {
            return false;
        }
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            long expireTime = format.parse(expireDate).getTime();
            // Today is cut to midnight by formatting and reparsing, so a date equal to today is
            // not expired. A date that fails strict parsing also counts as not expired.
            long today = format.parse(format.format(new Date())).getTime();
            return expireTime < today;
        } catch (Exception e) {
            showMsg("parse expire date failed: " + expireDate);
            return false;
        }
    }

    /**
     * Logs and forwards the failure. With no login callback set, it is only logged.
     */
    private void reportLoginFailure(int errCode, String message) {
        showMsg("onLogin session check failed: " + message + " (errCode=" + errCode + ")");
        if (loginCallback != null) {
            loginCallback.onLoginResult(false, errCode, message);
        }
    }

    /**
     * Estimate of current server time in milliseconds: the strategies' server time in seconds
     * times 1000, plus local time elapsed since they arrived. Before any strategies arrive, the
     * offset is 0.
     */
    private long getCurrentServerTime() {
        long serverOffset = disTrustStrategies != null ? disTrustStrategies.getServertime() * 1000L : 0;
        return serverOffset + (System.currentTimeMillis() - lastSystemTime);
    }

    /**
     * Seconds since local midnight. For example, 13:45:10 gives 46800 + 2700 + 10 = 49510.
     */
    private int getDaySeconds(long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        return cal.get(Calendar.HOUR_OF_DAY) * 3600
                + cal.get(Calendar.MINUTE) * 60
                + cal.get(Calendar.SECOND);
    }

    public int calculatePrefixLength(String subnetMask) {
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(subnetMask);
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
        byte[] maskBytes = inetAddress.getAddress();
        int prefixLength = 0;
        for (byte maskByte : maskBytes) {
            int mask = maskByte & 0xFF;
            while (mask != 0) {
                prefixLength += mask & 1;
                mask >>>= 1;
            }
        }
        return prefixLength;
    }

    /**
     * Reverses the byte order of the low 32 bits. Any higher bits are dropped.
     */
    public long longToBigEndian(long ip) {
        return  (ip & 0xFF) << 24 |  // 将最低 8 位移到最高 8 位
                (ip >> 8 & 0xFF) << 16 |  // 将次低 8 位移到次高 8 位
                (ip >> 16 & 0xFF) << 8 |  // 将次高 8 位移到次低 8 位
                (ip >> 24 & 0xFF);        // 将最高 8 位移到最低 8 位
    }

    /**
     * Parses "HH:mm" into seconds, ignoring any third part. For example, "08:30" gives 30600.
     * Null, a single part or non-numeric text gives 0, the same as midnight.
     */
    private int daySecondsOf(String time) {
        if (time == null) return 0;
        String[] parts = time.split(":");
        if (parts.length < 2) return 0;
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Decides whether a strategy covers the given weekday and second of day. A range can run past
     * midnight, so the previous weekday's selection counts too.
     */
    private boolean inTime(int weekDay, int daySeconds, DisTrustStrategies.Strategies strategies) {
        List<Integer> weeks = strategies.getWeeks();
        boolean currentWeek = weeks != null && weeks.contains(weekDay);
        // Sunday (0) wraps back to Saturday (6).
        int prevWeekDay = weekDay - 1;
        if (prevWeekDay < 0) {
            prevWeekDay = 6;
        }
        boolean previousWeek = weeks != null && weeks.contains(prevWeekDay);
        if (!currentWeek && !previousWeek) {
            return false;
        }
        List<DisTrustStrategies.Times> times = strategies.getTimes();
        if (times != null && !times.isEmpty()) {
            for (DisTrustStrategies.Times range : times) {
                int startDaySeconds = daySecondsOf(range.getStarttime());
                int endDaySeconds = daySecondsOf(range.getEndtime());
                // A 00:00-00:00 range means the whole of a selected day. It never matches on
                // behalf of the previous day.
                if (startDaySeconds == 0 && endDaySeconds == 0) {
                    if (currentWeek) {
                        return true;
                    }
                    continue;
                }
                // For a same-day range the end minute is inclusive, so 08:00-09:00 matches up to
                // 09:00:59, that is 28800 to 32459 seconds.
                if (endDaySeconds > startDaySeconds) {
                    if (currentWeek && daySeconds >= startDaySeconds && daySeconds <= endDaySeconds + 59) {
                        return true;
                    }
                    continue;
                }
                // An overnight range, such as 22:00-06:00 with start 79200 and end 21600, matches
                // from 22:00 on a selected day, and until 06:00:59 on the day after a selected
                // day.
                if (currentWeek && daySeconds >= startDaySeconds) {
                    return true;
                }
                if (previousWeek && daySeconds <= endDaySeconds + 59) {
                    return true;
                }
            }
            return false;
        }
        // With no range list, the strategy's own start and end are used. These must form a
        // same-day range, and an overnight or empty pair never matches.
        int startDaySeconds = daySecondsOf(strategies.getStarttime());
        int endDaySeconds = daySecondsOf(strategies.getEndtime());
        if (endDaySeconds <= startDaySeconds) {
            return false;
        }
        return currentWeek && daySeconds >= startDaySeconds && daySeconds <= endDaySeconds + 59;
    }

    /**
     * Removes beans whose non-null id matches an id pushed for the same host. Hosts that are not
     * already stored are ignored.
     */
    private void deleteNetResourceData(Map<String, List<NetResourceBean>> data) {
        for (Map.Entry<String, List<NetResourceBean>> entry : data.entrySet()) {
            List<NetResourceBean> beans = netResourceMap.get(entry.getKey());
            if (beans == null) {
                continue;
            }
            List<NetResourceBean> willRemove = new ArrayList<>();
            for (NetResourceBean old : beans) {
                for (NetResourceBean el : entry.getValue()) {
                    if (old.getId() != null && old.getId().equals(el.getId())) {
                        willRemove.add(old);
                        break;
                    }
                }
            }
            beans.removeAll(willRemove);
        }
    }

    /**
     * Copies pushed data into stored beans with the same non-null id. Pushed beans without a
     * stored match are not added.
     */
    private void refreshNetResourceData(Map<String, List<NetResourceBean>> data) {
        for (Map.Entry<String, List<NetResourceBean>> entry : data.entrySet()) {
            List<NetResourceBean> beans = netResourceMap.get(entry.getKey());
            if (beans == null) {
                continue;
            }
            for (NetResourceBean el : entry.getValue()) {
                for (NetResourceBean old : beans) {
                    if (old.getId() != null && old.getId().equals(el.getId())) {
                        old.refreshData(el);
                    }
                }
            }
        }
    }

    /**
     * Expects an array of objects with "hostid" and "res". Non-object entries are skipped, a
     * missing hostid becomes an empty-string key, and a repeated hostid keeps its last list.
     */
    private Map<String, List<NetResourceBean>> parseNetResourceData(String resource) throws JSONException {
        Map<String, List<NetResourceBean>> data = new HashMap<>();
        JSONArray arr = new JSONArray(resource);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            String hostid = obj.optString("hostid");
            List<NetResourceBean> list = new ArrayList<>();
            JSONArray res = obj.optJSONArray("res");
            if (res != null) {
                for (int j = 0; j < res.length(); j++) {
                    JSONObject r = res.optJSONObject(j);
                    if (r == null) {
                        continue;
                    }
                    list.add(new NetResourceBean(r));
                }
            }
            data.put(hostid, list);
        }
        return data;
    }

    /**
     * Rebuilds the allowed list from every visible bean of every host. Each bean is checked with
     * isResourceShow under resourceLock.
     */
    private void refreshDistrustNetResource() {
        // 重算结果先放到局部变量里，遍历结束后再一次性替换 agreeNetResources
        List<NetResourceBean> newAgree = new ArrayList<>();
        synchronized (resourceLock) {
            for (Map.Entry<String, List<NetResourceBean>> entry : netResourceMap.entrySet()) {
                List<NetResourceBean> beans = entry.getValue();
                if (beans == null || beans.isEmpty()) {
                    continue;
                }
                int hostId;
                try {
                    // Host keys must be integers to match strategy targets. Other keys are logged
                    // and their resources left out.
                    hostId = Integer.parseInt(entry.getKey());
                } catch (NumberFormatException e) {
                    showMsg("invalid net resource hostid " + entry.getKey() + ", skip");
                    continue;
                }
                for (NetResourceBean bean : beans) {
                    if (!bean.isIsvisible()) {
                        continue;
                    }
                    if (isResourceShow(bean, hostId)) {
                        newAgree.add(bean);
                    }
                }
            }
            agreeNetResources = newAgree;
        }
        // Posted after leaving the lock, with the same list object that was stored.
        EventBus.post("VPN_BROADCAST_REFRESH_NETWORK_DATA", newAgree);
    }

    /**
     * Returns whether a resource is currently allowed. Strategies named by the bean are ranked,
     * and the first in-time strategy that covers this host decides.
     */
    private boolean isResourceShow(NetResourceBean bean, int hostid) {
        if (bean.getScheme() == SCHEME_ICMP) {
            return false;
        }
        List<Integer> strategyIds = bean.getStrategyids();
        if (strategyIds == null || strategyIds.isEmpty()) {
            return false;
        }
        DisTrustStrategies strategies = disTrustStrategies;
        if (strategies == null) {
            return false;
        }
        List<DisTrustStrategies.Strategies> resStrategies = strategies.getStrategies();
        if (resStrategies == null || resStrategies.isEmpty()) {
            return false;
        }
        // Built in the order of the bean's ids. An id listed twice adds its strategy twice, which
        // does not change the outcome.
        List<DisTrustStrategies.Strategies> mathStrategies = new ArrayList<>();
        for (int i = 0; i < strategyIds.size(); i++) {
            for (int j = 0; j < resStrategies.size(); j++) {
                DisTrustStrategies.Strategies strategy = resStrategies.get(j);
                if (strategy != null && strategyIds.get(i).intValue() == strategy.getStrategyid()) {
                    mathStrategies.add(strategy);
                }
            }
        }
        if (mathStrategies.isEmpty()) {
            return false;
        }
        // Highest orderid first, and lower strategyid first on ties. For example, in-time
        // strategies with orders 2 (deny) and 5 (allow) resolve to allow.
        mathStrategies.sort((o1, o2) -> {
            if (o1.getOrderid() != o2.getOrderid()) {
                // orderid 越大优先级越高
                return Integer.compare(o2.getOrderid(), o1.getOrderid());
            }
            return Integer.compare(o1.getStrategyid(), o2.getStrategyid());
        });
        // Week and time of day come from the estimated server time, read in the local time zone.
        long now = getCurrentServerTime();
        int week = getWeekDay(now);
        int daySeconds = getDaySeconds(now);
        for (DisTrustStrategies.Strategies strategy : mathStrategies) {
            if (strategy == null || !inTime(week, daySeconds, strategy)) {
                continue;
            }
            // When targets is null, hostids are used. An empty or missing list applies the
            // strategy to every host.
            List<Integer> targetIds = strategy.getTargets() != null
                    ? strategy.getTargets()
                    : strategy.getHostids();
            if (targetIds != null && !targetIds.isEmpty() && !targetIds.contains(hostid)) {
                continue;
            }
            // Only the action "allow" shows the resource. Any other action, or no applicable
            // strategy, hides it.
            return "allow".equals(strategy.getAction());
        }
        return false;
    }

    /**
     * Clearing strategiesJson means the next strategies push is applied even if it matches the
     * previous one.
     */
    private void resetResourceState() {
        synchronized (resourceLock) {
            netResourceMap.clear();
            disTrustStrategies = null;
            strategiesJson = null;
            agreeNetResources = new ArrayList<>();
        }
    }

    /**
     * Parses outside the lock, applies the change under the lock, then recomputes the allowed
     * list. Empty input, JSON errors and an empty "resource" return before any state changes.
     */
    public void handleUpdateResource(String resource) {
        if (resource == null || resource.isEmpty()) {
            return;
        }
        LogUtils.d(TAG, "onUpdateResource data = " + resource);
        int oper;
        Map<String, List<NetResourceBean>> data;
        try {
            JSONObject obj = new JSONObject(resource);
            oper = obj.optInt("oper");
            String res = obj.optString("resource");
            if (res == null || res.isEmpty()) {
                return;
            }
            data = parseNetResourceData(res);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse net resource failed: " + e.getMessage());
            return;
        }
        synchronized (resourceLock) {
            switch (oper) {
                // INIT replaces every host's list with the pushed set.
                case OPER_INIT:
                    netResourceMap.clear();
                    netResourceMap.putAll(data);
                    break;
                // ADD appends to an existing host list, or stores the pushed list as that host's
                // list.
                case OPER_ADD:
                    for (Map.Entry<String, List<NetResourceBean>> entry : data.entrySet()) {
                        List<NetResourceBean> beans = netResourceMap.get(entry.getKey());
                        if (beans != null) {
                            beans.addAll(entry.getValue());
                        } else {
                            netResourceMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    break;
                case OPER_REFRESH:
                    refreshNetResourceData(data);
                    break;
                case OPER_DEL:
                    deleteNetResourceData(data);
                    break;
                default:
                    showMsg("unknown net resource oper " + oper);
                    break;
            }
        }
        // Runs after every parsed push, including an unknown oper, so a recompute always follows.
        refreshDistrustNetResource();
    }

    /**
     * Parses before locking, so malformed JSON never replaces the current strategies.
     */
    public void handleUpdateStrategies(String strategies) {
        if (strategies == null || strategies.isEmpty()) {
            return;
        }
        LogUtils.d(TAG, "onUpdateStrategies data = " + strategies);
        DisTrustStrategies parsedStrategies;
        try {
            parsedStrategies = new DisTrustStrategies(new JSONObject(strategies));
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse strategies failed: " + e.getMessage());
            return;
        }
        synchronized (resourceLock) {
            // Identical JSON leaves lastSystemTime unchanged, so the server-time estimate keeps
            // counting from the first arrival.
            if (strategies.equals(strategiesJson)) {
                return;
            }
            strategiesJson = strategies;
            lastSystemTime = System.currentTimeMillis();
            disTrustStrategies = parsedStrategies;
            disTrustStrategies.sortStrategies();
        }
        refreshDistrustNetResource();
    }

    /**
     * Reads members and groups fresh from the SDK and posts both as intent extras in one status
     * event. The same member list is returned to the caller.
     */
    public List<VpnMember> noticeMembers() {
        List<VpnMember> members = getMembers();
        List<VpnGroup> groups = getGroups();
        Intent intent = new Intent();
        intent.putExtra("intent_vpnservice_members", new ArrayList<>(members));
        intent.putExtra("intent_vpnservice_groups", new ArrayList<>(groups));
        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_ongetmembers", intent);
        return members;
    }
}

/*
 * Wraps one shared mobilesdk Client that syncs the clipboard and sends files to other VPN members,
 * and relays the SDK's callbacks to the app through EventBus. Callers first run initialize, which
 * builds or rebinds the Client for the current vpnid. They then run startClipboardSync, which
 * starts the SDK server and clipboard monitoring and flushes any member list cached while the
 * server was stopped. Member lists come in through updateMembers, are filtered and serialised by
 * membersToJson, and are pushed only while running is true. Sends check the local VPN, and file
 * sends also run checkSendFilePrecondition and always return a task_id or error JSON string.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StringUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.PgySendFileResult;

import event.EventBus;

import app.util.SpUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobilesdk.Callback;
import mobilesdk.Client;
import mobilesdk.ClientConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能剪切板 SDK
 */
public final class PgyMobileSdkHelper {

    /**
     * Log tag for every message in this class, including those from ClientCallback and the static
     * helpers.
     */
    private static final String TAG = "PgyMobileSdkHelper";

    /**
     * Stays null until initialize succeeds once, and is reused after that. Every SDK call checks
     * it for null first and turns a null into a log line plus an early return or a null, false or
     * error-JSON result.
     */
    public volatile Client client;

    /**
     * Written by startClipboardSync, stopClipboardSync and the SDK lifecycle callback. Read without locking on
     * the send and push paths.
     */
    public volatile boolean running;

    /**
     * Content type of the most recent incoming or outgoing clipboard event, or "" if its data
     * could not be parsed. getClipboardTabType reads it.
     */
    public volatile String lastContentType;

    /**
     * Latest member list received while the server was not running. Each new call to updateMembers
     * replaces it, and flushPendingMembers nulls it before pushing it.
     */
    public List<HomeMemberBean> pendingMembers;

    /**
     * If non-empty when initialize runs, it becomes the SDK device name; otherwise Build.MODEL is
     * used.
     */
    public String deviceName;

    /**
     * vpnid the Client was last bound to. initialize compares it with the current vpnid to decide
     * whether it can return early.
     */
    public String selfVpnId;

    /**
     * True after checkLocalVpn has queued the VPN warning toast. isLocalVpnReady clears it once
     * the VPN works, so a later outage warns again.
     */
    public volatile boolean vpnWarningPending;

    /**
     * Peer id to display name, rebuilt as a whole by cachePeerNames. It is a concurrent map so
     * getPeerName can read it while a rebuild runs.
     */
    public final Map<String, String> peerNames = new ConcurrentHashMap<>();

    /**
     * Posts the VPN warning toast to the main looper, so checkLocalVpn can be called from any
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Application context saved by initialize. It is used to start clipboard monitoring and to
     * check the VPN, with AppInitializer.getContext() as the fallback when it is null.
     */
    public Context appContext;

    /**
     * Base directory handed to the SDK when a Client is created. Clipboard image files are
     * resolved under its "clipboard" subdirectory.
     */
    public volatile File sandboxDir;

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance sees a fully
     * built object.
     */
    public static volatile PgyMobileSdkHelper instance;

    /**
     * Relays SDK events as EventBus broadcasts and keeps running and lastContentType in
     * step with the SDK.
     */
    public class ClientCallback implements Callback {

        /**
         * Sends an event to one or two broadcasts, depending on its type. file_progress goes to
         * the send-status broadcast only. file_done goes to send-status and then history.
         * file_error goes to send-status and then, after falling through the other checks, to the
         * send-error broadcast. Receive events go to receive-status, and file_receive_done and
         * file_history_removed go to history. Null or empty types are dropped.
         */
        @Override
        public void onFileEvent(String type, String data) {
            LogUtils.d(TAG, "onFileEvent: " + type + " and data is " + data);
            if (type == null || type.isEmpty()) {
                return;
            }

            // This check has no return, so progress, done and error events can also match one of
            // the blocks below.
            if (PgySdkConstants.EVENT_FILE_PROGRESS.equals(type)
                    || PgySdkConstants.EVENT_FILE_DONE.equals(type)
                    || PgySdkConstants.EVENT_FILE_ERROR.equals(type)) {
                EventBus.send(PgySdkConstants.BROADCAST_FILE_SEND_STATUS_UPDATED, type, data);
            }

            if (PgySdkConstants.EVENT_FILE_DONE.equals(type)
                    || PgySdkConstants.EVENT_FILE_RECEIVE_DONE.equals(type)
                    || PgySdkConstants.EVENT_FILE_HISTORY_REMOVED.equals(type)) {
                EventBus.send(PgySdkConstants.BROADCAST_FILE_HISTORY_UPDATED, type);
                return;
            }
            if (PgySdkConstants.EVENT_FILE_INCOMING.equals(type)
                    || PgySdkConstants.EVENT_FILE_RECEIVE_PROGRESS.equals(type)
                    || PgySdkConstants.EVENT_FILE_RECEIVE_ERROR.equals(type)) {
                EventBus.send(PgySdkConstants.BROADCAST_FILE_RECEIVE_STATUS_UPDATED, type, data);
                return;
            }

            if (PgySdkConstants.EVENT_FILE_ERROR.equals(type)) {
                EventBus.send(PgySdkConstants.BROADCAST_FILE_SEND_ERROR, type, data);
                return;
            }

            // Every send-side type has been handled by this point; progress is excluded so
            // frequent progress events are not logged as ignored.
            if (!PgySdkConstants.EVENT_FILE_PROGRESS.equals(type)) {
                LogUtils.i(TAG, "Ignore file event type: " + type);
            }
        }

        /**
         * Reads content_type from the event JSON and broadcasts it with the event type. Missing,
         * empty or unparsable data gives an empty content type but is still broadcast.
         */
        @Override
        public void onClipboardEvent(String type, String data) {
            LogUtils.d(TAG, "onClipboardEvent: " + type);
            if (type == null || type.isEmpty()) {
                return;
            }
            if (PgySdkConstants.EVENT_CLIPBOARD_INCOMING.equals(type)
                    || PgySdkConstants.EVENT_CLIPBOARD_OUTGOING.equals(type)
                    || PgySdkConstants.EVENT_CLIPBOARD_HISTORY_REMOVED.equals(type)) {
                String contentType = "";
                if (data != null && !data.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(data);
                        contentType = json.optString(PgySdkConstants.JSON_FIELD_CONTENT_TYPE);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "Parse clipboard event failed: " + e.getMessage());
                    }
                }
                // A history removal still triggers the broadcast but leaves the last content type
                // unchanged.
                if (PgySdkConstants.EVENT_CLIPBOARD_INCOMING.equals(type)
                        || PgySdkConstants.EVENT_CLIPBOARD_OUTGOING.equals(type)) {
                    lastContentType = contentType;
                }
                EventBus.send(PgySdkConstants.BROADCAST_CLIPBOARD_DATA_UPDATED, contentType, type);
                return;
            }
            LogUtils.i(TAG, "Unknown clipboard event type: " + type);
        }

        /**
         * SDK errors are only logged; they do not change running or any other state.
         */
        @Override
        public void onError(String message) {
            LogUtils.e(TAG, "SDK Error: " + message);
        }

        /**
         * Lets the SDK itself switch running to true on "ready" and to false on "stopped".
         */
        @Override
        public void onLifecycle(String event) {
            LogUtils.i(TAG, "onLifecycle: " + event);
            // The SDK can change running through these events, independently of startClipboardSync
            // and stopClipboardSync. Other lifecycle events are ignored.
            if (PgySdkConstants.LIFECYCLE_READY.equals(event)) {
                running = true;
            } else if (PgySdkConstants.LIFECYCLE_STOPPED.equals(event)) {
                running = false;
            }
        }
    }

    /**
     * 单例
     */
    public static PgyMobileSdkHelper getInstance() {
        // Double-checked locking: the unsynchronised read avoids locking once the instance exists,
        // and the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (PgyMobileSdkHelper.class) {
                if (instance == null) {
                    instance = new PgyMobileSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the Client on the first call. Later calls keep the same Client, update its device
     * name, peer id and toggles, and rebind it when the vpnid has changed. It returns true early
     * when a Client already exists for the current vpnid. Instance fields are written only after
     * every SDK call succeeds, so a failure leaves the earlier client, sandboxDir and selfVpnId as
     * they were.
     */
    public synchronized boolean initialize(Context context) {
        // Read before the context null check, so getUserInfo runs even when context is null.
        String currentVpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        if (client != null && currentVpnId != null && currentVpnId.equals(selfVpnId)) {
            return true;
        }

        if (context == null) {
            LogUtils.e(TAG, "initialize failed: context is null");
            return false;
        }

        try {
            Context appContext = context.getApplicationContext();
            if (currentVpnId == null || currentVpnId.isEmpty()) {
                LogUtils.e(TAG, "initialize failed: local vpnid is empty");
                return false;
            }

            // If a sandbox is already set, it is passed to SandboxDirs.ensureSandboxDir as both
            // arguments and the result is ignored. Otherwise the result for the pgy_mobile_sdk
            // directory, with the pgy directory under getFilesDir as the second argument, becomes
            // the sandbox.
            File sandbox = sandboxDir;
            if (sandbox != null) {
                SandboxDirs.ensureSandboxDir(sandbox, sandbox);
            } else {
                sandbox = SandboxDirs.ensureSandboxDir(
                        new File(appContext.getFilesDir(), PgySdkConstants.SDK_SANDBOX_DIR_NAME),
                        new File(appContext.getFilesDir(), PgySdkConstants.PGY_DIR_NAME));
            }

            // Server port, history size, minimum interval and HTTP timeout are fixed when the
            // Client is built and are not reapplied on a rebind.
            Client sdkClient = client;
            boolean createClient = sdkClient == null;
            if (createClient) {
                ClientConfig config = new ClientConfig();
                config.setServerPort(PgySdkConstants.DEFAULT_SERVER_PORT);
                config.setMaxHistory(PgySdkConstants.DEFAULT_MAX_HISTORY);
                config.setMinIntervalMs(PgySdkConstants.MIN_INTERVAL_MS);
                config.setHTTPTimeoutMs(PgySdkConstants.HTTP_TIMEOUT_MS);
                sdkClient = new Client(config, new ClientCallback());
            }

            if (deviceName != null && !deviceName.isEmpty()) {
                sdkClient.setDeviceName(deviceName);
            } else {
                sdkClient.setDeviceName(Build.MODEL);
            }
            // The local vpnid is the SDK peer id, so a vpnid change is applied here on the
            // existing Client.
            sdkClient.setSelfPeerID(currentVpnId);
            // The sandbox base is set only on a new Client. If the SDK reports an error string,
            // the method returns false before the new Client is stored, so client stays null.
            if (createClient) {
                String err = sdkClient.setSandboxBaseDir(sandbox.getAbsolutePath());
                if (err != null && !err.isEmpty()) {
                    LogUtils.e(TAG, "setSandboxBaseDir failed: " + err);
                    return false;
                }
            }
            // Both toggles are read again from saved preferences on every initialize and default
            // to off when never saved.
            sdkClient.setClipboardSyncEnabled(
                    SpUtils.getBoolean(PgySdkConstants.KEY_CLIPBOARD_SYNC_ENABLED, false));
            sdkClient.setFileTransferEnabled(
                    SpUtils.getBoolean(PgySdkConstants.KEY_FILE_TRANSFER_ENABLED, false));

            this.appContext = appContext;
            // On a rebind the sandbox computed above is not stored; sandboxDir keeps the directory
            // the Client was created with.
            if (createClient) {
                this.sandboxDir = sandbox;
            }
            client = sdkClient;
            selfVpnId = currentVpnId;

            if (createClient) {
                LogUtils.i(TAG, "Client initialized, sandbox: " + sandbox.getAbsolutePath());
            } else {
                LogUtils.i(TAG, "Client rebind to vpnId: " + currentVpnId);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "initialize failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 用 VPNManager 的 VpnMember 状态判断对端是否在线。
     * 命中 member 且 status=1 才为在线；未命中返回 false；列表为空或获取异常时放行返回 true。
     */
    public final boolean isPeerOnline(String peerId) {
        // Matches peerId against each member's id or sn, and only status 1 counts as online. When
        // the member list cannot be read, or is null or empty, it returns true so the send is not
        // blocked. A non-empty list with no match returns false.
        if (peerId == null || peerId.isEmpty()) {
            return false;
        }
        List<VpnMember> members;
        try {
            members = VPNManager.getInstance().getVpnMemberList();
        } catch (Exception e) {
            LogUtils.e(TAG, "getVpnMemberList failed: " + e.getMessage());
            return true;
        }
        if (members == null || members.isEmpty()) {
            LogUtils.e(TAG, "VpnMember list is empty, cannot check peer status, peerId=" + peerId);
            return true;
        }
        for (VpnMember member : members) {
            if (member == null) {
                continue;
            }
            if (peerId.equals(member.getId()) || peerId.equals(member.getSn())) {
                // The status string is converted with StringUtils.string2Int. For example, "1"
                // gives online and "0" gives offline; the first matching member decides.
                int status = StringUtils.string2Int(member.getStatus());
                boolean online = status == 1;
                LogUtils.d(TAG, "peer member found, peerId=" + peerId
                        + ", id=" + member.getId()
                        + ", sn=" + member.getSn()
                        + ", status=" + member.getStatus()
                        + ", isOnline=" + online);
                return online;
            }
        }
        LogUtils.e(TAG, "peer member not found in VpnMember list, peerId="
                + peerId + ", members=" + members.size());
        return false;
    }

    /**
     * Checks VPN state through VpnStatus with the saved context or the app-wide one. A success
     * also resets vpnWarningPending, so checkLocalVpn's toast can fire again on the next outage.
     */
    public boolean isLocalVpnReady() {
        Context context = appContext != null ? appContext : AppInitializer.getContext();
        boolean ready = context != null && VpnStatus.isVpnWorking(context);
        if (ready) {
            vpnWarningPending = false;
        }
        return ready;
    }

    /**
     * Pushes a prepared members JSON array only while the server runs. Empty input and SDK
     * exceptions are logged and dropped without retry or caching.
     */
    public void pushMembersJson(String membersJson) {
        if (client == null || !running) {
            LogUtils.i(TAG, "Client not running, skip pushMembersJson");
            return;
        }
        if (membersJson == null || membersJson.isEmpty()) {
            LogUtils.i(TAG, "Members JSON is empty");
            return;
        }
        try {
            client.pushMembers(membersJson);
            LogUtils.i(TAG, "Push members successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "pushMembers failed: " + e.getMessage());
        }
    }

    /**
     * Keeps only devicetype 1 members with a non-empty vpnid and maps each vpnid to itself, so
     * getPeerName returns the id it is given when that id is known. The new map is built first and
     * then swapped in with clear plus putAll. Null entries are skipped, but a null list throws.
     */
    public final void cachePeerNames(List<HomeMemberBean> members) {
        Map<String, String> nextMap = new ConcurrentHashMap<>();
        for (HomeMemberBean member : members) {
            if (member == null || member.getDevicetype() != 1) {
                continue;
            }
            String peerId = member.getVpnid();
            if (peerId == null || peerId.isEmpty()) {
                continue;
            }
            nextMap.put(peerId, peerId);
        }
        peerNames.clear();
        peerNames.putAll(nextMap);
    }

    /**
     * Maps a canonical platform name to its numeric type with a case-sensitive exact match. For
     * example, "macOS" gives 5 but "macos" gives 0, which is why membersToJson passes
     * normalizePlatform's output.
     */
    public final int platformType(String platform) {
        if (platform == null) {
            return PgySdkConstants.PLATFORM_TYPE_UNKNOWN;
        }
        switch (platform) {
            case PgySdkConstants.PLATFORM_ANDROID:
                return PgySdkConstants.PLATFORM_TYPE_ANDROID;
            case PgySdkConstants.PLATFORM_IOS:
                return PgySdkConstants.PLATFORM_TYPE_IOS;
            case PgySdkConstants.PLATFORM_WINDOWS:
                return PgySdkConstants.PLATFORM_TYPE_WINDOWS;
            case PgySdkConstants.PLATFORM_MACOS:
                return PgySdkConstants.PLATFORM_TYPE_MACOS;
            case PgySdkConstants.PLATFORM_LINUX:
                return PgySdkConstants.PLATFORM_TYPE_LINUX;
            default:
                return PgySdkConstants.PLATFORM_TYPE_UNKNOWN;
        }
    }

    /**
     * Runs from startClipboardSync after running is set, so the pushMembersJson call is not
     * skipped. pendingMembers is cleared before the push, so a second flush does nothing.
     */
    public final void flushPendingMembers() {
        if (pendingMembers == null || pendingMembers.isEmpty()) {
            return;
        }
        LogUtils.i(TAG, "Flush pending members after server started");
        List<HomeMemberBean> members = pendingMembers;
        pendingMembers = null;
        String membersJson = membersToJson(members);
        if (membersJson != null) {
            pushMembersJson(membersJson);
        }
    }

    /**
     * Joins the sandbox, the clipboard subdirectory and the file name, for example
     * <sandbox>/clipboard/a.jpg for "a.jpg". The file's existence is not checked, and the result
     * is null when the name is empty or no sandbox is set.
     */
    public File getClipboardImageFile(String imageFileName) {
        if (imageFileName == null || imageFileName.isEmpty() || getSandboxDir() == null) {
            return null;
        }
        return new File(new File(getSandboxDir(), PgySdkConstants.CLIPBOARD_IMAGE_DIR_NAME),
                imageFileName);
    }

    /**
     * idsJson is passed to the SDK as given; its format is left to the SDK.
     */
    public void deleteClipboardEntries(String idsJson) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip deleteClipboardEntries");
            return;
        }
        if (idsJson == null || idsJson.isEmpty()) {
            LogUtils.i(TAG, "Ids JSON is empty");
            return;
        }
        try {
            client.deleteClipboardEntries(idsJson);
            LogUtils.i(TAG, "Delete clipboard entries successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteClipboardEntries failed: " + e.getMessage());
        }
    }

    /**
     * This getter and the ones below return the SDK's JSON text, or null when there is no Client
     * or the SDK throws, so callers must handle null.
     */
    public String getFileReceiveSessionsJson() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return null");
            return null;
        }
        try {
            return client.getFileReceiveSessionsJSON();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileReceiveSessionsJSON failed: " + e.getMessage());
            return null;
        }
    }

    public String getFileHistoryJson() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return null");
            return null;
        }
        try {
            return client.getFileHistoryJSON();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileHistoryJSON failed: " + e.getMessage());
            return null;
        }
    }

    public String getFileTasksJson() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return null");
            return null;
        }
        try {
            return client.getFileTasksJSON();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileTasksJSON failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the SDK's getClipboardImage result as a String despite the method name; null for a
     * missing Client, an empty id or an SDK exception.
     */
    public String getClipboardImageBytes(String imageId) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return null");
            return null;
        }
        if (imageId == null || imageId.isEmpty()) {
            LogUtils.i(TAG, "Image id is empty");
            return null;
        }
        try {
            return client.getClipboardImage(imageId);
        } catch (Exception e) {
            LogUtils.e(TAG, "getClipboardImage failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Scans the clipboard history JSON array for the entry whose id equals entryId, and resolves
     * its image_file under the sandbox. The first match decides: if its file does not exist, the
     * result is null even if a later entry has the same id. A history that is not valid JSON also
     * gives null.
     */
    public File resolveClipboardImageFile(String entryId) {
        if (entryId == null || entryId.isEmpty()) {
            return null;
        }
        String historyJson = getHistoryJson();
        if (historyJson == null || historyJson.isEmpty()) {
            return null;
        }
        try {
            JSONArray historyArray = new JSONArray(historyJson);
            for (int index = 0; index < historyArray.length(); index++) {
                JSONObject entry = historyArray.optJSONObject(index);
                if (entry == null || !entryId.equals(entry.optString(PgySdkConstants.JSON_FIELD_ID, ""))) {
                    continue;
                }
                File imageFile = getClipboardImageFile(
                        entry.optString(PgySdkConstants.JSON_FIELD_IMAGE_FILE, ""));
                return imageFile != null && imageFile.exists() ? imageFile : null;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Resolve clipboard image file failed: " + e.getMessage());
        }
        return null;
    }

    public void deleteClipboardEntry(String entryId) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip deleteClipboardEntry");
            return;
        }
        if (entryId == null || entryId.isEmpty()) {
            LogUtils.i(TAG, "Entry id is empty");
            return;
        }
        try {
            client.deleteClipboardEntry(entryId);
            LogUtils.i(TAG, "Delete clipboard entry successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteClipboardEntry failed: " + e.getMessage());
        }
    }

    /**
     * Changes the live Client only; it does not save the value, so the next initialize reapplies
     * the saved clipboard preference.
     */
    public void setClipboardSyncEnabled(boolean enabled) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip setClipboardSyncEnabled");
            return;
        }
        try {
            client.setClipboardSyncEnabled(enabled);
            LogUtils.i(TAG, "Set clipboard sync enabled: " + enabled);
        } catch (Exception e) {
            LogUtils.e(TAG, "setClipboardSyncEnabled failed: " + e.getMessage());
        }
    }

    /**
     * Despite its name, it switches the SDK's whole file transfer flag, which
     * checkSendFilePrecondition checks before a send. The value is not saved, like
     * setClipboardSyncEnabled.
     */
    public void setFileReceiveEnabled(boolean enabled) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip setFileTransferEnabled");
            return;
        }
        try {
            client.setFileTransferEnabled(enabled);
            LogUtils.i(TAG, "Set file transfer enabled: " + enabled);
        } catch (Exception e) {
            LogUtils.e(TAG, "setFileTransferEnabled failed: " + e.getMessage());
        }
    }

    /**
     * Synchronized with stopClipboardSync and initialize, so start and stop do not interleave.
     * Does nothing when there is no Client or it is already running.
     */
    public synchronized void startClipboardSync() {
        if (client == null) {
            LogUtils.e(TAG, "startServer skipped: initialize Client first");
            return;
        }
        if (running) {
            return;
        }
        try {
            client.startServer();
            // running must be true before flushPendingMembers, because pushMembersJson skips the
            // push when it is false. An exception from startServer, startMonitoring or the flush
            // resets running to false.
            running = true;
            ClipboardMonitorHelper.getInstance().startMonitoring(appContext);
            flushPendingMembers();
            LogUtils.d(TAG, "Server started successfully, listen addr: " + client.serverListenAddr());
        } catch (Exception e) {
            LogUtils.e(TAG, "startServer failed: " + e.getMessage());
            running = false;
        }
    }

    /**
     * 停止 SDK Client Server
     */
    public synchronized void stopClipboardSync() {
        // Does nothing unless a Client exists and running is true, so a "stopped" lifecycle event
        // that already cleared running also skips this teardown.
        if (client == null || !running) {
            LogUtils.i(TAG, "Server not running, no need to stop");
            return;
        }
        // onVPNDisconnected gets its own try block, so its failure does not prevent stopServer.
        try {
            client.onVPNDisconnected();
        } catch (Exception e) {
            LogUtils.e(TAG, "onVPNDisconnected failed: " + e.getMessage());
        }
        try {
            client.stopServer();
            LogUtils.i(TAG, "Server stopped successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "stopServer failed: " + e.getMessage());
        } finally {
            running = false;
            ClipboardMonitorHelper.getInstance().stopMonitoring();
        }
    }

    /**
     * 缓存成员；服务运行时立即推送，否则暂存到服务启动后推送。
     */
    public void updateMembers(List<HomeMemberBean> members) {
        // Always refreshes peerNames first, then either pushes straight away or keeps the list in
        // pendingMembers for startClipboardSync. Only the latest list is kept, and an empty or
        // null list changes nothing.
        if (members == null || members.isEmpty()) {
            LogUtils.i(TAG, "Members list is empty");
            return;
        }

        cachePeerNames(members);

        if (client != null && running) {
            String membersJson = membersToJson(members);
            if (membersJson != null) {
                pushMembersJson(membersJson);
            }
        } else {
            LogUtils.i(TAG, "Client not running, cache members for later push "
                    + "members size is " + members.size());
            pendingMembers = members;
        }
    }

    /**
     * 将成员列表转换为 SDK 所需的成员 JSON
     */
    public final String membersToJson(List<HomeMemberBean> members) {
        // Keeps only members with devicetype 1 that are not self, are online, have a platform and
        // have a non-empty vpnid. For that reason is_online is always written as true and is_self
        // as false. If every member is filtered out, the result is "[]" rather than null, and it
        // is still pushed. For example, a list holding only the self device gives "[]".
        if (members == null || members.isEmpty()) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (HomeMemberBean member : members) {
                if (member.getDevicetype() != 1) {
                    continue;
                }
                boolean isOnline = member.isOnline();
                if (member.isSelf() || !isOnline) { // 跳过自身和离线 peer
                    continue;
                }
                String platform = member.getPlatform();
                if (platform == null) {
                    continue;
                }
                String vpnId = member.getVpnid();
                if (vpnId == null || vpnId.isEmpty()) {
                    continue;
                }
                JSONObject peerObject = new JSONObject();
                peerObject.put(PgySdkConstants.MEMBER_PEER_ID, vpnId);
                peerObject.put(PgySdkConstants.MEMBER_NAME, member.getShowMemo());
                String virtualip = member.getVirtualip();
                if (virtualip == null) {
                    virtualip = "";
                }
                peerObject.put(PgySdkConstants.MEMBER_IP, virtualip);
                // can_receive_file is always written as true, whatever the member's own settings.
                peerObject.put(PgySdkConstants.MEMBER_IS_ONLINE, true);
                String normalizePlatform = normalizePlatform(platform);
                peerObject.put(PgySdkConstants.MEMBER_PLATFORM, normalizePlatform);
                peerObject.put(PgySdkConstants.MEMBER_PLATFORM_TYPE, platformType(normalizePlatform));
                peerObject.put(PgySdkConstants.MEMBER_CAN_RECEIVE_FILE, true);
                // When the member has no sn, its vpnid is sent as the sn.
                String sn = member.getSn();
                if (sn == null) {
                    sn = member.getVpnid();
                }
                peerObject.put(PgySdkConstants.MEMBER_SN, sn);
                // mesh_id is the member id written as a decimal string.
                peerObject.put(PgySdkConstants.MEMBER_MESH_ID, String.valueOf(member.getMemberid()));
                peerObject.put(PgySdkConstants.MEMBER_IS_SELF, member.isSelf());
                jsonArray.put(peerObject);
            }
            String result = jsonArray.toString();
            LogUtils.d(TAG, "Members JSON: " + result);
            return result;
        } catch (JSONException e) {
            LogUtils.e(TAG, "convertMembersToJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Finds a known platform by lower-case substring, testing in this order: window, mac, linux,
     * android, ios. The first hit wins. For example, "Windows 10" gives "Windows", and "Mac OS X"
     * gives "macOS" because it contains "mac". Unknown text such as "FreeBSD" is returned
     * unchanged, and platformType then maps it to 0.
     */
    @NonNull
    public final String normalizePlatform(String platform) {
        if (platform == null) {
            return "";
        }
        String lowerCase = platform.toLowerCase();
        if (lowerCase.contains(PgySdkConstants.PLATFORM_FEATURE_WINDOWS)) {
            return PgySdkConstants.PLATFORM_WINDOWS;
        } else if (lowerCase.contains(PgySdkConstants.PLATFORM_FEATURE_MACOS)) {
            return PgySdkConstants.PLATFORM_MACOS;
        } else if (lowerCase.contains(PgySdkConstants.PLATFORM_FEATURE_LINUX)) {
            return PgySdkConstants.PLATFORM_LINUX;
        } else if (lowerCase.contains(PgySdkConstants.PLATFORM_FEATURE_ANDROID)) {
            return PgySdkConstants.PLATFORM_ANDROID;
        } else if (lowerCase.contains(PgySdkConstants.PLATFORM_FEATURE_IOS)) {
            return PgySdkConstants.PLATFORM_IOS;
        }
        return platform;
    }

    /**
     * 发送剪贴板文本
     */
    public void sendClipboardText(String text) {
        // The VPN check runs before the Client check, so the warning toast can appear even when
        // the server is not running.
        if (!checkLocalVpn()) {
            LogUtils.e(TAG, "sendClipboardText skipped: local VPN service not running");
            return;
        }
        if (client == null || !running) {
            LogUtils.i(TAG, "Client not running, skip sendClipboardText");
            return;
        }
        if (text == null || text.isEmpty()) {
            LogUtils.i(TAG, "Text is empty");
            return;
        }
        try {
            client.sendClipboardText(text);
            LogUtils.i(TAG, "Send clipboard text successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "sendClipboardText failed: " + e.getMessage());
        }
    }

    /**
     * 发送剪贴板图片
     */
    public void sendClipboardImage(byte[] jpegData) {
        // Same order of checks as sendClipboardText; the bytes are passed to the SDK without size
        // or format checks.
        if (!checkLocalVpn()) {
            LogUtils.e(TAG, "sendClipboardImage skipped: local VPN service not running");
            return;
        }
        if (client == null || !running) {
            LogUtils.i(TAG, "Client not running, skip sendClipboardImage");
            return;
        }
        if (jpegData == null || jpegData.length == 0) {
            LogUtils.i(TAG, "Image bytes is empty");
            return;
        }
        try {
            client.sendClipboardImage(jpegData);
            LogUtils.i(TAG, "Send clipboard image successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "sendClipboardImage failed: " + e.getMessage());
        }
    }

    /**
     * 向指定 peer 发送文件
     *
     * @param peerId       目标 peer 的 vpnid
     * @param absolutePath 文件绝对路径
     * @return 同步返回的 JSON，成功时包含 task_id，失败时包含 error_code / error
     */
    public String sendFileTo(String peerId, String absolutePath) {
        // Checks in this order: Client present and running, non-empty peer and path, then the
        // preconditions. The first failure becomes error JSON, so callers always get a string to
        // pass to parseSendFileResult. For example, an empty peer gives error_code transfer_failed
        // and error "peer id is empty".
        if (client == null || !running) {
            LogUtils.e(TAG, "Client not running, sendFileTo failed");
            return buildSendFileErrorJson(PgySdkConstants.ERROR_CODE_SERVICE_NOT_READY,
                    PgySdkConstants.ERROR_SEND_FILE_SERVICE_NOT_READY);
        }
        if (peerId == null || peerId.isEmpty()) {
            LogUtils.e(TAG, "PeerId is empty");
            return buildSendFileErrorJson(PgySdkConstants.ERROR_CODE_TRANSFER_FAILED,
                    PgySdkConstants.ERROR_SEND_FILE_EMPTY_PEER);
        }
        if (absolutePath == null || absolutePath.isEmpty()) {
            LogUtils.e(TAG, "File path is empty");
            return buildSendFileErrorJson(PgySdkConstants.ERROR_CODE_TRANSFER_FAILED,
                    PgySdkConstants.ERROR_SEND_FILE_EMPTY_PATH);
        }

        String precheckErrorCode = checkSendFilePrecondition(peerId);
        if (!precheckErrorCode.isEmpty()) {
            return buildSendFileErrorJson(precheckErrorCode,
                    PgySdkConstants.ERROR_SEND_FILE_PRECONDITION_FAILED);
        }
        try {
            // A null or empty task id from the SDK is turned into transfer_failed with "empty task
            // id". An exception's message becomes the error text.
            String taskId = client.sendFileTo(peerId, absolutePath);
            if (taskId != null && !taskId.isEmpty()) {
                LogUtils.d(TAG, "Send file to " + peerId + ", task id: " + taskId);
                return buildSendFileSuccessJson(taskId);
            }
            LogUtils.e(TAG, "sendFileTo failed: empty task id");
            return buildSendFileErrorJson(PgySdkConstants.ERROR_CODE_TRANSFER_FAILED,
                    PgySdkConstants.ERROR_EMPTY_TASK_ID);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendFileTo failed: " + e.getMessage());
            return buildSendFileErrorJson(PgySdkConstants.ERROR_CODE_TRANSFER_FAILED, e.getMessage());
        }
    }

    /**
     * 将 sendFile 的 JSON 结果解析为结构化结果
     */
    @NonNull
    public static PgySendFileResult parseSendFileResult(@Nullable String json) {
        // Missing fields become "", so a success JSON {"task_id":"t1"} gives task "t1" and empty
        // error fields. Null, empty or unparsable input gives transfer_failed with an empty task
        // id.
        if (json == null || json.isEmpty()) {
            return new PgySendFileResult("", PgySdkConstants.ERROR_CODE_TRANSFER_FAILED,
                    PgySdkConstants.ERROR_EMPTY_RESULT);
        }
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseSendFileResult failed: " + e.getMessage());
            return new PgySendFileResult("", PgySdkConstants.ERROR_CODE_TRANSFER_FAILED, e.getMessage());
        }
        return new PgySendFileResult(
                root.optString(PgySdkConstants.JSON_FIELD_TASK_ID, ""),
                root.optString(PgySdkConstants.JSON_FIELD_ERROR_CODE, ""),
                root.optString(PgySdkConstants.JSON_FIELD_ERROR, ""));
    }

    /**
     * 构造 sendFile 的错误结果 JSON
     */
    @NonNull
    public static String buildSendFileErrorJson(@Nullable String errorCode, @Nullable String errorMessage) {
        // Null arguments are written as "", so both keys are always present for
        // parseSendFileResult.
        try {
            JSONObject json = new JSONObject();
            json.put(PgySdkConstants.JSON_FIELD_ERROR_CODE, errorCode == null ? "" : errorCode);
            json.put(PgySdkConstants.JSON_FIELD_ERROR, errorMessage == null ? "" : errorMessage);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "buildSendFileErrorJson failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 构造 sendFile 成功结果 JSON
     */
    @NonNull
    public static String buildSendFileSuccessJson(@Nullable String taskId) {
        // org.json's put with a null value removes the key, so a null taskId gives "{}", which
        // parseSendFileResult reads as an empty task id.
        try {
            JSONObject json = new JSONObject();
            json.put(PgySdkConstants.JSON_FIELD_TASK_ID, taskId);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "buildSendFileSuccessJson failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 文件发送前置校验：本端 Client、文件传输开关、本端 VPN、对端在线；通过时返回空串
     */
    public String checkSendFilePrecondition(@Nullable String peerId) {
        // Checks are ordered from local to remote, and the first failure's code is returned.
        // isLocalVpnReady is used here, not checkLocalVpn, so a failed file send shows no toast.
        if (client == null) {
            LogUtils.e(TAG, "sendFile precondition failed: client is null");
            return PgySdkConstants.ERROR_CODE_SERVICE_NOT_READY;
        }
        if (!isFileTransferEnabled()) {
            LogUtils.e(TAG, "sendFile precondition failed: local file transfer is closed");
            return PgySdkConstants.ERROR_CODE_TRANSFER_CLOSED;
        }
        if (!isLocalVpnReady()) {
            LogUtils.e(TAG, "sendFile precondition failed: local VPN service not running");
            return PgySdkConstants.ERROR_CODE_LOCAL_VPN_ABNORMAL;
        }
        if (!isPeerOnline(peerId)) {
            LogUtils.e(TAG, "sendFile precondition failed: peer VPN status abnormal, peerId=" + peerId);
            return PgySdkConstants.ERROR_CODE_PEER_VPN_ABNORMAL;
        }
        return PgySdkConstants.EMPTY_STRING;
    }

    /**
     * Unlike the other delete methods, it reports success, and false covers a missing Client, an
     * empty id and an SDK exception alike.
     */
    public boolean deleteFileHistoryEntry(String entryId) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip deleteFileHistoryEntry");
            return false;
        }
        if (entryId == null || entryId.isEmpty()) {
            LogUtils.i(TAG, "Entry id is empty");
            return false;
        }
        try {
            client.deleteFileHistoryEntry(entryId);
            LogUtils.i(TAG, "Delete file history entry successfully");
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteFileHistoryEntry failed: " + e.getMessage());
            return false;
        }
    }

    public void deleteFileHistoryEntries(String idsJson) {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, skip deleteFileHistoryEntries");
            return;
        }
        if (idsJson == null || idsJson.isEmpty()) {
            LogUtils.i(TAG, "Ids JSON is empty");
            return;
        }
        try {
            client.deleteFileHistoryEntries(idsJson);
            LogUtils.i(TAG, "Delete file history entries successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteFileHistoryEntries failed: " + e.getMessage());
        }
    }

    /**
     * Reads the flag from the Client rather than from saved preferences; false when there is no
     * Client or the SDK throws.
     */
    public boolean isClipboardSyncEnabled() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return false");
            return false;
        }
        try {
            return client.getClipboardSyncEnabled();
        } catch (Exception e) {
            LogUtils.e(TAG, "getClipboardSyncEnabled failed: " + e.getMessage());
            return false;
        }
    }

    public File getSandboxDir() {
        return sandboxDir;
    }

    public boolean isFileTransferEnabled() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return false");
            return false;
        }
        try {
            return client.getFileTransferEnabled();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileTransferEnabled failed: " + e.getMessage());
            return false;
        }
    }

    public String getHistoryJson() {
        if (client == null) {
            LogUtils.i(TAG, "Client is null, return null");
            return null;
        }
        try {
            return client.getHistory();
        } catch (Exception e) {
            LogUtils.e(TAG, "getHistory failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns "" for a null, empty or unknown id; a known id returns the value cachePeerNames
     * stored for it.
     */
    public String getPeerName(String peerID) {
        if (peerID == null || peerID.isEmpty()) {
            return PgySdkConstants.EMPTY_STRING;
        }
        String peer = peerNames.get(peerID);
        return peer != null ? peer : PgySdkConstants.EMPTY_STRING;
    }

    /**
     * 服务是否已启动（对应 Client.startServer）
     */
    public boolean isServerRunning() {
        // running can also be changed by SDK lifecycle events, so this reflects the SDK's reported
        // state as well as start and stop calls.
        return running && client != null;
    }

    public String getClipboardTabType() {
        return lastContentType != null ? lastContentType : "";
    }

    /**
     * 发送剪贴板前校验本端 VPN；未连接时提示并返回 false（只提示一次，直到恢复连接）
     */
    public boolean checkLocalVpn() {
        // A successful check also clears the pending flag through isLocalVpnReady. A failure
        // queues at most one toast until the VPN has been seen working again.
        if (isLocalVpnReady()) {
            return true;
        }
        if (!vpnWarningPending) {
            vpnWarningPending = true;
            // The context is captured before posting, so the lambda does not depend on appContext
            // changing later; with no context at all, no toast is shown but false is still
            // returned.
            Context toastContext = appContext != null ? appContext : AppInitializer.getContext();
            if (toastContext != null) {
                mainHandler.post(() -> showLocalVpnAbnormalToast(toastContext));
            }
        }
        return false;
    }

    public static void showLocalVpnAbnormalToast(@NonNull Context context) {
        ToastUtils.showToastMessage(context, R.string.file_transfer_error_local_vpn_abnormal);
    }

    private static final class PgySdkConstants {

        /**
         * Preference keys read by initialize through SpUtils, with a default of false.
         */
        private static final String KEY_CLIPBOARD_SYNC_ENABLED = "clipboard_sync_enabled_key";

        private static final String KEY_FILE_TRANSFER_ENABLED = "file_transfer_enabled_key";

        private static final String EMPTY_STRING = "";

        /**
         * Directory names under getFilesDir passed to SandboxDirs.ensureSandboxDir when no sandbox
         * has been set.
         */
        private static final String SDK_SANDBOX_DIR_NAME = "pgy_mobile_sdk";

        private static final String PGY_DIR_NAME = "pgy";

        /**
         * Client configuration values; they are applied only when initialize creates a new Client.
         */
        private static final long DEFAULT_SERVER_PORT = 9899L;

        private static final long DEFAULT_MAX_HISTORY = 20L;

        private static final long MIN_INTERVAL_MS = 1000L;

        private static final long HTTP_TIMEOUT_MS = 5000L;

        /**
         * Lifecycle event names compared in onLifecycle; any other event leaves running unchanged.
         */
        private static final String LIFECYCLE_READY = "ready";

        private static final String LIFECYCLE_STOPPED = "stopped";

        /**
         * Keys of each peer object built by membersToJson for pushMembers.
         */
        private static final String MEMBER_PEER_ID = "peer_id";

        private static final String MEMBER_NAME = "name";

        private static final String MEMBER_IP = "ip";

        private static final String MEMBER_IS_ONLINE = "is_online";

        private static final String MEMBER_PLATFORM = "platform";

        private static final String MEMBER_PLATFORM_TYPE = "platform_type";

        private static final String MEMBER_CAN_RECEIVE_FILE = "can_receive_file";

        private static final String MEMBER_SN = "sn";

        private static final String MEMBER_MESH_ID = "mesh_id";

        private static final String MEMBER_IS_SELF = "is_self";

        /**
         * Canonical platform names returned by normalizePlatform and matched exactly by
         * platformType.
         */
        private static final String PLATFORM_ANDROID = "Android";

        private static final String PLATFORM_IOS = "iOS";

        private static final String PLATFORM_WINDOWS = "Windows";

        private static final String PLATFORM_MACOS = "macOS";

        private static final String PLATFORM_LINUX = "Linux";

        /**
         * Numeric platform codes written as platform_type; 0 is also used for unknown or null
         * platforms.
         */
        private static final int PLATFORM_TYPE_UNKNOWN = 0;

        private static final int PLATFORM_TYPE_WINDOWS = 1;

        private static final int PLATFORM_TYPE_LINUX = 2;

        private static final int PLATFORM_TYPE_ANDROID = 3;

        private static final int PLATFORM_TYPE_IOS = 4;

        private static final int PLATFORM_TYPE_MACOS = 5;

        /**
         * Lower-case substrings looked for by normalizePlatform; "window" and "mac" are matched as
         * parts of longer names.
         */
        private static final String PLATFORM_FEATURE_ANDROID = "android";

        private static final String PLATFORM_FEATURE_IOS = "ios";

        private static final String PLATFORM_FEATURE_WINDOWS = "window";

        private static final String PLATFORM_FEATURE_MACOS = "mac";

        private static final String PLATFORM_FEATURE_LINUX = "linux";

        /**
         * JSON keys read from history and clipboard events and written in the sendFile result.
         */
        private static final String JSON_FIELD_ID = "id";

        private static final String JSON_FIELD_CONTENT_TYPE = "content_type";

        private static final String JSON_FIELD_IMAGE_FILE = "image_file";

        private static final String JSON_FIELD_TASK_ID = "task_id";

        private static final String JSON_FIELD_ERROR_CODE = "error_code";

        private static final String JSON_FIELD_ERROR = "error";

        /**
         * Error codes returned in sendFile error JSON; checkSendFilePrecondition returns
         * EMPTY_STRING instead of one of these when every check passes.
         */
        private static final String ERROR_CODE_TRANSFER_FAILED = "transfer_failed";

        private static final String ERROR_CODE_SERVICE_NOT_READY = "service_not_ready";

        private static final String ERROR_CODE_TRANSFER_CLOSED = "transfer_closed";

        private static final String ERROR_CODE_LOCAL_VPN_ABNORMAL = "local_vpn_abnormal";

        private static final String ERROR_CODE_PEER_VPN_ABNORMAL = "peer_vpn_abnormal";

        /**
         * File event types sorted by onFileEvent into the broadcasts below.
         */
        private static final String EVENT_FILE_PROGRESS = "file_progress";

        private static final String EVENT_FILE_DONE = "file_done";

        private static final String EVENT_FILE_ERROR = "file_error";

        private static final String EVENT_FILE_RECEIVE_DONE = "file_receive_done";

        private static final String EVENT_FILE_HISTORY_REMOVED = "file_history_removed";

        private static final String EVENT_FILE_INCOMING = "file_incoming";

        private static final String EVENT_FILE_RECEIVE_PROGRESS = "file_receive_progress";

        private static final String EVENT_FILE_RECEIVE_ERROR = "file_receive_error";

        /**
         * Clipboard event types accepted by onClipboardEvent; any other type is only logged.
         */
        private static final String EVENT_CLIPBOARD_INCOMING = "clipboard_incoming";

        private static final String EVENT_CLIPBOARD_OUTGOING = "clipboard_outgoing";

        private static final String EVENT_CLIPBOARD_HISTORY_REMOVED = "clipboard_history_removed";

        /**
         * EventBus keys; clipboard updates carry content type and event type, and file status
         * broadcasts carry event type and data.
         */
        private static final String BROADCAST_CLIPBOARD_DATA_UPDATED = "broadcast_clipboard_data_updated";

        private static final String BROADCAST_FILE_SEND_STATUS_UPDATED = "broadcast_file_send_status_updated";

        private static final String BROADCAST_FILE_HISTORY_UPDATED = "broadcast_file_history_updated";

        private static final String BROADCAST_FILE_RECEIVE_STATUS_UPDATED = "broadcast_file_receive_status_updated";

        private static final String BROADCAST_FILE_SEND_ERROR = "broadcast_file_send_error";

        /**
         * Error texts put in the error field of sendFile error JSON.
         */
        private static final String ERROR_SEND_FILE_SERVICE_NOT_READY = "client is null or server not running";

        private static final String ERROR_SEND_FILE_EMPTY_PEER = "peer id is empty";

        private static final String ERROR_SEND_FILE_EMPTY_PATH = "file path is empty";

        private static final String ERROR_SEND_FILE_PRECONDITION_FAILED = "file send precondition failed";

        private static final String ERROR_EMPTY_TASK_ID = "empty task id";

        private static final String ERROR_EMPTY_RESULT = "empty result";

        /**
         * Subdirectory of the sandbox that holds clipboard image files.
         */
        private static final String CLIPBOARD_IMAGE_DIR_NAME = "clipboard";
    }
}

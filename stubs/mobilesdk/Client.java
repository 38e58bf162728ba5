// Stand-in for the P2P clipboard and file library (mobilesdk.Client; the native library is not in
// the repository), written from what app/common/PgyMobileSdkHelper and the screens that read its
// JSON expect. Peers (pushed with pushMembers) talk HTTP to each other's server port over their
// VPN addresses: POST /clipboard carries a clipboard entry, POST /file a file. Clipboard history,
// file history, send tasks and receive sessions are kept as JSON; the histories and images live in
// the sandbox directory.
//
// JSON handed out:
//   clipboard entry: id, content_type ("text"/"image"), text_content, image_file, image_size,
//                    from_device, peer_id, direction ("incoming"/"outgoing"), timestamp
//   file history:    id, file_name, file_size, saved_file, from_device, peer_id, direction, timestamp
//   send task:       task_id, peer_id, file_name, state (queued/sending/completed/failed/cancelled),
//                    sent, total, error_code, timestamp
//   receive session: session_id, file_name, total, written, sender_name, sender_peer_id, timestamp
package mobilesdk;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {
    private static final String CLIPBOARD_DIR = "clipboard";
    private static final String FILES_DIR = "files";
    private static final String CLIPBOARD_HISTORY_FILE = "clipboard_history.json";
    private static final String FILE_HISTORY_FILE = "file_history.json";
    private static final String TEXT = "text";
    private static final String IMAGE = "image";
    private static final String INCOMING = "incoming";
    private static final String OUTGOING = "outgoing";

    private final ClientConfig config;
    private final Callback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Map<String, JSONObject> peers = new LinkedHashMap<>();
    private final List<JSONObject> clipboardHistory = new ArrayList<>();
    private final List<JSONObject> fileHistory = new ArrayList<>();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final Map<String, JSONObject> sessions = new LinkedHashMap<>();
    private final Set<String> cancelledTasks = new HashSet<>();

    private String deviceName = "";
    private String selfPeerId = "";
    private File sandboxDir;
    private volatile boolean clipboardSyncEnabled;
    private volatile boolean fileTransferEnabled;
    private ServerSocket serverSocket;
    private String lastClipboardKey;
    private long lastClipboardAt;

    public Client(ClientConfig config, Callback callback) {
        this.config = config;
        this.callback = callback;
    }

    // ---- settings ----

    public synchronized void setDeviceName(String deviceName) {
        this.deviceName = deviceName == null ? "" : deviceName;
    }

    public synchronized void setSelfPeerID(String peerId) {
        this.selfPeerId = peerId == null ? "" : peerId;
    }

    /** Uses this directory for images, received files and histories; answers "" or the error. */
    public synchronized String setSandboxBaseDir(String path) {
        if (path == null || path.isEmpty()) {
            return "sandbox path is empty";
        }
        File dir = new File(path);
        if (!(dir.isDirectory() || dir.mkdirs())) {
            return "cannot create sandbox dir: " + path;
        }
        new File(dir, CLIPBOARD_DIR).mkdirs();
        new File(dir, FILES_DIR).mkdirs();
        sandboxDir = dir;
        clipboardHistory.clear();
        clipboardHistory.addAll(readList(new File(dir, CLIPBOARD_HISTORY_FILE)));
        fileHistory.clear();
        fileHistory.addAll(readList(new File(dir, FILE_HISTORY_FILE)));
        return "";
    }

    public void setClipboardSyncEnabled(boolean enabled) {
        clipboardSyncEnabled = enabled;
    }

    public boolean getClipboardSyncEnabled() {
        return clipboardSyncEnabled;
    }

    public void setFileTransferEnabled(boolean enabled) {
        fileTransferEnabled = enabled;
    }

    public boolean getFileTransferEnabled() {
        return fileTransferEnabled;
    }

    /** The peers to talk to: a JSON array of {peer_id, name, ip, is_online, can_receive_file, ...}. */
    public synchronized void pushMembers(String membersJson) throws Exception {
        JSONArray array = new JSONArray(membersJson);
        peers.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject peer = array.optJSONObject(i);
            if (peer != null && !peer.optString("peer_id").isEmpty() && !peer.optBoolean("is_self")) {
                peers.put(peer.optString("peer_id"), peer);
            }
        }
    }

    // ---- server ----

    public void startServer() throws Exception {
        ServerSocket socket;
        synchronized (this) {
            if (serverSocket != null) {
                return;
            }
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress((int) config.serverPort));
            serverSocket = socket;
        }
        Thread acceptThread = new Thread(() -> acceptLoop(socket), "mobilesdk-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
        callback.onLifecycle("ready");
    }

    public String serverListenAddr() {
        ServerSocket socket = serverSocket;
        return socket == null ? "" : "0.0.0.0:" + socket.getLocalPort();
    }

    public void stopServer() throws Exception {
        ServerSocket socket;
        synchronized (this) {
            socket = serverSocket;
            serverSocket = null;
        }
        if (socket != null) {
            socket.close();
            callback.onLifecycle("stopped");
        }
    }

    /** The VPN is gone: peers are out of reach and unfinished sends fail. */
    public void onVPNDisconnected() {
        List<JSONObject> failed = new ArrayList<>();
        synchronized (this) {
            peers.clear();
            for (JSONObject task : tasks.values()) {
                String state = task.optString("state");
                if ("queued".equals(state) || "sending".equals(state)) {
                    cancelledTasks.add(task.optString("task_id"));
                    put(task, "state", "failed");
                    put(task, "error_code", "vpn_disconnected");
                    failed.add(copy(task));
                }
            }
        }
        for (JSONObject task : failed) {
            callback.onFileEvent("file_error", task.toString());
        }
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread handler = new Thread(() -> handle(client), "mobilesdk-peer");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket client = socket) {
            client.setSoTimeout((int) Math.max(config.httpTimeoutMs, 1000L));
            InputStream in = new BufferedInputStream(client.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            long length = parseLong(headers.get("content-length"));
            OutputStream out = client.getOutputStream();
            if (parts[0].equals("POST") && path.equals("/clipboard")) {
                receiveClipboard(in, length, out);
            } else if (parts[0].equals("POST") && path.equals("/file")) {
                receiveFile(in, length, headers, out);
            } else {
                respond(out, 404, "{\"error_code\":\"not_found\"}");
            }
        } catch (IOException e) {
            callback.onError("peer connection failed: " + e.getMessage());
        }
    }

    private void receiveClipboard(InputStream in, long length, OutputStream out) throws IOException {
        byte[] body = readFully(in, length);
        if (!clipboardSyncEnabled) {
            respond(out, 403, "{\"error_code\":\"peer_transfer_off\"}");
            return;
        }
        JSONObject entry;
        try {
            JSONObject message = new JSONObject(new String(body, StandardCharsets.UTF_8));
            entry = new JSONObject();
            entry.put("id", message.optString("id", UUID.randomUUID().toString()));
            entry.put("content_type", message.optString("content_type"));
            entry.put("text_content", message.optString("text_content"));
            entry.put("from_device", message.optString("from_device"));
            entry.put("peer_id", message.optString("peer_id"));
            entry.put("direction", INCOMING);
            entry.put("timestamp", System.currentTimeMillis());
            if (IMAGE.equals(message.optString("content_type"))) {
                byte[] image = Base64.decode(message.optString("image_data"), Base64.DEFAULT);
                String name = entry.optString("id") + "." + safeFormat(message.optString("format", "jpg"));
                writeFile(new File(clipboardDir(), name), image);
                entry.put("image_file", name);
                entry.put("image_size", image.length);
            }
        } catch (JSONException | IllegalArgumentException e) {
            respond(out, 400, "{\"error_code\":\"bad_request\"}");
            return;
        }
        addClipboardEntry(entry);
        respond(out, 200, "{}");
        callback.onClipboardEvent("clipboard_incoming", entry.toString());
    }

    private void receiveFile(InputStream in, long length, Map<String, String> headers, OutputStream out)
            throws IOException {
        if (!fileTransferEnabled) {
            respond(out, 403, "{\"error_code\":\"peer_transfer_off\"}");
            return;
        }
        if (sandboxDir == null) {
            respond(out, 503, "{\"error_code\":\"service_not_ready\"}");
            return;
        }
        String fileName = new File(URLDecoder.decode(value(headers.get("x-file-name")), "UTF-8")).getName();
        if (fileName.isEmpty() || length < 0) {
            respond(out, 400, "{\"error_code\":\"bad_request\"}");
            return;
        }
        JSONObject session = new JSONObject();
        String sessionId = UUID.randomUUID().toString();
        put(session, "session_id", sessionId);
        put(session, "file_name", fileName);
        put(session, "total", length);
        put(session, "written", 0L);
        put(session, "sender_name", URLDecoder.decode(value(headers.get("x-device-name")), "UTF-8"));
        put(session, "sender_peer_id", value(headers.get("x-peer-id")));
        put(session, "timestamp", System.currentTimeMillis());
        synchronized (this) {
            sessions.put(sessionId, session);
        }
        callback.onFileEvent("file_incoming", session.toString());

        File target = uniqueFile(new File(sandboxDir, FILES_DIR), fileName);
        long written = 0;
        long lastReport = 0;
        boolean complete = false;
        try (OutputStream file = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            while (written < length) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                if (read < 0) {
                    break;
                }
                file.write(buffer, 0, read);
                written += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200 || written == length) {
                    lastReport = now;
                    JSONObject progress;
                    synchronized (this) {
                        put(session, "written", written);
                        progress = copy(session);
                    }
                    callback.onFileEvent("file_receive_progress", progress.toString());
                }
            }
            complete = written == length;
        } catch (IOException e) {
            complete = false;
        }
        synchronized (this) {
            sessions.remove(sessionId);
        }
        if (!complete) {
            target.delete();
            JSONObject error = copy(session);
            put(error, "written", written);
            put(error, "error_code", "peer_cancelled");
            callback.onFileEvent("file_receive_error", error.toString());
            return;
        }
        JSONObject entry = new JSONObject();
        put(entry, "id", UUID.randomUUID().toString());
        put(entry, "file_name", fileName);
        put(entry, "file_size", length);
        put(entry, "saved_file", target.getAbsolutePath());
        put(entry, "from_device", session.optString("sender_name"));
        put(entry, "peer_id", session.optString("sender_peer_id"));
        put(entry, "direction", INCOMING);
        put(entry, "timestamp", System.currentTimeMillis());
        addFileHistoryEntry(entry);
        respond(out, 200, "{}");
        JSONObject done = copy(entry);
        put(done, "session_id", sessionId);
        callback.onFileEvent("file_receive_done", done.toString());
    }

    // ---- clipboard ----

    public void sendClipboardText(String text) throws Exception {
        if (!shouldSendClipboard(TEXT + ":" + text)) {
            return;
        }
        JSONObject entry = newClipboardEntry(TEXT);
        entry.put("text_content", text);
        addClipboardEntry(entry);
        callback.onClipboardEvent("clipboard_outgoing", entry.toString());
        JSONObject message = copy(entry);
        message.put("from_device", deviceName);
        message.put("peer_id", selfPeerId);
        sendToPeers(message);
    }

    public void sendClipboardImage(byte[] jpegData) throws Exception {
        if (!shouldSendClipboard(IMAGE + ":" + Arrays.hashCode(jpegData) + ":" + jpegData.length)) {
            return;
        }
        JSONObject entry = newClipboardEntry(IMAGE);
        String name = entry.getString("id") + ".jpg";
        writeFile(new File(clipboardDir(), name), jpegData);
        entry.put("image_file", name);
        entry.put("image_size", jpegData.length);
        addClipboardEntry(entry);
        callback.onClipboardEvent("clipboard_outgoing", entry.toString());
        JSONObject message = copy(entry);
        message.put("from_device", deviceName);
        message.put("peer_id", selfPeerId);
        message.put("image_data", Base64.encodeToString(jpegData, Base64.NO_WRAP));
        message.put("format", "jpg");
        sendToPeers(message);
    }

    /** The clipboard entries, oldest first. */
    public synchronized String getHistory() {
        return new JSONArray(clipboardHistory).toString();
    }

    /** An image entry's picture as {image_data (Base64), format}. */
    public String getClipboardImage(String imageId) throws Exception {
        JSONObject entry;
        synchronized (this) {
            entry = find(clipboardHistory, "id", imageId);
        }
        if (entry == null || entry.optString("image_file").isEmpty()) {
            throw new IllegalArgumentException("no clipboard image " + imageId);
        }
        String imageFile = entry.optString("image_file");
        byte[] data = readFile(new File(clipboardDir(), imageFile));
        JSONObject result = new JSONObject();
        result.put("image_data", Base64.encodeToString(data, Base64.NO_WRAP));
        int dot = imageFile.lastIndexOf('.');
        result.put("format", dot >= 0 ? imageFile.substring(dot + 1) : "png");
        return result.toString();
    }

    public void deleteClipboardEntry(String entryId) throws Exception {
        deleteClipboardEntries(new JSONArray().put(entryId).toString());
    }

    /** Deletes the entries whose ids a JSON array lists. */
    public void deleteClipboardEntries(String idsJson) throws Exception {
        Set<String> ids = idSet(idsJson);
        boolean removed = false;
        synchronized (this) {
            for (Iterator<JSONObject> it = clipboardHistory.iterator(); it.hasNext(); ) {
                JSONObject entry = it.next();
                if (ids.contains(entry.optString("id"))) {
                    deleteImage(entry);
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                save(CLIPBOARD_HISTORY_FILE, clipboardHistory);
            }
        }
        if (removed) {
            callback.onClipboardEvent("clipboard_history_removed", new JSONObject().put("ids", new JSONArray(ids)).toString());
        }
    }

    // ---- files ----

    /** Starts sending a file to a peer and answers the task id; progress comes as file events. */
    public String sendFileTo(String peerId, String absolutePath) throws Exception {
        JSONObject peer;
        synchronized (this) {
            peer = peers.get(peerId);
        }
        if (peer == null || peer.optString("ip").isEmpty()) {
            throw new IllegalArgumentException("unknown peer " + peerId);
        }
        File file = new File(absolutePath);
        if (!file.isFile()) {
            throw new IllegalArgumentException("no such file " + absolutePath);
        }
        String taskId = UUID.randomUUID().toString();
        JSONObject task = new JSONObject();
        task.put("task_id", taskId);
        task.put("peer_id", peerId);
        task.put("file_name", file.getName());
        task.put("state", "queued");
        task.put("sent", 0L);
        task.put("total", file.length());
        task.put("error_code", "");
        task.put("timestamp", System.currentTimeMillis());
        synchronized (this) {
            tasks.put(taskId, task);
        }
        callback.onFileEvent("file_progress", task.toString());
        sender.execute(() -> sendFile(task, peer, file));
        return taskId;
    }

    private void sendFile(JSONObject task, JSONObject peer, File file) {
        String taskId = task.optString("task_id");
        long total = file.length();
        update(task, "state", "sending");
        callback.onFileEvent("file_progress", snapshot(task));
        HttpURLConnection connection = null;
        try {
            connection = open(peer, "/file");
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-File-Name", URLEncoder.encode(file.getName(), "UTF-8"));
            connection.setRequestProperty("X-Peer-Id", selfPeerId);
            connection.setRequestProperty("X-Device-Name", URLEncoder.encode(deviceName, "UTF-8"));
            connection.setRequestProperty("X-Task-Id", taskId);
            long sent = 0;
            long lastReport = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    synchronized (this) {
                        if (cancelledTasks.contains(taskId)) {
                            return;
                        }
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        update(task, "sent", sent);
                        callback.onFileEvent("file_progress", snapshot(task));
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                fail(task, errorCodeOf(connection));
                return;
            }
            update(task, "sent", total);
            update(task, "state", "completed");
            JSONObject entry = new JSONObject();
            put(entry, "id", UUID.randomUUID().toString());
            put(entry, "file_name", file.getName());
            put(entry, "file_size", total);
            put(entry, "saved_file", file.getAbsolutePath());
            put(entry, "from_device", deviceName);
            put(entry, "peer_id", peer.optString("peer_id"));
            put(entry, "direction", OUTGOING);
            put(entry, "timestamp", System.currentTimeMillis());
            addFileHistoryEntry(entry);
            callback.onFileEvent("file_done", snapshot(task));
        } catch (SocketTimeoutException e) {
            fail(task, "connection_timeout");
        } catch (ConnectException e) {
            fail(task, "connection_refused");
        } catch (NoRouteToHostException e) {
            fail(task, "no_route");
        } catch (IOException e) {
            fail(task, "peer_offline");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(JSONObject task, String errorCode) {
        synchronized (this) {
            if (cancelledTasks.contains(task.optString("task_id"))) {
                return;
            }
            put(task, "state", "failed");
            put(task, "error_code", errorCode);
        }
        callback.onFileEvent("file_error", snapshot(task));
    }

    public synchronized String getFileTasksJSON() {
        return new JSONArray(new ArrayList<>(tasks.values())).toString();
    }

    public synchronized String getFileHistoryJSON() {
        return new JSONArray(fileHistory).toString();
    }

    public synchronized String getFileReceiveSessionsJSON() {
        return new JSONArray(new ArrayList<>(sessions.values())).toString();
    }

    public void deleteFileHistoryEntry(String entryId) throws Exception {
        deleteFileHistoryEntries(new JSONArray().put(entryId).toString());
    }

    /** Deletes the file history entries whose ids a JSON array lists (the files stay). */
    public void deleteFileHistoryEntries(String idsJson) throws Exception {
        Set<String> ids = idSet(idsJson);
        boolean removed = false;
        synchronized (this) {
            for (Iterator<JSONObject> it = fileHistory.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().optString("id"))) {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                save(FILE_HISTORY_FILE, fileHistory);
            }
        }
        if (removed) {
            callback.onFileEvent("file_history_removed", new JSONObject().put("ids", new JSONArray(ids)).toString());
        }
    }

    // ---- helpers ----

    private synchronized boolean shouldSendClipboard(String key) {
        long now = System.currentTimeMillis();
        if (key.equals(lastClipboardKey) && now - lastClipboardAt < config.minIntervalMs) {
            return false;
        }
        lastClipboardKey = key;
        lastClipboardAt = now;
        return true;
    }

    private JSONObject newClipboardEntry(String contentType) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("id", UUID.randomUUID().toString());
        entry.put("content_type", contentType);
        entry.put("from_device", deviceName);
        entry.put("peer_id", selfPeerId);
        entry.put("direction", OUTGOING);
        entry.put("timestamp", System.currentTimeMillis());
        return entry;
    }

    private void sendToPeers(JSONObject message) {
        List<JSONObject> targets = new ArrayList<>();
        synchronized (this) {
            for (JSONObject peer : peers.values()) {
                if (peer.optBoolean("is_online", true) && !peer.optString("ip").isEmpty()) {
                    targets.add(peer);
                }
            }
        }
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        for (JSONObject peer : targets) {
            sender.execute(() -> {
                HttpURLConnection connection = null;
                try {
                    connection = open(peer, "/clipboard");
                    connection.setFixedLengthStreamingMode(body.length);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int code = connection.getResponseCode();
                    if (code != 200) {
                        callback.onError("clipboard to " + peer.optString("peer_id") + " refused: " + errorCodeOf(connection));
                    }
                } catch (IOException e) {
                    callback.onError("clipboard to " + peer.optString("peer_id") + " failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    private HttpURLConnection open(JSONObject peer, String path) throws IOException {
        URL url = new URL("http", peer.optString("ip"), (int) config.serverPort, path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout((int) config.httpTimeoutMs);
        connection.setReadTimeout((int) config.httpTimeoutMs);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    private static String errorCodeOf(HttpURLConnection connection) {
        try (InputStream error = connection.getErrorStream()) {
            if (error != null) {
                String code = new JSONObject(new String(readFully(error, -1), StandardCharsets.UTF_8)).optString("error_code");
                if (!code.isEmpty()) {
                    return code;
                }
            }
        } catch (IOException | JSONException ignored) {
            // no readable reason
        }
        return "transfer_failed";
    }

    private void addClipboardEntry(JSONObject entry) {
        synchronized (this) {
            clipboardHistory.add(entry);
            while (clipboardHistory.size() > Math.max(1, config.maxHistory)) {
                deleteImage(clipboardHistory.remove(0));
            }
            save(CLIPBOARD_HISTORY_FILE, clipboardHistory);
        }
    }

    private void addFileHistoryEntry(JSONObject entry) {
        synchronized (this) {
            fileHistory.add(entry);
            while (fileHistory.size() > Math.max(1, config.maxHistory)) {
                fileHistory.remove(0);
            }
            save(FILE_HISTORY_FILE, fileHistory);
        }
    }

    private void deleteImage(JSONObject entry) {
        String imageFile = entry.optString("image_file");
        if (!imageFile.isEmpty() && sandboxDir != null) {
            new File(clipboardDir(), imageFile).delete();
        }
    }

    private File clipboardDir() {
        File dir = new File(sandboxDir, CLIPBOARD_DIR);
        dir.mkdirs();
        return dir;
    }

    private void save(String name, List<JSONObject> list) {
        if (sandboxDir == null) {
            return;
        }
        try {
            writeFile(new File(sandboxDir, name), new JSONArray(list).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            callback.onError("save " + name + " failed: " + e.getMessage());
        }
    }

    private static List<JSONObject> readList(File file) {
        List<JSONObject> list = new ArrayList<>();
        if (!file.isFile()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(readFile(file), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (IOException | JSONException ignored) {
            // an unreadable history starts empty
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Set<String> idSet(String idsJson) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray array = new JSONArray(idsJson);
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    private synchronized void update(JSONObject task, String key, Object value) {
        put(task, key, value);
    }

    private synchronized String snapshot(JSONObject task) {
        return task.toString();
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String safeFormat(String format) {
        String clean = format.replaceAll("[^A-Za-z0-9]", "");
        return clean.isEmpty() ? "jpg" : clean;
    }

    private static File uniqueFile(File dir, String name) {
        dir.mkdirs();
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + extension);
        }
        return file;
    }

    private static void respond(OutputStream out, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long left = length < 0 ? Long.MAX_VALUE : length;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
        return out.toByteArray();
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readFully(in, -1);
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String value(String header) {
        return header == null ? "" : header;
    }
}

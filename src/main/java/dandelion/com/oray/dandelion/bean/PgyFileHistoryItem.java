/*
 * Holds one row of the file-transfer history list, built either from a saved history record or
 * from a receive session that is still in progress. The two factories fill different fields:
 * fromHistory sets id, savedFile and a completed status, while fromReceiveSession sets sessionId,
 * written and the receiving status and forces the direction to incoming. getProgressPercent
 * combines written and fileSize for live rows, and the checked flag is plain selection state kept
 * alongside the data.
 */
package dandelion.com.oray.dandelion.bean;

import org.json.JSONObject;

/**
 * PGY 文件传输历史记录项。
 * <ul>
 *   <li>{@code incoming}: 接收方向</li>
 *   <li>{@code status=1}: 进行中的接收（来自接收会话）</li>
 * </ul>
 */
public class PgyFileHistoryItem {

    /** 接收中状态（有实时进度） */
    public static final int STATUS_RECEIVING = 1;
    /** 已完成状态 */
    public static final int STATUS_SUCCESS = 2;
    /** 失败状态 */
    public static final int STATUS_FAILURE = 3;

    /**
     * Filled only by fromHistory; rows built from a receive session keep null here and carry
     * sessionId instead.
     */
    private String id;
    private String fileName;
    private long fileSize;
    /**
     * Compared against the literal "incoming" by isIncoming; any other value, including the empty
     * default from fromHistory, counts as not incoming.
     */
    private String direction;
    /**
     * Set only from history records; live receive rows leave it null because nothing has been
     * saved yet.
     */
    private String savedFile;
    private String fromDevice;
    /** 对端设备的 peer_id */
    private String peerId;
    private long timestamp;

    // ── 进行中接收字段（来自接收会话） ──
    private String sessionId;
    /**
     * Bytes received so far; only fromReceiveSession reads it from JSON, so history rows stay at
     * 0.
     */
    private long written;
    /** 状态：STATUS_RECEIVING=1（进行中）/ STATUS_SUCCESS=2（已完成）/ STATUS_FAILURE=3（失败） */
    private int status = STATUS_SUCCESS;

    // ── 勾选状态字段 ──
    private boolean checked;

    /**
     * 进度百分比；文件大小未知时返回 -1。
     */
    public int getProgressPercent() {
        // A size of 0 or less would make the division meaningless or throw, so -1 signals an
        // unknown size.
        if (fileSize <= 0) return -1;
        // Multiplying by 100L before dividing keeps precision in long arithmetic, and the int cast
        // truncates: written 1023 of fileSize 2048 gives 102300 / 2048 = 49. There is no clamping,
        // so written above fileSize yields more than 100.
        return (int) (written * 100L / fileSize);
    }

    public boolean isIncoming() {
        // Calling equals on the constant keeps this null-safe when direction was never set.
        return "incoming".equals(direction);
    }

    // ── 从历史记录 JSONObject 构建 ──

    public static PgyFileHistoryItem fromHistory(JSONObject json) {
        // A null JSON returns this bare item: string fields null, numbers 0, and status
        // STATUS_SUCCESS from the field initializer.
        PgyFileHistoryItem item = new PgyFileHistoryItem();
        if (json == null) return item;
        // optString with an explicit "" default means a missing key gives an empty string, not
        // null.
        item.id = json.optString("id", "");
        item.fileName = json.optString("file_name", "");
        item.fileSize = json.optLong("file_size", 0L);
        item.savedFile = json.optString("saved_file", "");
        item.fromDevice = json.optString("from_device", "");
        item.peerId = json.optString("peer_id", "");
        item.direction = json.optString("direction", "");
        item.timestamp = json.optLong("timestamp", 0L);
        // History entries are always marked complete here, whatever the JSON holds.
        item.status = STATUS_SUCCESS;
        return item;
    }

    // ── 从接收会话 JSONObject 构建（进行中接收） ──

    public static PgyFileHistoryItem fromReceiveSession(JSONObject json) {
        PgyFileHistoryItem item = new PgyFileHistoryItem();
        if (json == null) return item;
        item.sessionId = json.optString("session_id", "");
        item.fileName = json.optString("file_name", "");
        // Reads "total" first and falls back to "total_size", then 0; the inner optLong is
        // evaluated even when "total" is present.
        item.fileSize = json.optLong("total", json.optLong("total_size", 0L));
        item.written = json.optLong("written", 0L);
        item.fromDevice = json.optString("sender_name", "");
        item.peerId = json.optString("sender_peer_id", "");
        // The direction is fixed rather than read, so isIncoming is always true for session rows.
        item.direction = "incoming";
        item.timestamp = json.optLong("timestamp", 0L);
        // This status is what marks the row as live and makes its progress meaningful.
        item.status = STATUS_RECEIVING;
        return item;
    }

    // ── Getters & Setters ──

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getSavedFile() { return savedFile; }
    public void setSavedFile(String savedFile) { this.savedFile = savedFile; }
    public String getFromDevice() { return fromDevice; }
    public void setFromDevice(String fromDevice) { this.fromDevice = fromDevice; }
    public String getPeerId() { return peerId; }
    public void setPeerId(String peerId) { this.peerId = peerId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public long getWritten() { return written; }
    public void setWritten(long written) { this.written = written; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public String toString() {
        return "PgyFileHistoryItem{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", savedFile='" + savedFile + '\'' +
                ", fromDevice='" + fromDevice + '\'' +
                ", peerId='" + peerId + '\'' +
                ", direction='" + direction + '\'' +
                ", timestamp=" + timestamp +
                ", sessionId='" + sessionId + '\'' +
                ", written=" + written +
                ", status=" + status +
                '}';
    }
}

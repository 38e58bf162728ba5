/*
 * Keeps the current state of file-transfer tasks, fed by single-task JSON events through
 * applyFileEvent and by whole task lists through applyTaskList, and picks the task to show for a
 * peer. Both paths build immutable TransferTask values through parseTask. peerIds supplies the
 * peer for event-built tasks. The version counter stamps event-built tasks, so a list applied with
 * an older requestVersion cannot overwrite them.
 */
package app.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字段含义：
 * - `task_id`：任务标识，用于匹配 `file_progress`、`file_done`、`file_error`。
 * - `peer_id`：任务的目标设备标识。
 * - `state`：任务状态，取值为 `queued / sending / completed / failed / cancelled`。
 * - `sent`：已发送字节数。
 * - `total`：总字节数；`total > 0` 时按百分比计算进度，否则进度为 0。
 * - `error_code`：失败分类；取消且为空时记为 `transfer_cancelled`。
 */
public final class TransferTracker {
    // task_id 到 peer_id 的索引。
    public final Map<String, String> peerIds = new HashMap<>();
    // 按 task_id 保存任务状态，保持插入顺序。
    public final Map<String, TransferTask> tasks = new LinkedHashMap<>();
    // 状态版本号，每次变更递增。
    public long version;

    public long getVersion() {
        return version;
    }

    /**
     * The peer is recorded even when no task is stored yet, so a later event for that id picks it
     * up; an existing task is replaced by a copy that keeps its map position.
     */
    public TransferTask updatePeer(String taskId, String peerId) {
        peerIds.put(taskId, peerId);
        TransferTask task = tasks.get(taskId);
        if (task == null) {
            return null;
        }
        TransferTask updated = task.withPeer(peerId);
        tasks.put(taskId, updated);
        return updated;
    }

    /**
     * The version still rises, so timestamps are never reused across a reset.
     */
    public void reset() {
        peerIds.clear();
        tasks.clear();
        version++;
    }

    /**
     * Among this peer's tasks in map order it returns a sending task first, else the earliest
     * queued one, else the last other one; e.g. [done A, queued B, queued C] gives B. A null peer
     * matches nothing and returns null.
     */
    public TransferTask findTaskForPeer(String peerId) {
        TransferTask firstQueued = null;
        TransferTask fallback = null;
        for (TransferTask task : tasks.values()) {
            if (peerId == null || !peerId.equals(task.peerId)) {
                continue;
            }
            if (TransferTask.STATE_SENDING.equals(task.state)) {
                return task;
            }
            if (TransferTask.STATE_QUEUED.equals(task.state)) {
                if (firstQueued == null) {
                    firstQueued = task;
                }
            } else {
                fallback = task;
            }
        }
        return firstQueued == null ? fallback : firstQueued;
    }

    /**
     * file_done and file_error fix the state whatever the JSON says; only file_progress reads its
     * state field, and any other request type or an empty task_id changes nothing and returns
     * null.
     */
    public TransferTask applyFileEvent(String requestType, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String state;
        if ("file_done".equals(requestType)) {
            state = TransferTask.STATE_COMPLETED;
        } else if ("file_error".equals(requestType)) {
            state = TransferTask.STATE_FAILED;
        } else if ("file_progress".equals(requestType)) {
            state = object.optString("state");
        } else {
            return null;
        }
        String taskId = object.optString("task_id");
        if (taskId.isEmpty()) {
            return null;
        }
        String peerId = peerIds.get(taskId);
        // The candidate is stamped version + 1, the value version takes only if the event is
        // accepted.
        TransferTask task = parseTask(object, peerId, state, version + 1);
        if (task == null) {
            return null;
        }
        TransferTask previous = tasks.get(taskId);
        // 已终止的任务不再更新，发送中的任务不回退为排队。
        if (previous != null && (previous.statusCode != TransferTask.STATUS_ACTIVE
                || TransferTask.STATE_SENDING.equals(previous.state)
                && TransferTask.STATE_QUEUED.equals(task.state))) {
            // A rejected event leaves version unchanged; this covers any event for a completed,
            // failed or cancelled task, since their statusCode is not active.
            return null;
        }
        version++;
        // Removing before putting moves the task to the end of insertion order, which the
        // last-other fallback in findTaskForPeer depends on.
        tasks.remove(taskId);
        tasks.put(taskId, task);
        return task;
    }

    /**
     * Merges a list into the stored tasks without bumping version; items lacking task_id or
     * peer_id are skipped, and stored tasks absent from the list stay.
     */
    public TransferTask applyTaskList(String json, String currentPeer, long requestVersion) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int index = 0; index < array.length(); index++) {
            JSONObject object = array.optJSONObject(index);
            if (object == null) {
                continue;
            }
            String taskId = object.optString("task_id");
            String itemPeer = object.optString("peer_id");
            if (taskId.isEmpty() || itemPeer.isEmpty()) {
                continue;
            }
            // The peer is recorded before the staleness check, so even a skipped item updates the
            // peer index.
            updatePeer(taskId, itemPeer);
            TransferTask existing = tasks.get(taskId);
            // Only a task stamped later than requestVersion survives; one with an equal stamp is
            // overwritten by the list item.
            if (existing != null && existing.timestamp > requestVersion) {
                continue;
            }
            TransferTask task = parseTask(object, itemPeer, object.optString("state"), requestVersion);
            if (task != null) {
                tasks.put(taskId, task);
            }
        }
        return findTaskForPeer(currentPeer);
    }

    public static TransferTask parseTask(JSONObject object, String peerId, String rawState, long timestamp) {
        String state;
        // Aliases such as success, done, error and canceled map onto the five states, restarted
        // counts as sending, and any other value, including an empty one, makes the task
        // unparseable.
        switch (rawState) {
            case TransferTask.STATE_QUEUED:
                state = TransferTask.STATE_QUEUED;
                break;
            case TransferTask.STATE_SENDING:
                state = TransferTask.STATE_SENDING;
                break;
            case TransferTask.STATE_COMPLETED:
            case "success":
            case "done":
                state = TransferTask.STATE_COMPLETED;
                break;
            case TransferTask.STATE_FAILED:
            case "error":
                state = TransferTask.STATE_FAILED;
                break;
            case TransferTask.STATE_CANCELLED:
            case "canceled":
                state = TransferTask.STATE_CANCELLED;
                break;
            case "restarted":
                state = TransferTask.STATE_SENDING;
                break;
            default:
                return null;
        }
        long sent = object.optLong("sent");
        long total = object.optLong("total");
        int progress = 0;
        // E.g. sent 512 of total 2048 gives 25; a sent value above total clamps to 100, and a
        // missing or zero total leaves 0.
        if (total > 0) {
            progress = (int) Math.min(100D, Math.max(0D, sent * 100D / total));
        }
        return new TransferTask(object.optString("task_id"), peerId, state, progress,
                object.optString("error_code"), timestamp);
    }

    public static final class TransferTask {
        static final String STATE_QUEUED = "queued";
        static final String STATE_SENDING = "sending";
        static final String STATE_COMPLETED = "completed";
        static final String STATE_FAILED = "failed";
        static final String STATE_CANCELLED = "cancelled";
        // 排队中或发送中。
        static final int STATUS_ACTIVE = 2;
        static final int STATUS_FINISHED = 3;

        public final String taskId;
        public final String peerId;
        public final String state;
        public final int statusCode;
        public final int progress;
        public final String errorCode;
        public final long timestamp;

        public TransferTask(String taskId, String peerId, String state, int progress, String errorCode, long timestamp) {
            this.taskId = taskId;
            this.peerId = peerId;
            this.state = state;
            // Completed maps to 3, queued and sending to active 2, and failed and cancelled to 1,
            // so only active tasks accept further file events.
            this.statusCode = STATE_COMPLETED.equals(state) ? STATUS_FINISHED
                    : STATE_QUEUED.equals(state) ? STATUS_ACTIVE : STATE_SENDING.equals(state) ? STATUS_ACTIVE : 1;
            // Progress is forced to 100 when completed and to 0 when queued, whatever value was
            // passed.
            this.progress = statusCode == STATUS_FINISHED ? 100 : STATE_QUEUED.equals(state) ? 0 : progress;
            this.errorCode = STATE_CANCELLED.equals(state) && errorCode.isEmpty()
                    ? "transfer_cancelled" : errorCode;
            this.timestamp = timestamp;
        }

        public final TransferTask withPeer(String peerId) {
            return new TransferTask(taskId, peerId, state, progress, errorCode, timestamp);
        }

    }
}

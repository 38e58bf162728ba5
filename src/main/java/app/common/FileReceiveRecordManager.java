/*
 * Tracks incoming file transfers that failed, so they can be listed next to the SDK's live receive
 * sessions and its transfer history. SDK events enter through onFileEvent. Incoming events cache
 * session details in incomingSessions, and error events turn those details into failed records
 * that are kept in failedItems and saved to preferences. getReceiveRecords merges live sessions,
 * failed records and incoming history. It uses deletedIds and a match on file name plus time to
 * hide history entries that a failed record already stands for. The error, listing and deleting
 * paths call loadPersisted before touching state, which fills failedItems and deletedIds from
 * preferences once per process.
 */
package app.common;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;

import app.util.SpUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileReceiveRecordManager {
    private static final String TAG = "FileReceiveRecordManager";

    /**
     * Created lazily under the class lock; volatile so a thread that sees it non-null also sees a
     * fully built manager.
     */
    public static volatile FileReceiveRecordManager instance;

    public static FileReceiveRecordManager getInstance() {
        if (instance == null) {
            synchronized (FileReceiveRecordManager.class) {
                if (instance == null) {
                    instance = new FileReceiveRecordManager();
                }
            }
        }
        return instance;
    }


    /**
     * Failed receive records keyed by session id, capped at 20 by handleReceiveError and mirrored
     * in preferences under failed_receive_items_json.
     */
    public final ConcurrentHashMap<String, PgyFileHistoryItem> failedItems = new ConcurrentHashMap<>();

    /**
     * Ids of history entries hidden from getReceiveRecords because a failed record or a live
     * session already represents that file; persisted as a JSON array.
     */
    public final Set<String> deletedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Latest known details per session id, used to fill in fields an error event lacks;
     * getReceiveRecords trims it to sessions that are still live.
     */
    public final ConcurrentHashMap<String, PgyFileHistoryItem> incomingSessions = new ConcurrentHashMap<>();

    /**
     * Set only after both persisted lists have been read, so loadPersisted does its work once.
     */
    public volatile boolean loaded = false;

    /**
     * Guards the one-time load and each full rewrite of failed_receive_items_json.
     */
    public final Object lock = new Object();

    /**
     * Routes SDK file events by type; an empty type or any type other than the two handled here is
     * ignored.
     */
    public void onFileEvent(String eventType, String eventJson) {
        if (TextUtils.isEmpty(eventType)) return;
        if ("file_receive_error".equals(eventType)) {
            handleReceiveError(eventJson);
        } else if ("file_incoming".equals(eventType)) {
            handleIncoming(eventJson);
        }
    }

    public final void handleIncoming(String eventJson) {
        if (TextUtils.isEmpty(eventJson)) return;
        try {
            JSONObject obj = new JSONObject(eventJson);
            String sessionId = obj.optString("session_id", "");
            if (TextUtils.isEmpty(sessionId)) return;
            // A later event for the same session replaces the cached entry.
            incomingSessions.put(sessionId, PgyFileHistoryItem.fromReceiveSession(obj));
        } catch (JSONException e) {
            LogUtils.e(TAG, "Parse file incoming event failed: " + e.getMessage());
        }
    }

    public final void handleReceiveError(String eventJson) {
        if (TextUtils.isEmpty(eventJson)) return;
        // Loaded first so the duplicate check and the 20-record cap also see records from earlier
        // runs.
        loadPersisted();

        try {
            JSONObject obj = new JSONObject(eventJson);
            String sessionId = obj.optString("session_id", "");
            if (TextUtils.isEmpty(sessionId)) return;

            // A repeated error for a session already recorded leaves the first record, including
            // its timestamp, unchanged.
            if (failedItems.containsKey(sessionId)) return;

            PgyFileHistoryItem prev = incomingSessions.get(sessionId);

            PgyFileHistoryItem item = new PgyFileHistoryItem();
            item.setSessionId(sessionId);
            // The event's file name wins; without one the cached session's name is used, and if
            // both are missing no record is made.
            item.setFileName(obj.optString("file_name",
                    prev != null ? prev.getFileName() : ""));
            if (TextUtils.isEmpty(item.getFileName())) return;
            item.setFileSize(prev != null ? prev.getFileSize() : 0);
            item.setFromDevice(prev != null ? prev.getFromDevice() : "");
            item.setPeerId(prev != null ? prev.getPeerId() : "");
            item.setDirection("incoming");
            // Timestamp comes from the event, else from the cached session, else the current time;
            // a zero or negative result, such as an event carrying timestamp 0, is replaced by the
            // current time.
            item.setTimestamp(obj.optLong("timestamp",
                    prev != null ? prev.getTimestamp() : System.currentTimeMillis()));
            if (item.getTimestamp() <= 0) item.setTimestamp(System.currentTimeMillis());

            // Same status value that loadPersisted gives every restored record.
            item.setStatus(3);

            // Keep at most 20 failed records
            if (failedItems.size() >= 20) {
                evictOldest();
            }

            failedItems.put(sessionId, item);
            // The whole map is rewritten to preferences after each addition.
            saveFailedItems();
        } catch (JSONException e) {
            LogUtils.e(TAG, "Parse file receive error event failed: " + e.getMessage());
        }
    }

    /**
     * Result order is live sessions in SDK order, then failed records newest first, then incoming
     * history entries in SDK order. Synchronized with deleteFailedRecords so the two do not
     * interleave their edits of failedItems and deletedIds.
     */
    public synchronized List<PgyFileHistoryItem> getReceiveRecords() {
        loadPersisted();

        List<PgyFileHistoryItem> items = new ArrayList<>();
        Set<String> activeSessionIds = new HashSet<>();

        String sessionsJson = PgyMobileSdkHelper.getInstance().getFileReceiveSessionsJson();
        if (sessionsJson != null && !sessionsJson.isEmpty()) {
            try {
                JSONArray sessions = new JSONArray(sessionsJson);
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject obj = sessions.optJSONObject(i);
                    if (obj == null) continue;
                    PgyFileHistoryItem item = PgyFileHistoryItem.fromReceiveSession(obj);
                    if (TextUtils.isEmpty(item.getSessionId())) continue;
                    activeSessionIds.add(item.getSessionId());
                    // Refreshes the cache so a later error event for this session can reuse its
                    // name, size, device and peer.
                    incomingSessions.put(item.getSessionId(), item);
                    items.add(item);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "Parse file receive sessions failed: " + e.getMessage());
            }
        }

        List<PgyFileHistoryItem> historyItems = new ArrayList<>();
        String historyJson = PgyMobileSdkHelper.getInstance().getFileHistoryJson();
        if (historyJson != null && !historyJson.isEmpty()) {
            try {
                JSONArray arr = new JSONArray(historyJson);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj == null) continue;
                    PgyFileHistoryItem item = PgyFileHistoryItem.fromHistory(obj);
                    if (!item.isIncoming()) continue;
                    // History entries hidden earlier stay hidden across calls and restarts.
                    if (deletedIds.contains(item.getId())) continue;
                    historyItems.add(item);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "Parse file history failed: " + e.getMessage());
            }
        }

        // A failed record whose session is live again is dropped, and the history entries matching
        // it are hidden permanently.
        boolean removedDup = extractFailedBySessions(activeSessionIds, historyItems);
        // The remaining failed records hide their matching history entries only from this result;
        // those ids are not added to deletedIds.
        removeFailedDuplicates(historyItems);
        if (removedDup) {
            saveFailedItems();
            // Both stores are saved only when a session came back, because that is the only step
            // here that changes them.
            SpUtils.putString2("deleted_failed_receive_history_ids_json",
                new JSONArray(deletedIds).toString());
        }

        List<PgyFileHistoryItem> failedList = new ArrayList<>(failedItems.values());
        Collections.sort(failedList, (a, b) -> compareByTimeDesc(a, b));

        // Cached sessions that are no longer live are dropped; if the sessions JSON was missing or
        // failed to parse, the set is empty and the whole cache is cleared.
        incomingSessions.keySet().retainAll(activeSessionIds);

        List<PgyFileHistoryItem> all = new ArrayList<>(items.size() + failedList.size() + historyItems.size());
        all.addAll(items);
        all.addAll(failedList);
        all.addAll(historyItems);
        return all;
    }

    /**
     * Newest first: for a at 100 and b at 200 the result is positive, so b sorts before a.
     */
    public static int compareByTimeDesc(PgyFileHistoryItem a, PgyFileHistoryItem b) {
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }

    /**
     * Deletes the named failed records and permanently hides history entries that match any of
     * them. If the history cannot be read or parsed, it throws before changing anything, so no
     * record is removed and the caller sees the failure.
     */
    public synchronized void deleteFailedRecords(Collection<String> sessionIds) {
        if (sessionIds == null || sessionIds.isEmpty()) return;
        loadPersisted();

        List<PgyFileHistoryItem> targets = new ArrayList<>();
        for (String sessionId : sessionIds) {
            if (TextUtils.isEmpty(sessionId)) continue;
            PgyFileHistoryItem item = failedItems.get(sessionId);
            if (item != null) targets.add(item);
        }
        // Ids unknown to failedItems are skipped; when none are known, the history is not read at
        // all.
        if (targets.isEmpty()) return;

        String historyJson = PgyMobileSdkHelper.getInstance().getFileHistoryJson();
        if (TextUtils.isEmpty(historyJson)) {
            throw new IllegalStateException("Cannot read file history before deleting failed records");
        }

        Set<String> toDeleteIds = new HashSet<>();
        try {
            JSONArray arr = new JSONArray(historyJson);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                PgyFileHistoryItem item = PgyFileHistoryItem.fromHistory(obj);
                if (!item.isIncoming() || TextUtils.isEmpty(item.getId())) continue;
                for (PgyFileHistoryItem target : targets) {
                    if (isSameFile(item, target)) {
                        toDeleteIds.add(item.getId());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot parse file history before deleting failed records", e);
        }

        // Hidden ids are saved before the failed records are removed.
        deletedIds.addAll(toDeleteIds);
        SpUtils.putString2("deleted_failed_receive_history_ids_json",
                new JSONArray(deletedIds).toString());

        boolean removed = false;
        for (String sessionId : sessionIds) {
            if (TextUtils.isEmpty(sessionId)) continue;
            if (failedItems.remove(sessionId) != null) removed = true;
        }
        if (removed) {
            saveFailedItems();
        }
    }

    /**
     * Double-checked: the volatile flag skips the lock after the first load, and the second check
     * inside the lock stops two threads from loading twice. A parse failure in either list is
     * logged and the flag is still set, so the load is not retried.
     */
    public final void loadPersisted() {
        if (loaded) return;
        synchronized (lock) {
            if (loaded) return;
            String idsJson = SpUtils.getString2("deleted_failed_receive_history_ids_json", "");
            if (!TextUtils.isEmpty(idsJson)) {
                try {
                    JSONArray arr = new JSONArray(idsJson);
                    for (int i = 0; i < arr.length(); i++) {
                        String id = arr.optString(i, "");
                        if (!TextUtils.isEmpty(id)) deletedIds.add(id);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "Load deleted failed history ids failed: " + e.getMessage());
                }
            }

            String json = SpUtils.getString2("failed_receive_items_json", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        if (obj == null) continue;
                        // Restored records get direction incoming and default to 0 for a missing
                        // size or timestamp; entries lacking a session id or file name are
                        // dropped.
                        PgyFileHistoryItem item = new PgyFileHistoryItem();
                        item.setSessionId(obj.optString("session_id", ""));
                        item.setFileName(obj.optString("file_name", ""));
                        item.setFileSize(obj.optLong("file_size", 0));
                        item.setFromDevice(obj.optString("from_device", ""));
                        item.setPeerId(obj.optString("peer_id", ""));
                        item.setDirection("incoming");
                        item.setTimestamp(obj.optLong("timestamp", 0));
                        item.setStatus(3);
                        if (!TextUtils.isEmpty(item.getSessionId())
                                && !TextUtils.isEmpty(item.getFileName())) {
                            failedItems.put(item.getSessionId(), item);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "Load persisted failed receive items failed: " + e.getMessage());
                }
            }
            loaded = true;
        }
    }

    /**
     * Writes a snapshot of every failed record as a JSON array, replacing the stored value; an
     * item that fails to serialize is logged and left out.
     */
    public final void saveFailedItems() {
        synchronized (lock) {
            JSONArray arr = new JSONArray();
            for (PgyFileHistoryItem item : failedItems.values()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("session_id", item.getSessionId());
                    obj.put("file_name", item.getFileName());
                    obj.put("file_size", item.getFileSize());
                    obj.put("from_device", item.getFromDevice());
                    obj.put("peer_id", item.getPeerId());
                    obj.put("timestamp", item.getTimestamp());
                    arr.put(obj);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "Serialize failed receive item failed: " + e.getMessage());
                }
            }
            SpUtils.putString2("failed_receive_items_json", arr.toString());
        }
    }

    /**
     * Linear scan for the smallest timestamp; among ties, the first entry met in the map's
     * iteration order is removed. Only memory changes here, and the caller saves afterwards.
     */
    public final void evictOldest() {
        long oldestTime = Long.MAX_VALUE;
        String oldestKey = null;
        for (Map.Entry<String, PgyFileHistoryItem> entry : failedItems.entrySet()) {
            if (entry.getValue().getTimestamp() < oldestTime) {
                oldestTime = entry.getValue().getTimestamp();
                oldestKey = entry.getKey();
            }
        }
        if (oldestKey != null) {
            failedItems.remove(oldestKey);
        }
    }

    /**
     * Returns true when at least one failed record was removed, which tells the caller to save.
     */
    public final boolean extractFailedBySessions(Set<String> activeSessionIds,
                                            List<PgyFileHistoryItem> historyItems) {
        if (failedItems.isEmpty()) return false;

        boolean removed = false;
        Iterator<Map.Entry<String, PgyFileHistoryItem>> iter = failedItems.entrySet().iterator();
        while (iter.hasNext()) {
            PgyFileHistoryItem failedItem = iter.next().getValue();
            if (!activeSessionIds.contains(failedItem.getSessionId())) continue;
            removeMatchingHistory(failedItem, historyItems);
            iter.remove();
            removed = true;
        }
        return removed;
    }

    public final void removeMatchingHistory(PgyFileHistoryItem failedItem,
                                       List<PgyFileHistoryItem> historyItems) {
        if (historyItems.isEmpty()) return;
        Iterator<PgyFileHistoryItem> iter = historyItems.iterator();
        while (iter.hasNext()) {
            PgyFileHistoryItem item = iter.next();
            // Entries without an id cannot be recorded in deletedIds, so they stay in the list.
            if (TextUtils.isEmpty(item.getId())) continue;
            if (isSameFile(item, failedItem)) {
                deletedIds.add(item.getId());
                iter.remove();
            }
        }
    }

    public final void removeFailedDuplicates(List<PgyFileHistoryItem> historyItems) {
        if (failedItems.isEmpty() || historyItems.isEmpty()) return;

        Iterator<PgyFileHistoryItem> iter = historyItems.iterator();
        while (iter.hasNext()) {
            PgyFileHistoryItem item = iter.next();
            for (PgyFileHistoryItem failedItem : failedItems.values()) {
                if (isSameFile(item, failedItem)) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    // Same file name and timestamps at most 10 minutes apart
    public final boolean isSameFile(PgyFileHistoryItem left, PgyFileHistoryItem right) {
        return TextUtils.equals(left.getFileName(), right.getFileName())
                && Math.abs(left.getTimestamp() - right.getTimestamp()) <= 600000L;
    }
}

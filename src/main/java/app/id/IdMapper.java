/*
 * Keeps a two-way mapping between int keys and sequential ids in static shared tables.
 */
package app.id;

import android.util.SparseIntArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out sequential ids (starting at 1) for keys and maps them back.
 */
public class IdMapper {

    public static final SparseIntArray keyToId = new SparseIntArray(30);
    public static final SparseIntArray idToKey = new SparseIntArray(30);
    public static AtomicInteger nextId = new AtomicInteger(1);

    public static int getOrCreateId(int key) {
        int id = keyToId.get(key);
        // SparseIntArray returns 0 for an unmapped key, and ids start at 1, so 0 means no id yet.
        // For example, first key 7 gets id 1 and next key 3 gets id 2.
        if (id <= 0) {
            id = nextId.getAndIncrement();
            keyToId.put(key, id);
            idToKey.put(id, key);
        }
        return id;
    }

    public static int getKey(int id) {
        return idToKey.get(id);
    }
}

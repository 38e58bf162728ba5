/*
 * Keeps, per string key, a copy-on-write list of EventReceiver objects and hands posted argument
 * arrays to them on the main thread. register and unregister may run on any thread. post either
 * dispatches inline when already on the main looper, or queues the dispatch on a main Handler
 * created on first use, so receivers never run off the main thread. send does the same as post.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one string-keyed event bus. A post under a key reaches every receiver registered under
 * that key, on the main thread: at once when posted from the main thread, else through the main
 * Handler.
 */
public class EventBus {

    /**
     * Lists are never removed, even when empty; a key that has no list simply drops its posts.
     */
    private static final Map<String, List<EventReceiver>> RECEIVERS = new ConcurrentHashMap<>();

    private static Handler mainHandler;

    public static void register(String key, EventReceiver receiver) {
        if (key == null || receiver == null) {
            return;
        }
        List<EventReceiver> list = RECEIVERS.get(key);
        if (list == null) {
            // Using putIfAbsent and then reading the map again means two threads registering the
            // first receiver for a key share one list, and neither overwrites the other.
            RECEIVERS.putIfAbsent(key, new CopyOnWriteArrayList<>());
            list = RECEIVERS.get(key);
        }
        // Registering the same receiver twice (by equals) is ignored, so it gets each post only
        // once.
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
    }

    public static void unregister(String key, EventReceiver receiver) {
        if (key == null || receiver == null) {
            return;
        }
        List<EventReceiver> list = RECEIVERS.get(key);
        if (list != null) {
            list.remove(receiver);
        }
    }

    public static void post(String key, Object... args) {
        if (key == null) {
            return;
        }
        // A null varargs array becomes an empty one, so receivers always get a non-null array.
        final Object[] data = args == null ? new Object[0] : args;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(key, data);
        } else {
            // Off the main thread, key and data are captured in the lambda and delivered later, so
            // the caller does not wait for the receivers.
            getMainHandler().post(() -> dispatch(key, data));
        }
    }

    public static void send(String key, Object... args) {
        post(key, args);
    }

    private static void dispatch(String key, Object[] args) {
        List<EventReceiver> list = RECEIVERS.get(key);
        if (list == null) {
            return;
        }
        // Iterating a copy-on-write list means a receiver may unregister itself during dispatch
        // without breaking the loop.
        for (EventReceiver receiver : list) {
            receiver.onReceiver(args);
        }
    }

    /**
     * Synchronized so that concurrent first posts from worker threads create only one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}

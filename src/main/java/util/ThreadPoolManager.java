/*
 * Keeps one lazily made cached thread pool for the process, plus a concurrent set of the Futures
 * it returned, so cancelAll can interrupt whatever still runs. execute first drops finished
 * Futures, which keeps the set from growing with every task.
 */
package util;

import com.brivatia.common.utils.LogUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The VPN service's worker threads (packet loops, timers, sockets). {@link #cancelAll()} ends
 * every task still running when the VPN stops.
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThreadPoolManager instance;

    /**
     * A cached pool adds a thread whenever none is idle, so long-running loops never queue behind
     * one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Future<?>> tasks = ConcurrentHashMap.newKeySet();

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        try {
            Iterator<Future<?>> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isDone()) {
                    iterator.remove();
                }
            }
            tasks.add(executor.submit(runnable));
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Interrupts every task started here that has not ended.
     */
    public void cancelAll() {
        for (Future<?> task : tasks) {
            // cancel(true) interrupts the running thread; a task that ignores interrupts keeps
            // going.
            task.cancel(true);
        }
        tasks.clear();
    }
}

/*
 * A lazily created, process-wide singleton that owns one ThreadPoolExecutor sized from the CPU
 * count. Tasks go straight to threads through a SynchronousQueue, so the pool starts threads up to
 * its maximum instead of queueing. Any task it cannot take runs on a new single-thread executor
 * from runRejected. execute2 and its alias submit tasks, and shutdown stops the pool.
 */
package app.util;

import com.brivatia.common.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolManager instance = null;
    public ExecutorService executor = null;
    public static final String TAG = "m";

    public ThreadPoolManager() {
        if (null == executor) {
            int cpuNumbers = Runtime.getRuntime().availableProcessors();
            // With 8 CPUs, core is min(4, 4) = 4 and max is min(34, 34) = 34. With 4 CPUs, core is
            // 2 and max is 18. With 1 CPU, core is 0 and max is 6, so every thread is spare and
            // ends after 60 idle seconds.
            int corePoolSize = Math.min(cpuNumbers / 2, 4);
            // A SynchronousQueue holds no tasks: each execute needs an idle thread or room to
            // start a new one, otherwise the task goes to the rejection handler.
            int maxPoolSize = Math.min((cpuNumbers * 2 + 1) * 2, 34);
            // 60为秒,等待工作时最长时间，超过60秒未被调用，将会被终止
            // corePoolSize:核心池的大小,（池中所保存的线程数,包括空闲线程）。
            // maximumPoolSize:池中允许的最大线程数。
            // keepAliveTime:当线程数大于核心时，此为终止前多余的空闲线程等待新任务的最长时间。
            // TimeUnit:keepAliveTime 参数的时间单位。
            // workQueue :执行前用于保持任务的队列。(缓冲队列）
            executor = new ThreadPoolExecutor(corePoolSize,
                    maxPoolSize,
                    60,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    // RejectedExecutionHandler:当缓冲队列和maxPoolSize都已经满了时的拒绝策略。
                    (RejectedExecutionHandler) (runnable, executor1) -> runRejected(runnable, executor1));
        }
    }

    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            synchronized (ThreadPoolManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (null == instance) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public static ThreadPoolManager getDefault() {
        return getInstance();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getmExecutorService() {
        return executor;
    }

    public void excuteTask(Runnable runnable) {
        execute2(runnable);
    }

    public void execute2(Runnable runnable) {
        try {
            // After shutdown, ThreadPoolExecutor sends new tasks to the rejection handler, so they
            // still run on a fresh executor. Exceptions thrown here, such as for a null task, are
            // logged and dropped.
            executor.execute(runnable);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
        }
    }

    public void shutdown() {
        try {
            executor.shutdown(); // 调用shutdown后，不能再submit新的任务
            // Waits only 10 ms for running tasks before interrupting them with shutdownNow. Tasks
            // already handed to runRejected's executors are not affected.
            if (!executor.awaitTermination(10, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow(); // cancel current tasks
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    // 被拒绝的任务交给新建的单线程执行器运行
    public static void runRejected(Runnable r, ThreadPoolExecutor executor) {
        // Each rejected task gets its own new single-thread executor, outside the pool's thread
        // maximum.
        Executors.newSingleThreadExecutor()
                .execute(r);
    }

}

/*
 * Queues HomeTask items for a fragment and runs them in order while that fragment is resumed,
 * pausing when a task reports it has taken over. An event on HOME_RESTART_RELEASE_ACTION_TASK
 * resumes the queue. A DIALOG action runs it at once, while a JUMP_PAGE action waits on a pool
 * thread until the fragment resumes or is gone. release drops the tasks, the fragment reference
 * and the event registration.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivatia.common.utils.LogUtils;

import event.EventBus;
import event.EventReceiver;

import app.util.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class HomeTaskRunner {

    public LinkedList<HomeTask> tasks = new LinkedList<>();
    public WeakReference<Fragment> fragmentRef;
    public volatile boolean running = false;

    /**
     * Bound to the constructing thread's looper, so message 100 brings the background wait back
     * onto that thread for runTasks.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            if (msg.what == 100) {
                runTasks();
            }
        }
    };
    public EventReceiver receiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // The first event argument is cast to ActionType; other action types are ignored.
            ActionType type = (ActionType) objects[0];
            if (type == ActionType.ACTION_TYPE_DIALOG) {
                runTasks();

            } else if (type == ActionType.ACTION_TYPE_JUMP_PAGE) {
                LogUtils.d("HomeTaskRunner", "begin checkStatus");
                checkStatus(HomeTaskRunner.this);
            }
        }
    };

    public HomeTaskRunner(Fragment fragment) {
        EventBus.register("HOME_RESTART_RELEASE_ACTION_TASK", receiver);
        // A weak reference lets the fragment be collected, after which currentFragment returns
        // null.
        fragmentRef = new WeakReference<>(fragment);
    }

    public void addTask(HomeTask task) {
        this.tasks.add(task);
    }

    public final void postAwaitResume() {
        ThreadPoolManager.getInstance().execute2(this::awaitResumed);
    }

    /**
     * Polls once a second while the fragment still exists but is not resumed,
     * then asks the handler to run the queued tasks.
     */
    private void awaitResumed() {
        // The do-while sleeps at least one second even if the fragment is already resumed. An
        // interrupt is only logged, and polling continues.
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.e("HomeTaskRunner", "run failure: " + e.getMessage());
            }
        } while (isAwaitingResume());
        // Also sent when the fragment is gone; runTasks then returns without running anything.
        handler.sendEmptyMessage(100);
    }

    private Fragment currentFragment() {
        WeakReference<Fragment> ref = fragmentRef;
        return ref == null ? null : ref.get();
    }

    private boolean isAwaitingResume() {
        Fragment fragment = currentFragment();
        return fragment != null && !fragment.isResumed();
    }

    /**
     * Runs queued tasks in order until one of them reports that it took over.
     */
    public synchronized void runTasks() {
        Fragment fragment = currentFragment();
        if (fragment == null || !fragment.isResumed())
            return;

        // The monitor is reentrant, so this flag is what stops a task that calls runTasks on the
        // same thread from starting a nested pass.
        if (running)
            return;
        running = true;
        while (true) {
            if (tasks.size() <= 0)
                break;
            HomeTask task = tasks.remove();
            // A task returning true has already been removed; the rest stay queued for the next
            // event.
            if (task.execute())
                break;
        }
        running = false;
    }

    public void release() {
        if (tasks.size() > 0) {
            tasks.clear();
        }
        if (fragmentRef != null) {
            fragmentRef.clear();
            fragmentRef = null;
        }
        EventBus.unregister("HOME_RESTART_RELEASE_ACTION_TASK", receiver);
    }

    public static void checkStatus(HomeTaskRunner runner) {
        runner.postAwaitResume();
    }

}

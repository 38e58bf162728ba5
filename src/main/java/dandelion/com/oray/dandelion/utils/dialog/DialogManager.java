/*
 * Queues dialogs per activity class and shows them one at a time, highest priority first, only
 * while that activity is resumed. A caller builds a DialogItem with Builder.create, passes it to
 * enqueue, then calls showNext. Each shown item calls showNext again for the same activity when it
 * is dismissed, so the queue drains one dialog per dismissal. A lifecycle observer keeps each
 * queue's resumed flag in step with ON_RESUME and ON_PAUSE; resuming only sets the flag and shows
 * nothing by itself. All state lives in the single instance's map.
 */
package dandelion.com.oray.dandelion.utils.dialog;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 弹窗管理类
 * 1、按页面（Activity）维护弹窗队列
 * 2、同一个页面展示多个弹窗，按优先级从高到低依次显示
 * 3、页面不可见时，弹窗不允许弹出
 */

public class DialogManager {

    /**
     * Keyed by the activity's simple class name, so all instances of one activity class share a
     * queue. A queue is removed when an activity of its class is destroyed.
     */
    public Map<String, DialogQueue> queues = new HashMap<>();

    /**
     * Weak keys let destroyed activities be collected instead of being held by this set; add
     * returning false marks an instance as already observed.
     */
    private final Set<Activity> observed = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private DialogManager() {
    }

    /**
     * 将弹窗信息加入队列中
     *
     * @param activity 当前展示该dialog的activity
     * @param dialog   dialog
     */
    public void enqueue(final Activity activity, DialogItem dialog) {
        // An observer is added once per activity instance; it drives its queue's resumed flag
        // and drops the queue when the instance is destroyed.
        final String name = activity.getClass().getSimpleName();
        if (!queues.containsKey(name)) {
            DialogQueue queue = new DialogQueue();
            if (activity instanceof ComponentActivity) {
                // A new queue starts resumed only if the activity is already at RESUMED; otherwise
                // it waits for ON_RESUME.
                queue.setResumed(((ComponentActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
            }
            queues.put(name, queue);
        }
        // Activities that are not a ComponentActivity never get an observer, so their queue stays
        // not resumed and showNext never shows from it.
        if (activity instanceof ComponentActivity && observed.add(activity)) {
            ((ComponentActivity) activity).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void activityResume() {
                    DialogQueue queue = queues.get(name);
                    if (queue != null) {
                        queue.setResumed(true);
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void activityPause() {
                    DialogQueue queue = queues.get(name);
                    if (queue != null) {
                        queue.setResumed(false);
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void activityDestroy() {
                    // Pending items of that class are dropped with the queue, and later showNext
                    // calls for that class return early until enqueue creates a new queue.
                    queues.remove(name);
                }
            });
        }
        DialogQueue queue = queues.get(name);
        queue.getDialogs().add(dialog);
        // Sorting after each add keeps the highest priority at index 0; Collections.sort is
        // stable, so with priorities 0, 5, 5 the two 5s keep their enqueue order ahead of the 0.
        Collections.sort(queues.get(name).getDialogs());
    }

    /**
     * 显示下一条弹窗信息
     *
     * @param activity 当前展示该dialog的activity
     */
    public void showNext(final Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (!queues.containsKey(name)) {
            return;
        }
        DialogQueue queue = queues.get(name);
        // Each call shows at most one item and removes it from the queue; while paused or empty
        // nothing is shown, and queued items wait for a later call.
        if (queue.isResumed() && queue.getDialogs().size() > 0) {
            DialogItem item = queue.getDialogs().remove(0);
            item.show();
        }
    }

    /**
     * Holder idiom: the manager is created when this class is first initialized, on the first
     * getInstance call, and class initialization makes that happen once.
     */
    public static class InstanceHolder {
        public static DialogManager INSTANCE = new DialogManager();

        public static DialogManager getInstance() {
            return INSTANCE;
        }
    }

    public static DialogManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class Builder {
        public int priority = 0;
        public int layoutRes;
        public int themeRes;
        public boolean cancelable;
        public DialogCallback callback;
        public int gravity;
        public boolean fullScreen;

        /**
         * The DialogItem constructor inflates the layout and calls callback.onBindView
         * immediately, so the callback must be set before create; priority is applied afterwards,
         * before enqueue sorts by it.
         */
        public DialogItem create(Activity activity) {
            DialogItem item = new DialogItem(activity, themeRes, layoutRes, gravity, fullScreen, cancelable, callback);
            item.setPriority(priority);
            return item;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setTheme(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }
    }
}

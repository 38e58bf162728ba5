/*
 * Lazily created singleton holding a list of Runnables; onResume drains the list under a lock and
 * then runs the drained tasks outside it.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Work held back until the home page is shown again. HomeUI.onResume calls {@link #onResume()},
 * which runs the held tasks in the order they came and drops them.
 */
public class ResumeTaskManager {
    /**
     * Volatile for the double-checked locking in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile ResumeTaskManager instance;

    private final List<Runnable> tasks = new ArrayList<>();

    public static ResumeTaskManager getInstance() {
        if (instance == null) {
            synchronized (ResumeTaskManager.class) {
                if (instance == null) {
                    instance = new ResumeTaskManager();
                }
            }
        }
        return instance;
    }

    public void onResume() {
        List<Runnable> pending;
        synchronized (tasks) {
            // Copy and clear under the lock, so the tasks run without holding it, and anything
            // added to tasks meanwhile waits for the next onResume.
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }
}

/*
 * Runs camera tasks on one background HandlerThread that is reference-counted by its users.
 * incrementAndEnqueue raises openCount and posts a task, and ensureHandler starts the thread when
 * it is first needed. release lowers the count, and at zero quit stops the thread and clears both
 * fields, so a later increment starts a fresh one. All methods lock the same object, and Java
 * monitors are reentrant, so the nested calls do not deadlock.
 */
package app.camera;

import android.os.Handler;
import android.os.HandlerThread;

public class CameraThreadManager {
    public static CameraThreadManager instance;
    public final Object lock = new Object();
    public HandlerThread thread;
    public Handler handler;
    public int openCount = 0;

    public static CameraThreadManager getInstance() {
        if (instance == null) {
            instance = new CameraThreadManager();
        }
        return instance;
    }

    // Lazily starts the camera thread; only allowed while at least one user holds it open.
    public final void ensureHandler() {
        synchronized (this.lock) {
            if (this.handler == null) {
                if (this.openCount > 0) {
                    this.thread = new HandlerThread("CameraThread");
                    this.thread.start();
                    this.handler = new Handler(this.thread.getLooper());
                } else {
                    throw new IllegalStateException("CameraThread is not open");
                }
            }
        }
    }

    public void enqueue(Runnable runnable) {
        synchronized (this.lock) {
            ensureHandler();
            this.handler.post(runnable);
        }
    }

    public void incrementAndEnqueue(Runnable runnable) {
        synchronized (this.lock) {
            // The count must rise before enqueue, because ensureHandler throws while openCount is
            // zero.
            this.openCount++;
            enqueue(runnable);
        }
    }

    public void release() {
        synchronized (this.lock) {
            if (--this.openCount == 0) {
                quit();
            }
        }
    }

    public final void quit() {
        synchronized (this.lock) {
            this.thread.quit();
            this.thread = null;
            this.handler = null;
        }
    }
}

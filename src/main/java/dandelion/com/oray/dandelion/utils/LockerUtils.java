/*
 * Static wrappers around Object wait and notify that first take the object's monitor, so callers
 * need not hold the lock themselves. A thread blocked in waitFor resumes when another thread calls
 * notify or notifyAll on the same object, or when the timeout passes.
 */
package dandelion.com.oray.dandelion.utils;

public class LockerUtils {

    /**
     * @param object
     * @return void
     * @Description:Object.wait
     */
    public static void waitFor(final Object object) {
        synchronized (object) {
            try {
                // Any exception, including an interruption, is printed and swallowed, so the
                // method simply returns.
                object.wait();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param object
     * @param time   超时时间
     * @return void
     * @Description:Object.wait(Long)
     */
    public static void waitFor(final Object object, final long time) {
        synchronized (object) {
            try {
                // A time of zero waits with no timeout. A negative time throws
                // IllegalArgumentException, which is not caught here.
                object.wait(time);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param object
     * @return void
     * @Description:Object.notifyAll()
     */
    public static void notifyAll(final Object object) {
        synchronized (object) {
            try {
                object.notifyAll();
            } catch (final IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param object
     * @return void
     * @Description:Object.notify()
     */
    public static void notify(final Object object) {
        synchronized (object) {
            try {
                object.notify();
            } catch (final IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }



}

/*
 * Callback side of EventBus; it gets the posted arguments on the main thread.
 */
package event;

/**
 * Receives the arguments posted under the key it was registered with on {@link EventBus}.
 */
public interface EventReceiver {

    void onReceiver(Object... args);
}

/*
 * Thin wrapper that forwards posting, registering and lookup to greenrobot EventBus's process-wide
 * default instance. The instance methods hold no state and read EventBus.getDefault() on every
 * call, so they act on whatever default was installed through builder().
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

/**
 * Reaches greenrobot's default EventBus (the one installed with {@code builder()...installDefaultEventBus()}),
 * whose subscribers are the {@code @Subscribe} methods listed in app.common.EventBusIndex.
 */
public class EventBusHelper {

    /**
     * Created eagerly; the class has no fields, so this one instance carries no state.
     */
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    public static EventBusBuilder builder() {
        return EventBus.builder();
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}

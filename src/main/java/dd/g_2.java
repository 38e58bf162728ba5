package dd;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface g_2<T> extends Subscriber<T> {
    /**
     * Redeclared from Subscriber with the same subscription parameter.
     */
    @Override
    void onSubscribe(Subscription subscription);
}

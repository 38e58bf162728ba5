package dd;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

public interface h_2<Upstream, Downstream> {

    /**
     * Turns an upstream Flowable into a Publisher of the downstream type.
     */
    Publisher<Downstream> a(Flowable<Upstream> upstream);
}

package filter;

import io.reactivex.FlowableSubscriber;

/**
 * A FlowableSubscriber whose matches method decides, per value, whether it passes.
 */
public interface MatchFilter<T> extends FlowableSubscriber<T> {
   boolean matches(T value);
}

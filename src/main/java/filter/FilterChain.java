package filter;

import io.reactivex.internal.fuseable.QueueFuseable;

import org.reactivestreams.Subscription;

/**
 * Combines QueueFuseable with Subscription, so a chain can also be held as a Subscription.
 */
public interface FilterChain<T> extends QueueFuseable<T>, Subscription {
}

package filter;

import streams.Subscription;

/**
 * Combines FilterBase with Subscription, so a chain can also be held as a Subscription.
 */
public interface FilterChain<T> extends FilterBase<T>, Subscription {
}

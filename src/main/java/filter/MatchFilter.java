package filter;

import dandelionmodel.Source;

/**
 * A Source whose matches method decides, per value, whether it passes.
 */
public interface MatchFilter<T> extends Source<T> {
   boolean matches(T value);
}

/*
 * Builds a Completable that signals the given error to each subscriber. A null throwable is
 * rejected first, and the result goes through RxJavaPlugins.onAssembly so an installed assembly
 * hook can wrap or replace it.
 */
package dd;

import io.reactivex.Completable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableError;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class b_2 {

    /**
     * The message passed to ObjectHelper.requireNonNull names the null-argument case.
     */
    public static Completable a(Throwable throwable) {
        ObjectHelper.requireNonNull(throwable, "error is null");
        return RxJavaPlugins.onAssembly(new CompletableError(throwable));
    }


}

/*
 * Wraps a downstream subscriber so its onNext, onError and onComplete calls never overlap. The
 * first signal claims the emitting flag. Signals arriving meanwhile are queued as NotificationLite
 * entries, and drainLoop replays them once the current emission returns. Requests and cancellation
 * pass straight to upstream, with this object serving as the downstream's subscription.
 */
package app.rx;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.internal.util.NotificationLite;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Serializes signals to the downstream subscriber; signals arriving while
 * another one is being emitted are queued and drained afterwards.
 */
public final class SafeSubscriber<T> implements FlowableSubscriber<T>, Subscription {

    public final Subscriber<? super T> downstream;

    public Subscription upstream;

    /**
     * Set once a terminal signal is accepted; volatile so the unlocked fast-path checks see it.
     */
    public volatile boolean done;

    public AppendOnlyLinkedArrayList<Object> queue;

    /**
     * When true, a late error waits behind queued items; when false, it goes to the head of the
     * queue.
     */
    public final boolean dealySynchronize;
    public boolean emitting;

    public SafeSubscriber(Subscriber<? super T> downstream) {
        this(downstream, false);
    }

    public SafeSubscriber(Subscriber<? super T> downstream, boolean dealySynchronize) {
        this.downstream = downstream;
        this.dealySynchronize = dealySynchronize;
    }


    @Override
    public void onSubscribe(Subscription subscription) {
        // A second subscription fails validation and is not forwarded downstream.
        if (SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null item cancels upstream and is turned into an error, following the RxJava rule
        // against null values.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        // The flag is checked again under the lock because another thread may have terminated
        // since the first check.
        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }
        downstream.onNext(t);
        // After emitting, replay whatever other threads queued during the call.
        drainLoop();
    }

    /**
     * Takes the whole queue under the lock and replays it outside the lock, repeating until the
     * queue is empty, then clears emitting. It stops early once accept reaches a terminal
     * notification.
     */
    public void drainLoop() {
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                 if (emitting) {
                     done = true;
                     AppendOnlyLinkedArrayList<Object> q = queue;
                     if (q == null) {
                         q = new AppendOnlyLinkedArrayList<>(4);
                         queue = q;
                     }

                     Object o = NotificationLite.error(t);
                     if (dealySynchronize) {
                         q.add(o);
                     } else {
                         // setFirst makes the error the next entry replayed, ahead of any queued
                         // items.
                         q.setFirst(o);
                     }
                     return;
                 }
                 done = true;
                 emitting = true;
                 reportError = false;
            }
        }

        // An error after termination cannot reach downstream, so it goes to the global RxJava
        // error handler.
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }
}

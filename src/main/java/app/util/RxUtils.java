package app.util;

import dandelionmodel.j_2;

import java.util.concurrent.TimeUnit;

public class RxUtils {
    /**
     * Skips null entries and ones already disposed, so calling it twice is harmless.
     */
    public static void disposeAll(gd.b_2... subscriptions) {
        if (subscriptions == null || subscriptions.length <= 0) {
            return;
        }
        for (gd.b_2 subscription : subscriptions) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    /**
     * Both scheduler calls use xd.a_2.b(). The order of the chained calls decides where each stage
     * runs.
     */
    public static j_2<Long> interval(long init, long delay, TimeUnit unit) {
        return j_2.H(init, delay, unit)
                .f0(xd.a_2.b())
                .q0(xd.a_2.b());
    }

    /**
     * Same order as applyObservableSchedulers: two xd.a_2.b() calls, then fd.a_2.a() last.
     */
    public static fg.a_2 applyFlowableSchedulers(dd.d_2 upstream) {
        return upstream.z(xd.a_2.b())
                .C(xd.a_2.b())
                .o(fd.a_2.a());
    }

    public static <T> dd.h_2<T, T> flowableTransformer() {
        return upstream -> applyFlowableSchedulers(upstream);
    }

    public static dd.m_2 applyObservableSchedulers(j_2 upstream) {
        return upstream.f0(xd.a_2.b())
                .q0(xd.a_2.b())
                .L(fd.a_2.a());
    }

    public static <T> dd.n_2<T, T> observableTransformer() {
        return upstream -> applyObservableSchedulers(upstream);
    }
}

// Stand-in for skin-support-appcompat (androidx.appcompat.app.SkinAppCompatDelegateImpl): the
// AppCompat delegate of a skinnable activity, one per activity; it is appcompat's own delegate
// (the skinnable widgets follow SkinCompatManager themselves).
package androidx.appcompat.app;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            AppCompatDelegate delegate = DELEGATES.get(activity);
            if (delegate == null) {
                // Always returns appcompat's own delegate; skin-support creates its skin-aware
                // delegate subclass here.
                delegate = AppCompatDelegate.create(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }
}

/*
 * Implements ViewBinding around a LinearLayout root, and getRoot returns whatever the public,
 * mutable rootLayout field currently holds.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmptyNoShareBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}

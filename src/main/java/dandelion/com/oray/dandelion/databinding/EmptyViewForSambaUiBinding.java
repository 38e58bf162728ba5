/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the current value of the public,
 * reassignable rootLayout field unchanged.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmptyViewForSambaUiBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}

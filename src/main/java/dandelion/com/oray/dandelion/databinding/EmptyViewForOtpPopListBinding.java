/*
 * Implements ViewBinding around a ConstraintLayout root; getRoot returns the view currently held
 * by the public rootLayout field, which callers may replace at any time.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EmptyViewForOtpPopListBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

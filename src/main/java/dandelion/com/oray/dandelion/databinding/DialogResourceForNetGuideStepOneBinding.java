/*
 * Implements ViewBinding for a FrameLayout root; getRoot returns whatever view the public,
 * non-final rootLayout field holds when it is called.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogResourceForNetGuideStepOneBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Implements ViewBinding around a FrameLayout root; getRoot returns the current value of the
 * public rootLayout field, which nothing here assigns.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogResourceForImageMessageBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}

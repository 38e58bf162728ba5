/*
 * Implements ViewBinding around a FrameLayout root; getRoot returns the view currently stored in
 * the public rootLayout field, without any lookup or check.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentAccountFindPasswordBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}

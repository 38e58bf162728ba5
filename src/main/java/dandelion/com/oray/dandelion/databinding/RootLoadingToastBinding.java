/*
 * Wraps a FrameLayout root in a public, reassignable field; getRoot returns that field's current
 * value directly.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RootLoadingToastBinding implements ViewBinding  {

    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}

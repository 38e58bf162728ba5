/*
 * Holds a FrameLayout root in a public, non-final field and returns the same reference from
 * getRoot for ViewBinding callers.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SambaApplySpeedTimeOverDialogBinding implements ViewBinding  {

    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}

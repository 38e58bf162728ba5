/*
 * Implements ViewBinding so getRoot returns the FrameLayout that callers last stored in the
 * public, non-final rootView field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ResourceModuleDialogForInputSambaParamsBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}

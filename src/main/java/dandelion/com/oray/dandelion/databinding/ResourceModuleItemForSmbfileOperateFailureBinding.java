/*
 * Wraps a ConstraintLayout root for ViewBinding; the field is public and non-final, and getRoot
 * returns its current value without any checks.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ResourceModuleItemForSmbfileOperateFailureBinding implements ViewBinding  {

    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}

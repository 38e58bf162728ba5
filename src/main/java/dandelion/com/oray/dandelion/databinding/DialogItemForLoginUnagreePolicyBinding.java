/*
 * Implements ViewBinding around one ConstraintLayout root; getRoot returns whatever was last
 * stored in the public, non-final rootLayout field.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogItemForLoginUnagreePolicyBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Implements ViewBinding so that getRoot returns the ConstraintLayout which callers last stored in
 * the public, non-final rootView field.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ResourceModuleItemForDnsTitleOrDomainTitleBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}

/*
 * Implements ViewBinding so getRoot returns the RelativeLayout that callers last stored in the
 * public, non-final rootView field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ResourceModuleItemForDownloadEndContentBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}

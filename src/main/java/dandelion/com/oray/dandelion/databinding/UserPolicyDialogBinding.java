/*
 * Stores a RelativeLayout root in a public, reassignable field and hands it back unchanged through
 * the ViewBinding getRoot method.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UserPolicyDialogBinding implements ViewBinding  {

    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}

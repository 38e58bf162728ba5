/*
 * Implements ViewBinding for a RelativeLayout root; getRoot returns the view stored in the public
 * rootLayout field at the time of the call.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogUserPolicyBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}

/*
 * Implements ViewBinding for a RelativeLayout root; getRoot returns whatever was last stored in
 * the public, reassignable rootLayout field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentAboutBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}

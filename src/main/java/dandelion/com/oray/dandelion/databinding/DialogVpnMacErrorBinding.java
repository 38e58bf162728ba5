/*
 * Implements ViewBinding for a LinearLayout root, and getRoot returns whatever view the public,
 * reassignable rootLayout field holds.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogVpnMacErrorBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}

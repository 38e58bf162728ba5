/*
 * Implements ViewBinding around a LinearLayout root; getRoot returns the view currently referenced
 * by the public rootLayout field, with no validation performed.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogVpnMacErrorDefaultBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}

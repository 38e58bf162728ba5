/*
 * Exposes a LinearLayout root via ViewBinding; getRoot hands back whatever the public, mutable
 * rootView field currently holds at call time.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ResourceModuleItemSambFileBinding implements ViewBinding  {

    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}

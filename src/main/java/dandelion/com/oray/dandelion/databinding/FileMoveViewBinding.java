/*
 * Implements ViewBinding around a RelativeLayout root; getRoot returns the view currently held in
 * the public, non-final rootLayout field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FileMoveViewBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}

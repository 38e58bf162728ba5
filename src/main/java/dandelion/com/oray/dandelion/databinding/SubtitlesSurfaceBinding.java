/*
 * Wraps a SurfaceView root in a public, non-final field; getRoot returns the current field value
 * for ViewBinding users.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SubtitlesSurfaceBinding implements ViewBinding  {

    @NonNull
    public SurfaceView rootView;

    @Override
    @NonNull
    public SurfaceView getRoot() {
        return rootView;
    }

}

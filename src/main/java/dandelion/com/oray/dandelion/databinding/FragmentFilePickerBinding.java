/*
 * Exposes a FrameLayout as the ViewBinding root: getRoot returns whatever view the public,
 * non-final rootView field currently holds.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentFilePickerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}

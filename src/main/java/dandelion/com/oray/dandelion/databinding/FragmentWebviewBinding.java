/*
 * Exposes a LinearLayout root through ViewBinding's getRoot, returning the value held in the
 * public rootView field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

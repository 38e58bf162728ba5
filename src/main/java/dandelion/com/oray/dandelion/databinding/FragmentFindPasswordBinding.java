/*
 * Satisfies ViewBinding with a LinearLayout root: getRoot hands back the current value of the
 * public, non-final rootView field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentFindPasswordBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

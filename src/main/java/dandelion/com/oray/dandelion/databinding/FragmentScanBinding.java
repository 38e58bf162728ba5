/*
 * Keeps the layout's RelativeLayout root in a public field and exposes it through the ViewBinding
 * getRoot method.
 */
package dandelion.com.oray.dandelion.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentScanBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

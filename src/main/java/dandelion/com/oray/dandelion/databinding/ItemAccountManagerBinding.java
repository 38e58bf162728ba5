/*
 * Holds a SwipeMenuLayout from the commonui widget library as the root view and returns it from
 * ViewBinding's getRoot.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brivatia.commonui.widget.SwipeMenuLayout;

public final class ItemAccountManagerBinding implements ViewBinding {
  @NonNull
  public SwipeMenuLayout rootView;

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }
}

/*
 * Exposes the SquareRelativeLayout root of the photo list item, and getRoot returns the public
 * root field as is, typed as that custom layout.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import dandelion.com.oray.dandelion.widget.SquareRelativeLayout;

public final class ItemPhotoListBinding implements ViewBinding {
  @NonNull
  public SquareRelativeLayout root;

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return root;
  }
}

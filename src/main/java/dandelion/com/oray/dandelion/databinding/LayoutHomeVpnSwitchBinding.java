/*
 * Exposes the MotionLayout root of the home VPN switch layout, and getRoot returns the public root
 * field typed as MotionLayout.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomeVpnSwitchBinding implements ViewBinding {
  @NonNull
  public MotionLayout root;

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }
}

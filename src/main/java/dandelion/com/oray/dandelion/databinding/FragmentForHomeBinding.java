/*
 * Holds a DrawerLayout in a public, mutable rootView field and returns it from getRoot; nothing in
 * this class assigns it.
 */
package dandelion.com.oray.dandelion.databinding;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentForHomeBinding implements ViewBinding {

  @NonNull
  public DrawerLayout rootView;

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }
}

/*
 * Holds the hardware-info layout's RecyclerView and, for the included title layout, a nested
 * ResourceModuleItemTitleLayoutBinding whose own fields reach the views inside that include; both
 * are final and are set once in the constructor.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_hardware_info.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForHardwareInfoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  public FragmentForHardwareInfoBinding(
      Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvContent,
      ResourceModuleItemTitleLayoutBinding titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvContent = rvContent;
    this.titleLayout = titleLayout;
  }
}

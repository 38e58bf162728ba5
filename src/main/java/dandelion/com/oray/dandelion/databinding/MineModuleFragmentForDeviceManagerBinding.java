/*
 * Holds the device list and the title bar's nested binding for the device-manager screen; both are
 * set once in the constructor.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for mine_module_fragment_for_device_manager.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForDeviceManagerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView devicesList;

  /**
   * A nested binding of the included title layout rather than a plain view, so its inner views are
   * reached through it.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  public MineModuleFragmentForDeviceManagerBinding(
      Object _bindingComponent, View _root, int _localFieldCount, RecyclerView devicesList,
      ResourceModuleItemTitleLayoutBinding titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devicesList = devicesList;
    this.titleLayout = titleLayout;
  }
}

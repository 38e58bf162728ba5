/*
 * Holds the PC-online layout's exit button, four text views and the nested binding of its included
 * title layout as final fields, each set once in the constructor.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_pc_online.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForPcOnlineBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnExit;

  /**
   * The field is named titleBar, while the layout id the subclass reads it from is title_layout,
   * so searching for one name will not find the other.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  public FragmentForPcOnlineBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView btnExit,
      ResourceModuleItemTitleLayoutBinding titleBar, TextView tvDesc, TextView tvDeviceName,
      TextView tvLocation, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.titleBar = titleBar;
    this.tvDesc = tvDesc;
    this.tvDeviceName = tvDeviceName;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
  }
}

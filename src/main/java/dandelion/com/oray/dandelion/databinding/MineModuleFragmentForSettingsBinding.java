/*
 * Stores the settings screen's views, from the account label and menu rows to the auto-connect
 * switch, plus a nested binding for the title bar. All of them are final and set once by the
 * constructor.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for mine_module_fragment_for_settings.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountManageItem;

  @NonNull
  public final TextView bindAccountItem;

  /**
   * A plain View, so only View calls apply to it.
   */
  @NonNull
  public final View bindAccountLine;

  @NonNull
  public final TextView changePwdItem;

  @NonNull
  public final TextView logoutItem;

  @NonNull
  public final Switch switchAutoConnect;

  /**
   * A nested binding of the included title layout; its inner views are reached through it.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvAccount;

  /**
   * Parameters are ordered by field name, so an Impl must map layout slots to these positions.
   */
  public MineModuleFragmentForSettingsBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView accountManageItem,
      TextView bindAccountItem, View bindAccountLine, TextView changePwdItem, TextView logoutItem,
      Switch switchAutoConnect, ResourceModuleItemTitleLayoutBinding titleBar, TextView tvAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountManageItem = accountManageItem;
    this.bindAccountItem = bindAccountItem;
    this.bindAccountLine = bindAccountLine;
    this.changePwdItem = changePwdItem;
    this.logoutItem = logoutItem;
    this.switchAutoConnect = switchAutoConnect;
    this.titleBar = titleBar;
    this.tvAccount = tvAccount;
  }
}

/*
 * Holds the views of the Wi-Fi connect page: status icon and connecting text, Wi-Fi name, account
 * and password rows with copy and show-password icons, an error banner and an empty-state area.
 * The title bar is the nested binding of an included layout. A subclass constructor sets each
 * public final field once in parameter order. The root, binding component and local field count go
 * to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_wifi_connect.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForWifiConnectBinding extends ViewDataBinding {
  @NonNull
  public final View bottomView;

  /**
   * A ConstraintLayout Group, so hiding or showing it applies to all views it references as one
   * unit.
   */
  @NonNull
  public final Group errorBanner;

  /**
   * A Guideline is an invisible anchor for constraints; moving it shifts every view constrained to
   * it.
   */
  @NonNull
  public final Guideline guideMidLine;

  /**
   * Declared as ImageView despite its prefix, so text methods are not available on it.
   */
  @NonNull
  public final ImageView tvCopyAccount;

  @NonNull
  public final ImageView tvCopyPassword;

  @NonNull
  public final ImageView imgEmptyIcon;

  @NonNull
  public final ImageView imgWifiMore;

  @NonNull
  public final ImageView ivPasswordEye;

  @NonNull
  public final ImageView ivWifiStatus;

  /**
   * A nested binding, not a View; reach its views through its own fields.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvConnecting;

  @NonNull
  public final TextView viewConnecting;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvOperate;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvWifiAccountTitle;

  @NonNull
  public final TextView tvWifiName;

  @NonNull
  public final TextView tvWifiNameDesc;

  /**
   * Typed as TextView, so it offers no EditText-only methods without a cast.
   */
  @NonNull
  public final TextView etPassword;

  @NonNull
  public final TextView tvWifiPassTitle;

  /**
   * Plain View fields; widget-specific calls need a cast that fails if the layout element type
   * changes.
   */
  @NonNull
  public final View viewBg1;

  @NonNull
  public final View viewBg2;

  @NonNull
  public final View viewEmptyBg;

  /**
   * Twenty-three positional arguments with long same-type runs (ten TextViews in a row); order
   * must match the subclass or views end up in the wrong fields without a compile error.
   */
  public FragmentForWifiConnectBinding(
      Object _bindingComponent, View _root, int _localFieldCount, View bottomView,
      Group errorBanner, Guideline guideMidLine, ImageView tvCopyAccount, ImageView tvCopyPassword,
      ImageView imgEmptyIcon, ImageView imgWifiMore, ImageView ivPasswordEye,
      ImageView ivWifiStatus, ResourceModuleItemTitleLayoutBinding titleBar, TextView tvConnecting,
      TextView viewConnecting, TextView tvErrorMessage, TextView tvOperate, TextView tvAccount,
      TextView tvWifiAccountTitle, TextView tvWifiName, TextView tvWifiNameDesc,
      TextView etPassword, TextView tvWifiPassTitle, View viewBg1, View viewBg2, View viewEmptyBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.errorBanner = errorBanner;
    this.guideMidLine = guideMidLine;
    this.tvCopyAccount = tvCopyAccount;
    this.tvCopyPassword = tvCopyPassword;
    this.imgEmptyIcon = imgEmptyIcon;
    this.imgWifiMore = imgWifiMore;
    this.ivPasswordEye = ivPasswordEye;
    this.ivWifiStatus = ivWifiStatus;
    this.titleBar = titleBar;
    this.tvConnecting = tvConnecting;
    this.viewConnecting = viewConnecting;
    this.tvErrorMessage = tvErrorMessage;
    this.tvOperate = tvOperate;
    this.tvAccount = tvAccount;
    this.tvWifiAccountTitle = tvWifiAccountTitle;
    this.tvWifiName = tvWifiName;
    this.tvWifiNameDesc = tvWifiNameDesc;
    this.etPassword = etPassword;
    this.tvWifiPassTitle = tvWifiPassTitle;
    this.viewBg1 = viewBg1;
    this.viewBg2 = viewBg2;
    this.viewEmptyBg = viewEmptyBg;
  }
}

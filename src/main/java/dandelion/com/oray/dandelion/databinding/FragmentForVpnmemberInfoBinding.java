/*
 * Collects the views of the member information page, arranged as two parallel sets: one for the
 * local device and one prefixed mobile. Each set has platform icon, member type, transfer type, IP
 * with copy button and ping. The title bar is not a view but the nested binding of an included
 * layout. All fields are public final and assigned once, in parameter order, by a subclass
 * constructor; ViewDataBinding receives the root, binding component and local field count.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_vpnmember_info.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForVpnmemberInfoBinding extends ViewDataBinding {
  /**
   * The copy icons for the mobile and local IP are separate views, so each needs its own click
   * handling.
   */
  @NonNull
  public final ImageView btnCopyMobileIp;

  @NonNull
  public final ImageView btnCopyIp;

  @NonNull
  public final ImageView ivPlatform;

  @NonNull
  public final ImageView ivMobilePlatform;

  @NonNull
  public final LinearLayout llLocalMemberDesc;

  /**
   * Declared as LinearLayout, so only LinearLayout methods apply without a cast.
   */
  @NonNull
  public final LinearLayout rlMemberType;

  /**
   * A LinearLayout, so a click on it covers the whole row it contains.
   */
  @NonNull
  public final LinearLayout btnPing;

  @NonNull
  public final LinearLayout llLocalTitleLayout;

  @NonNull
  public final LinearLayout llLocalTranslate;

  @NonNull
  public final LinearLayout mobilePlatformLayout;

  @NonNull
  public final LinearLayout mobileMemberTypeLayout;

  @NonNull
  public final LinearLayout mobilePingLayout;

  @NonNull
  public final LinearLayout mobileIpLayout;

  @NonNull
  public final LinearLayout mobileTransferLayout;

  /**
   * A nested binding rather than a View; its own views are reached through its fields, and its
   * root through getRoot.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  /**
   * A TextView, so it takes text and click listeners like any other TextView here.
   */
  @NonNull
  public final TextView btnHardwareDetail;

  @NonNull
  public final TextView tvMobileIp;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvDevType;

  @NonNull
  public final TextView tvMemberType;

  @NonNull
  public final TextView tvTranslateType;

  @NonNull
  public final TextView tvMobileDevType;

  @NonNull
  public final TextView tvMobileMemberType;

  @NonNull
  public final TextView mobileMemberTitle;

  @NonNull
  public final TextView tvCurrentDevice;

  @NonNull
  public final TextView tvMobileTranslateType;

  /**
   * Plain View type; any widget-specific method needs a cast that depends on the layout element
   * staying the same type.
   */
  @NonNull
  public final View mobileStatusLayout;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View mobileDivider;

  @NonNull
  public final View viewLocalBg;

  @NonNull
  public final View viewLocalBottom;

  @NonNull
  public final View viewLocalLine;

  /**
   * Thirty-one positional parameters with long same-type runs (ten LinearLayouts, eleven
   * TextViews); a swap inside a run compiles and binds the wrong view, so order must match the
   * subclass exactly.
   */
  public FragmentForVpnmemberInfoBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView btnCopyMobileIp,
      ImageView btnCopyIp, ImageView ivPlatform, ImageView ivMobilePlatform,
      LinearLayout llLocalMemberDesc, LinearLayout rlMemberType, LinearLayout btnPing,
      LinearLayout llLocalTitleLayout, LinearLayout llLocalTranslate,
      LinearLayout mobilePlatformLayout, LinearLayout mobileMemberTypeLayout,
      LinearLayout mobilePingLayout, LinearLayout mobileIpLayout, LinearLayout mobileTransferLayout,
      ResourceModuleItemTitleLayoutBinding titleBar, TextView btnHardwareDetail,
      TextView tvMobileIp, TextView tvIp, TextView tvDevType, TextView tvMemberType,
      TextView tvTranslateType, TextView tvMobileDevType, TextView tvMobileMemberType,
      TextView mobileMemberTitle, TextView tvCurrentDevice, TextView tvMobileTranslateType,
      View mobileStatusLayout, View viewBottom, View mobileDivider, View viewLocalBg,
      View viewLocalBottom, View viewLocalLine) {
    // Assignments mirror the parameter list one to one; adding a view means a new field, parameter
    // and assignment in the same position.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopyMobileIp = btnCopyMobileIp;
    this.btnCopyIp = btnCopyIp;
    this.ivPlatform = ivPlatform;
    this.ivMobilePlatform = ivMobilePlatform;
    this.llLocalMemberDesc = llLocalMemberDesc;
    this.rlMemberType = rlMemberType;
    this.btnPing = btnPing;
    this.llLocalTitleLayout = llLocalTitleLayout;
    this.llLocalTranslate = llLocalTranslate;
    this.mobilePlatformLayout = mobilePlatformLayout;
    this.mobileMemberTypeLayout = mobileMemberTypeLayout;
    this.mobilePingLayout = mobilePingLayout;
    this.mobileIpLayout = mobileIpLayout;
    this.mobileTransferLayout = mobileTransferLayout;
    this.titleBar = titleBar;
    this.btnHardwareDetail = btnHardwareDetail;
    this.tvMobileIp = tvMobileIp;
    this.tvIp = tvIp;
    this.tvDevType = tvDevType;
    this.tvMemberType = tvMemberType;
    this.tvTranslateType = tvTranslateType;
    this.tvMobileDevType = tvMobileDevType;
    this.tvMobileMemberType = tvMobileMemberType;
    this.mobileMemberTitle = mobileMemberTitle;
    this.tvCurrentDevice = tvCurrentDevice;
    this.tvMobileTranslateType = tvMobileTranslateType;
    this.mobileStatusLayout = mobileStatusLayout;
    this.viewBottom = viewBottom;
    this.mobileDivider = mobileDivider;
    this.viewLocalBg = viewLocalBg;
    this.viewLocalBottom = viewLocalBottom;
    this.viewLocalLine = viewLocalLine;
  }
}

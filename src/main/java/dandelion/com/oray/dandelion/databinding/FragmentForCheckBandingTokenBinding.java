/*
 * Exposes the views of a check screen with three alternative sections, device, phone and token,
 * each a LinearLayout paired with a ConstraintLayout Group of the same prefix. The constructor
 * passes the binding component, root and local field count to ViewDataBinding and then stores each
 * view in a final field, so the references never change after construction. Callers switch between
 * sections through these fields; nothing here decides which one is visible.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

/**
 * Data-binding base for fragment_for_check_banding_token.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForCheckBandingTokenBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout deviceCheckLayout;

  @NonNull
  public final EditText etInputPhoneSms;

  /**
   * etInputSms is a VerifyCodeInput while etInputPhoneSms is a plain EditText, so the two are read
   * through their own types.
   */
  @NonNull
  public final VerifyCodeInput etInputSms;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view listed in its
   * referenced ids, so one setVisibility call on a group changes all of those views together.
   */
  @NonNull
  public final Group groupDeviceCheckLayout;

  @NonNull
  public final Group groupPhoneCheckLayout;

  @NonNull
  public final Group groupTokenCheckLayout;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llDeviceName;

  @NonNull
  public final LinearLayout llInputSms;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout phoneCheckLayout;

  @NonNull
  public final LinearLayout tokenCheckLayout;

  @NonNull
  public final TextView tvCheckPhoneSms;

  @NonNull
  public final TextView tvCheckTitle;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvGetPhoneSms;

  @NonNull
  public final TextView tvOtherCheckStyleTitle;

  @NonNull
  public final TextView tvPhoneDesc;

  @NonNull
  public final TextView tvPhoneName;

  @NonNull
  public final TextView tvPhoneType;

  @NonNull
  public final TextView tvPushAgain;

  @NonNull
  public final TextView tvQueryCode;

  /**
   * Argument order here must match the order the subclass passes views in; swapping two arguments
   * of the same type, such as two LinearLayouts or two TextViews, still compiles but binds the
   * wrong view.
   */
  public FragmentForCheckBandingTokenBinding(
      Object _bindingComponent, View _root, int _localFieldCount, LinearLayout deviceCheckLayout,
      EditText etInputPhoneSms, VerifyCodeInput etInputSms, Group groupDeviceCheckLayout,
      Group groupPhoneCheckLayout, Group groupTokenCheckLayout, ImageView imgBack,
      LinearLayout llDeviceName, LinearLayout llInputSms, LinearLayout llPhone,
      LinearLayout phoneCheckLayout, LinearLayout tokenCheckLayout, TextView tvCheckPhoneSms,
      TextView tvCheckTitle, TextView tvDeviceName, TextView tvGetPhoneSms,
      TextView tvOtherCheckStyleTitle, TextView tvPhoneDesc, TextView tvPhoneName,
      TextView tvPhoneType, TextView tvPushAgain, TextView tvQueryCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceCheckLayout = deviceCheckLayout;
    this.etInputPhoneSms = etInputPhoneSms;
    this.etInputSms = etInputSms;
    this.groupDeviceCheckLayout = groupDeviceCheckLayout;
    this.groupPhoneCheckLayout = groupPhoneCheckLayout;
    this.groupTokenCheckLayout = groupTokenCheckLayout;
    this.imgBack = imgBack;
    this.llDeviceName = llDeviceName;
    this.llInputSms = llInputSms;
    this.llPhone = llPhone;
    this.phoneCheckLayout = phoneCheckLayout;
    this.tokenCheckLayout = tokenCheckLayout;
    this.tvCheckPhoneSms = tvCheckPhoneSms;
    this.tvCheckTitle = tvCheckTitle;
    this.tvDeviceName = tvDeviceName;
    this.tvGetPhoneSms = tvGetPhoneSms;
    this.tvOtherCheckStyleTitle = tvOtherCheckStyleTitle;
    this.tvPhoneDesc = tvPhoneDesc;
    this.tvPhoneName = tvPhoneName;
    this.tvPhoneType = tvPhoneType;
    this.tvPushAgain = tvPushAgain;
    this.tvQueryCode = tvQueryCode;
  }
}

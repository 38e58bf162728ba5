/*
 * Holds the views of the fragment_for_binding_otp_token layout as public final fields. The
 * constructor sets each field once, and the data-binding framework then uses the binding to reach
 * those views. Only the base ViewDataBinding state is managed here.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_binding_otp_token.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForBindingOtpTokenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvBindingTitle;

  @NonNull
  public final TextView tvHandAccount;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvHandBandingDesc;

  @NonNull
  public final TextView tvHandKey;

  @NonNull
  public final TextView tvSecret;

  /**
   * btnBind is a TextView, not a Button, so it is clicked through plain View listeners.
   */
  @NonNull
  public final TextView btnBind;

  @NonNull
  public final TextView tvHandTitle;

  /**
   * viewInfoBg and viewInfoBottom are typed as View, so only View methods such as visibility and
   * background can be used without a cast.
   */
  @NonNull
  public final View viewInfoBg;

  @NonNull
  public final View viewInfoBottom;

  public FragmentForBindingOtpTokenBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack,
      TextView tvBindingTitle, TextView tvHandAccount, TextView tvAccount,
      TextView tvHandBandingDesc, TextView tvHandKey, TextView tvSecret, TextView btnBind,
      TextView tvHandTitle, View viewInfoBg, View viewInfoBottom) {
    // _localFieldCount goes to ViewDataBinding to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as passed. Because nine of the views share the TextView type, an
    // argument out of order still compiles but binds a field to the wrong view.
    this.btnBack = btnBack;
    this.tvBindingTitle = tvBindingTitle;
    this.tvHandAccount = tvHandAccount;
    this.tvAccount = tvAccount;
    this.tvHandBandingDesc = tvHandBandingDesc;
    this.tvHandKey = tvHandKey;
    this.tvSecret = tvSecret;
    this.btnBind = btnBind;
    this.tvHandTitle = tvHandTitle;
    this.viewInfoBg = viewInfoBg;
    this.viewInfoBottom = viewInfoBottom;
  }
}

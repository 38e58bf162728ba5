/*
 * Exposes the views of a password or SMS check screen, with a password row and a phone row as
 * separate LinearLayouts plus a change-style text. Two fields, includeNext and includeTitle, are
 * bindings of included layouts rather than views, so their inner views are reached through those
 * objects. The constructor stores every argument in a final field after handing the root to
 * ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_check_pass_style.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForCheckPassStyleBinding extends ViewDataBinding {
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etSmsCode;

  @NonNull
  public final IncludeNextButtonBinding includeNext;

  @NonNull
  public final IncludeTitleBackBinding includeTitle;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final LinearLayout llPhoneStyle;

  @NonNull
  public final LinearLayout llPwdStyle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvChangeStyle;

  @NonNull
  public final TextView tvGetSms;

  /**
   * Arguments of the same type, such as the two EditTexts or the three TextViews, are told apart
   * only by position, so their order must match what the subclass passes.
   */
  public FragmentForCheckPassStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etPassword, EditText etSmsCode, IncludeNextButtonBinding includeNext,
      IncludeTitleBackBinding includeTitle, ImageView ivShowPwd, LinearLayout llPhoneStyle,
      LinearLayout llPwdStyle, TextView tvAccount, TextView tvChangeStyle, TextView tvGetSms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPassword = etPassword;
    this.etSmsCode = etSmsCode;
    this.includeNext = includeNext;
    this.includeTitle = includeTitle;
    this.ivShowPwd = ivShowPwd;
    this.llPhoneStyle = llPhoneStyle;
    this.llPwdStyle = llPwdStyle;
    this.tvAccount = tvAccount;
    this.tvChangeStyle = tvChangeStyle;
    this.tvGetSms = tvGetSms;
  }
}

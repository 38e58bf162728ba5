/*
 * Exposes the views of a check screen with a password section and an SMS section, each a
 * LinearLayout, plus back, style title, description, user id and change-style views. The
 * constructor hands the root to ViewDataBinding and keeps each view in a final field. Parameters
 * follow alphabetical field order, matching the field declarations.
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
 * Data-binding base for fragment_for_ent_check.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForEntCheckBinding extends ViewDataBinding {
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etSmsCode;

  /**
   * The two group fields are LinearLayouts, not ConstraintLayout Groups, so setting their
   * visibility affects their children only as an ordinary container does.
   */
  @NonNull
  public final LinearLayout groupPasswordCheck;

  @NonNull
  public final LinearLayout groupSmsCheck;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvChangeStyle;

  @NonNull
  public final TextView tvGetCaptcha;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvPasswordCheck;

  @NonNull
  public final TextView tvSmsCheck;

  @NonNull
  public final TextView tvStyleDesc;

  @NonNull
  public final TextView tvStyleTitle;

  @NonNull
  public final TextView tvUid;

  /**
   * Nine TextView parameters sit side by side, so a swap among them still compiles and binds the
   * wrong text.
   */
  public FragmentForEntCheckBinding(
      Object _bindingComponent, View _root, int _localFieldCount, EditText etPassword,
      EditText etSmsCode, LinearLayout groupPasswordCheck, LinearLayout groupSmsCheck,
      ImageView imgBack, TextView tvChangeStyle, TextView tvGetCaptcha, TextView tvMobile,
      TextView tvPasswordCheck, TextView tvSmsCheck, TextView tvStyleDesc, TextView tvStyleTitle,
      TextView tvUid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPassword = etPassword;
    this.etSmsCode = etSmsCode;
    this.groupPasswordCheck = groupPasswordCheck;
    this.groupSmsCheck = groupSmsCheck;
    this.imgBack = imgBack;
    this.tvChangeStyle = tvChangeStyle;
    this.tvGetCaptcha = tvGetCaptcha;
    this.tvMobile = tvMobile;
    this.tvPasswordCheck = tvPasswordCheck;
    this.tvSmsCheck = tvSmsCheck;
    this.tvStyleDesc = tvStyleDesc;
    this.tvStyleTitle = tvStyleTitle;
    this.tvUid = tvUid;
  }
}

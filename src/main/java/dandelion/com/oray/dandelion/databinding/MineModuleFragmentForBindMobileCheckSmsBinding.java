/*
 * Holds the SMS check page's views — code input, back icon, phone-number text, get-code text and
 * phone-type text — plus a bindable view-model field. The subclass constructor sets the views once
 * in parameter order, and the root, binding component and local field count go to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms.BindMobileCheckSmsViewModel;
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

/**
 * Data-binding base for mine_module_fragment_for_bind_mobile_check_sms.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForBindMobileCheckSmsBinding extends ViewDataBinding {
  /**
   * A VerifyCodeInput from the app's widget package, exposed with that type rather than as a plain
   * View.
   */
  @NonNull
  public final VerifyCodeInput activationCode;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView postPhoneNum;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvPhoneType;

  /**
   * Public and non-final, with no setter in this class, so direct writes to it do not schedule a
   * rebind by themselves.
   */
  @Bindable
  public BindMobileCheckSmsViewModel mViewModel;

  /**
   * tvGetCode and tvPhoneType are consecutive TextViews; their order must match what the subclass
   * passes.
   */
  public MineModuleFragmentForBindMobileCheckSmsBinding(
      Object _bindingComponent, View _root, int _localFieldCount, VerifyCodeInput activationCode,
      ImageView backIcon, TextView postPhoneNum, TextView tvGetCode, TextView tvPhoneType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activationCode = activationCode;
    this.backIcon = backIcon;
    this.postPhoneNum = postPhoneNum;
    this.tvGetCode = tvGetCode;
    this.tvPhoneType = tvPhoneType;
  }
}

/*
 * Declares the password-change screen's views that an Impl hands over, and keeps them in final
 * fields so callers reach them without lookups. The constructor's view parameters run
 * alphabetically by field name, not in layout order, so an Impl must map each slot to the right
 * position. Casts catch a mismatch only where the types differ; swapping two TextViews would still
 * compile and run.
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
 * Data-binding base for mine_module_fragment_for_change_pwd.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForChangePwdBinding extends ViewDataBinding {
  /**
   * All fields are set once in the constructor and never reassigned, so they always point to views
   * under the root given there.
   */
  @NonNull
  public final ImageView mineModuleChangePwdBackIv;

  @NonNull
  public final TextView mineModuleChangePwdChangePhoneTv;

  @NonNull
  public final TextView mineModuleChangePwdDesc;

  @NonNull
  public final EditText mineModuleChangePwdInputPass;

  @NonNull
  public final EditText mineModuleChangePwdInputSmsCode;

  @NonNull
  public final LinearLayout mineModuleChangePwdIsSend;

  @NonNull
  public final ImageView mineModuleChangePwdIsShowIv;

  @NonNull
  public final TextView mineModuleChangePwdNextTv;

  @NonNull
  public final TextView mineModuleChangePwdOtpTitle;

  @NonNull
  public final LinearLayout mineModuleChangePwdPwdLayout;

  @NonNull
  public final TextView mineModuleChangePwdReceiveCodeTv;

  @NonNull
  public final TextView mineModuleChangePwdRegainTv;

  @NonNull
  public final TextView mineModuleChangePwdSmsNextTv;

  /**
   * The parameter order fixes which slot lands in which field, e.g. the second view is
   * mineModuleChangePwdChangePhoneTv.
   */
  public MineModuleFragmentForChangePwdBinding(
      Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mineModuleChangePwdBackIv, TextView mineModuleChangePwdChangePhoneTv,
      TextView mineModuleChangePwdDesc, EditText mineModuleChangePwdInputPass,
      EditText mineModuleChangePwdInputSmsCode, LinearLayout mineModuleChangePwdIsSend,
      ImageView mineModuleChangePwdIsShowIv, TextView mineModuleChangePwdNextTv,
      TextView mineModuleChangePwdOtpTitle, LinearLayout mineModuleChangePwdPwdLayout,
      TextView mineModuleChangePwdReceiveCodeTv, TextView mineModuleChangePwdRegainTv,
      TextView mineModuleChangePwdSmsNextTv) {
    // _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it;
    // the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.mineModuleChangePwdBackIv = mineModuleChangePwdBackIv;
    this.mineModuleChangePwdChangePhoneTv = mineModuleChangePwdChangePhoneTv;
    this.mineModuleChangePwdDesc = mineModuleChangePwdDesc;
    this.mineModuleChangePwdInputPass = mineModuleChangePwdInputPass;
    this.mineModuleChangePwdInputSmsCode = mineModuleChangePwdInputSmsCode;
    this.mineModuleChangePwdIsSend = mineModuleChangePwdIsSend;
    this.mineModuleChangePwdIsShowIv = mineModuleChangePwdIsShowIv;
    this.mineModuleChangePwdNextTv = mineModuleChangePwdNextTv;
    this.mineModuleChangePwdOtpTitle = mineModuleChangePwdOtpTitle;
    this.mineModuleChangePwdPwdLayout = mineModuleChangePwdPwdLayout;
    this.mineModuleChangePwdReceiveCodeTv = mineModuleChangePwdReceiveCodeTv;
    this.mineModuleChangePwdRegainTv = mineModuleChangePwdRegainTv;
    this.mineModuleChangePwdSmsNextTv = mineModuleChangePwdSmsNextTv;
  }
}

/*
 * Stores the new-password screen's views: two entry fields, the confirm text, the top container
 * and the user id label, each set once from the constructor.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for mine_module_fragment_for_input_new_pwd.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForInputNewPwdBinding extends ViewDataBinding {
  @NonNull
  public final TextView confirmChangePwd;

  @NonNull
  public final EditText etAgainInputPwd;

  @NonNull
  public final EditText etInputPwd;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final TextView userUid;

  /**
   * Parameters run alphabetically by field name, so the Impl passes slots out of layout order.
   */
  public MineModuleFragmentForInputNewPwdBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView confirmChangePwd,
      EditText etAgainInputPwd, EditText etInputPwd, FrameLayout topLayout, TextView userUid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmChangePwd = confirmChangePwd;
    this.etAgainInputPwd = etAgainInputPwd;
    this.etInputPwd = etInputPwd;
    this.topLayout = topLayout;
    this.userUid = userUid;
  }
}

/*
 * View binding for a ConstraintLayout block. It holds a policy-check image with its texts and
 * group, login-source and login-type images, the ivLoginWechat image, and an other-login row. bind
 * looks up nine children by ID, in the order the fields are declared. It stops at the first absent
 * one and throws with its resource name. The container field is simply the root itself.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class ItemBottomOtherLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to every view it references,
   * so this one field can switch a set of views together.
   */
  @NonNull
  public final Group groupChoosePolicy;

  @NonNull
  public final ImageView imgCheckPolicy;

  @NonNull
  public final ImageView imgLoginSource;

  @NonNull
  public final ImageView ivLoginType;

  @NonNull
  public final ImageView ivLoginWechat;

  /**
   * Same object as rootView: bind casts the root rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout rlOtherLogin;

  @NonNull
  public final TextView tvCheckPolicyPre;

  @NonNull
  public final TextView tvCheckPrivate;

  @NonNull
  public final TextView tvCheckUser;

  public ItemBottomOtherLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupChoosePolicy, @NonNull ImageView imgCheckPolicy,
      @NonNull ImageView imgLoginSource, @NonNull ImageView ivLoginType,
      @NonNull ImageView ivLoginWechat, @NonNull ConstraintLayout container,
      @NonNull LinearLayout rlOtherLogin, @NonNull TextView tvCheckPolicyPre,
      @NonNull TextView tvCheckPrivate, @NonNull TextView tvCheckUser) {
    this.rootView = rootView;
    this.groupChoosePolicy = groupChoosePolicy;
    this.imgCheckPolicy = imgCheckPolicy;
    this.imgLoginSource = imgLoginSource;
    this.ivLoginType = ivLoginType;
    this.ivLoginWechat = ivLoginWechat;
    this.container = container;
    this.rlOtherLogin = rlOtherLogin;
    this.tvCheckPolicyPre = tvCheckPolicyPre;
    this.tvCheckPrivate = tvCheckPrivate;
    this.tvCheckUser = tvCheckUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomOtherLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; the first null breaks out with id pointing at that view, so
      // later views are never searched.
      id = R.id.group_choose_policy;
      Group groupChoosePolicy = ViewBindings.findChildViewById(rootView, id);
      if (groupChoosePolicy == null) {
        break missingId;
      }

      id = R.id.img_check_policy;
      ImageView imgCheckPolicy = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckPolicy == null) {
        break missingId;
      }

      id = R.id.img_login_source;
      ImageView imgLoginSource = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginSource == null) {
        break missingId;
      }

      id = R.id.iv_login_type;
      ImageView ivLoginType = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginType == null) {
        break missingId;
      }

      id = R.id.iv_login_wechat;
      ImageView ivLoginWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginWechat == null) {
        break missingId;
      }

      // No null check is needed because this is the root view itself; a root that is not a
      // ConstraintLayout would fail the cast.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rl_other_login;
      LinearLayout rlOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherLogin == null) {
        break missingId;
      }

      id = R.id.tv_check_policy_pre;
      TextView tvCheckPolicyPre = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPolicyPre == null) {
        break missingId;
      }

      id = R.id.tv_check_private;
      TextView tvCheckPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPrivate == null) {
        break missingId;
      }

      id = R.id.tv_check_user;
      TextView tvCheckUser = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUser == null) {
        break missingId;
      }

      // Reached only after all nine lookups return views; argument order must match the
      // constructor's parameters, since several of them share the same type.
      return new ItemBottomOtherLoginBinding((ConstraintLayout) rootView, groupChoosePolicy,
          imgCheckPolicy, imgLoginSource, ivLoginType, ivLoginWechat, container, rlOtherLogin,
          tvCheckPolicyPre, tvCheckPrivate, tvCheckUser);
    }
    // For example, a layout without tv_check_user arrives here with id equal to
    // R.id.tv_check_user, and getResourceName supplies that resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

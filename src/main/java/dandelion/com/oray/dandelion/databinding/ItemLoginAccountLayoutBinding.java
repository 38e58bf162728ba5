/*
 * Binds the account-login item layout by looking up each required child view under a given root
 * and storing them in public final fields. The static bind method resolves the views in a fixed
 * order and passes them to the constructor. If any id is not found, bind throws a
 * NullPointerException naming that resource, so it never returns a half-filled binding. The field
 * contentLayout is the same ConstraintLayout object as root, because bind casts the root view for
 * both.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

public final class ItemLoginAccountLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final EditTextView etAccount;

  @NonNull
  public final EditTextView etPassword;

  @NonNull
  public final FrameLayout flPassEye;

  @NonNull
  public final FrameLayout flPullDown;

  @NonNull
  public final ImageView imgPassEye;

  @NonNull
  public final ImageView ivPullDown;

  @NonNull
  public final LinearLayout llAccountPassword;

  @NonNull
  public final LinearLayout llAccountRegistLayout;

  @NonNull
  public final LinearLayout rlLogin;

  @NonNull
  public final RecyclerView rvAccount;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvAccountRegist;

  @NonNull
  public final TextView tvForgetPassword;

  public ItemLoginAccountLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull EditTextView etAccount,
      @NonNull EditTextView etPassword, @NonNull FrameLayout flPassEye,
      @NonNull FrameLayout flPullDown, @NonNull ImageView imgPassEye, @NonNull ImageView ivPullDown,
      @NonNull LinearLayout llAccountPassword, @NonNull LinearLayout llAccountRegistLayout,
      @NonNull LinearLayout rlLogin, @NonNull RecyclerView rvAccount,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvAccountRegist,
      @NonNull TextView tvForgetPassword) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.flPassEye = flPassEye;
    this.flPullDown = flPullDown;
    this.imgPassEye = imgPassEye;
    this.ivPullDown = ivPullDown;
    this.llAccountPassword = llAccountPassword;
    this.llAccountRegistLayout = llAccountRegistLayout;
    this.rlLogin = rlLogin;
    this.rvAccount = rvAccount;
    this.tvAccountLogin = tvAccountLogin;
    this.tvAccountRegist = tvAccountRegist;
    this.tvForgetPassword = tvForgetPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Casts rootView to ConstraintLayout first, so a root of any other type fails with
   * ClassCastException before any child lookup runs. Each later lookup uses
   * ViewBindings.findChildViewById on that root, and the first lookup that returns null leaves the
   * labeled block.
   */
  @NonNull
  public static ItemLoginAccountLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The root itself stands in for contentLayout and gets no separate lookup by id.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // id is set before each lookup so that a break leaves it holding the id that failed. For
      // example, if et_account is found but et_password is not, id is R.id.et_password when
      // control leaves the block.
      id = R.id.et_account;
      EditTextView etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditTextView etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.fl_pass_eye;
      FrameLayout flPassEye = ViewBindings.findChildViewById(rootView, id);
      if (flPassEye == null) {
        break missingId;
      }

      id = R.id.fl_pull_down;
      FrameLayout flPullDown = ViewBindings.findChildViewById(rootView, id);
      if (flPullDown == null) {
        break missingId;
      }

      id = R.id.img_pass_eye;
      ImageView imgPassEye = ViewBindings.findChildViewById(rootView, id);
      if (imgPassEye == null) {
        break missingId;
      }

      id = R.id.iv_pull_down;
      ImageView ivPullDown = ViewBindings.findChildViewById(rootView, id);
      if (ivPullDown == null) {
        break missingId;
      }

      id = R.id.ll_account_password;
      LinearLayout llAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (llAccountPassword == null) {
        break missingId;
      }

      id = R.id.ll_account_regist_layout;
      LinearLayout llAccountRegistLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAccountRegistLayout == null) {
        break missingId;
      }

      id = R.id.rl_login;
      LinearLayout rlLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlLogin == null) {
        break missingId;
      }

      id = R.id.rv_account;
      RecyclerView rvAccount = ViewBindings.findChildViewById(rootView, id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_regist;
      TextView tvAccountRegist = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountRegist == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups found a view.
      return new ItemLoginAccountLayoutBinding((ConstraintLayout) rootView, contentLayout,
          etAccount, etPassword, flPassEye, flPullDown, imgPassEye, ivPullDown, llAccountPassword,
          llAccountRegistLayout, rlLogin, rvAccount, tvAccountLogin, tvAccountRegist,
          tvForgetPassword);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message. It
    // throws Resources.NotFoundException itself if the id has no matching resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a dedicated type, so code that
    // guards bind must catch that exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

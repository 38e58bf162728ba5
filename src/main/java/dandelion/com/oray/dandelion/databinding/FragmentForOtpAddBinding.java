/*
 * Binds the children of a form screen: two EditTexts, a back ImageView and five TextViews, all
 * kept as final fields. The static bind method resolves every child by id under the supplied root.
 * Only when all eight are present does it call the constructor, which stores them beside the root.
 * getRoot returns that root as a ConstraintLayout.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentForOtpAddBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etSecret;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSecret;

  @NonNull
  public final TextView tvSecretError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each reference as given, without null checks; bind is what ensures none is null.
   */
  public FragmentForOtpAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etAccount, @NonNull EditText etSecret, @NonNull ImageView imgBack,
      @NonNull TextView tvAccount, @NonNull TextView tvAdd, @NonNull TextView tvSecret,
      @NonNull TextView tvSecretError, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etSecret = etSecret;
    this.imgBack = imgBack;
    this.tvAccount = tvAccount;
    this.tvAdd = tvAdd;
    this.tvSecret = tvSecret;
    this.tvSecretError = tvSecretError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Ids are checked in a fixed sequence, and the labeled block is left at the first absent one,
   * with viewId still holding that id. For example, if et_account and et_secret exist but img_back
   * does not, none of the TextViews are looked up and the exception names img_back's resource. The
   * root itself must be a ConstraintLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static FragmentForOtpAddBinding bind(@NonNull View rootView) {
    int viewId;
    missingId: {
      viewId = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, viewId);
      if (etAccount == null) {
        break missingId;
      }

      viewId = R.id.et_secret;
      EditText etSecret = ViewBindings.findChildViewById(rootView, viewId);
      if (etSecret == null) {
        break missingId;
      }

      viewId = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, viewId);
      if (imgBack == null) {
        break missingId;
      }

      viewId = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, viewId);
      if (tvAccount == null) {
        break missingId;
      }

      viewId = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, viewId);
      if (tvAdd == null) {
        break missingId;
      }

      viewId = R.id.tv_secret;
      TextView tvSecret = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSecret == null) {
        break missingId;
      }

      viewId = R.id.tv_secret_error;
      TextView tvSecretError = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSecretError == null) {
        break missingId;
      }

      viewId = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentForOtpAddBinding((ConstraintLayout) rootView, etAccount, etSecret, imgBack,
          tvAccount, tvAdd, tvSecret, tvSecretError, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the
    // NullPointerException message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

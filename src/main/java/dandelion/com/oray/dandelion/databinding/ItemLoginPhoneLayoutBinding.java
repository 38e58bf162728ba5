/*
 * Binds the phone-login item layout by resolving its required child views under a root view and
 * keeping them in public final fields. The static bind method checks each lookup in turn and
 * throws a NullPointerException that names the first id not found. contentLayout is the root view
 * itself cast to ConstraintLayout, so it and root refer to one object.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

public final class ItemLoginPhoneLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditTextView etPhone;

  @NonNull
  public final LinearLayout llMobileRegistLayout;

  @NonNull
  public final LinearLayout llPhoneType;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tvMobileLogin;

  @NonNull
  public final TextView tvMobileRegist;

  @NonNull
  public final TextView phoneHelp;

  /**
   * Only assigns the given views and runs no null check of its own, so a direct caller must pass
   * all eight views.
   */
  public ItemLoginPhoneLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditTextView etPhone, @NonNull LinearLayout llMobileRegistLayout,
      @NonNull LinearLayout llPhoneType, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView tvMobileLogin, @NonNull TextView tvMobileRegist,
      @NonNull TextView phoneHelp) {
    this.root = rootView;
    this.etPhone = etPhone;
    this.llMobileRegistLayout = llMobileRegistLayout;
    this.llPhoneType = llPhoneType;
    this.contentLayout = contentLayout;
    this.tvMobileLogin = tvMobileLogin;
    this.tvMobileRegist = tvMobileRegist;
    this.phoneHelp = phoneHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemLoginPhoneLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Exits early with id holding whichever resource was not found. For example, with et_phone and
    // ll_mobile_regist_layout present but ll_phone_type absent, id is R.id.ll_phone_type at the
    // break.
    missingId: {
      id = R.id.et_phone;
      EditTextView etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ll_mobile_regist_layout;
      LinearLayout llMobileRegistLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMobileRegistLayout == null) {
        break missingId;
      }

      id = R.id.ll_phone_type;
      LinearLayout llPhoneType = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneType == null) {
        break missingId;
      }

      // The cast runs only after the first three lookups succeed. A missing et_phone therefore
      // reports NullPointerException even when the root is not a ConstraintLayout, and only after
      // those lookups can a wrong root type surface as ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_mobile_login;
      TextView tvMobileLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLogin == null) {
        break missingId;
      }

      id = R.id.tv_mobile_regist;
      TextView tvMobileRegist = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileRegist == null) {
        break missingId;
      }

      id = R.id.phone_help;
      TextView phoneHelp = ViewBindings.findChildViewById(rootView, id);
      if (phoneHelp == null) {
        break missingId;
      }

      // The root is cast a second time here and passed as both root and contentLayout.
      return new ItemLoginPhoneLayoutBinding((ConstraintLayout) rootView, etPhone,
          llMobileRegistLayout, llPhoneType, contentLayout, tvMobileLogin, tvMobileRegist,
          phoneHelp);
    }
    // Converts the failing id into its resource name, which throws Resources.NotFoundException if
    // the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

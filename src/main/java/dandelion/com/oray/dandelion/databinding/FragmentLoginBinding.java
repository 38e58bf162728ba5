/*
 * Builds a login screen's view holder from an inflated tree. bind looks up each required child by
 * ID in a fixed order, wraps four included layouts in their own binding objects, and passes
 * everything to the constructor, which only stores the references. If any lookup returns null,
 * bind stops there and throws with that view's resource name.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentLoginBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ItemLoginAccountLayoutBinding accountLoginBinding;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ItemLoginPhoneLayoutBinding phoneLoginBinding;

  @NonNull
  public final ItemBottomOtherLoginBinding otherLoginBinding;

  @NonNull
  public final ItemLoginThirdSourceLayoutBinding thirdSourceBinding;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appSlogan;

  public FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemLoginAccountLayoutBinding accountLoginBinding, @NonNull ImageView appLogo,
      @NonNull ItemLoginPhoneLayoutBinding phoneLoginBinding,
      @NonNull ItemBottomOtherLoginBinding otherLoginBinding,
      @NonNull ItemLoginThirdSourceLayoutBinding thirdSourceBinding, @NonNull TextView appName,
      @NonNull TextView appSlogan) {
    this.rootView = rootView;
    this.accountLoginBinding = accountLoginBinding;
    this.appLogo = appLogo;
    this.phoneLoginBinding = phoneLoginBinding;
    this.otherLoginBinding = otherLoginBinding;
    this.thirdSourceBinding = thirdSourceBinding;
    this.appName = appName;
    this.appSlogan = appSlogan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the error path with id still holding the
    // ID that was missing, so the message names the first absent view.
    missingId: {
      View accountLoginLayout;
      id = R.id.account_login_layout;
      accountLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginLayout == null) {
        break missingId;
      }
      ItemLoginAccountLayoutBinding accountLoginBinding = ItemLoginAccountLayoutBinding.bind(accountLoginLayout);

      id = R.id.img_app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      // mobile_login_layout becomes phoneLoginBinding and, below, source_login_layout becomes
      // thirdSourceBinding; the field names do not follow the IDs.
      id = R.id.mobile_login_layout;
      View mobileLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginLayout == null) {
        break missingId;
      }
      ItemLoginPhoneLayoutBinding phoneLoginBinding = ItemLoginPhoneLayoutBinding.bind(mobileLoginLayout);

      id = R.id.other_login_style;
      View otherLoginStyle = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginStyle == null) {
        break missingId;
      }
      ItemBottomOtherLoginBinding otherLoginBinding = ItemBottomOtherLoginBinding.bind(otherLoginStyle);

      id = R.id.source_login_layout;
      View sourceLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (sourceLoginLayout == null) {
        break missingId;
      }
      ItemLoginThirdSourceLayoutBinding thirdSourceBinding = ItemLoginThirdSourceLayoutBinding.bind(sourceLoginLayout);

      id = R.id.tv_app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.tv_app_slogan;
      TextView appSlogan = ViewBindings.findChildViewById(rootView, id);
      if (appSlogan == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree whose root is another type fails
      // with ClassCastException rather than the missing-view error.
      return new FragmentLoginBinding((ConstraintLayout) rootView, accountLoginBinding, appLogo,
          phoneLoginBinding, otherLoginBinding, thirdSourceBinding, appName, appSlogan);
    }
    // Example: if tv_app_name is absent, id equals R.id.tv_app_name, and getResourceName yields
    // its package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

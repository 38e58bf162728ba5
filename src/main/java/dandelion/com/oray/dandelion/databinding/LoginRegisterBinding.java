/*
 * Binds the login and register buttons and their container under a given root, keeping the root as
 * a plain View. bind looks up the three ids in order and stops at the first one missing, throwing
 * with its resource name; otherwise it returns a binding holding all four views.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

/**
 * View binding for fragment_login_register: the sliding panel with the login and register
 * buttons. bind looks the views up under the page's root.
 */
public final class LoginRegisterBinding implements ViewBinding {
  /**
   * Kept as plain View, so bind needs no cast and any root type is accepted.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final LinearLayout contentLayout;

  public LoginRegisterBinding(@NonNull View rootView, @NonNull TextView btnLogin,
      @NonNull TextView btnRegister, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegisterBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw below names whichever id failed first.
    int id;
    // The three lookups run in order; a missing btn_login skips the other two searches entirely.
    missingId: {
      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Only reached when all three lookups succeeded, so every field of the result is non-null.
      return new LoginRegisterBinding(rootView, btnLogin, btnRegister, contentLayout);
    }
    // Reached only through a break; for example, if content_layout alone is missing, id still
    // holds that id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

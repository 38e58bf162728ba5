/*
 * Binds a ConstraintLayout-rooted layout to typed references: four EditTextView inputs, a button,
 * a constraint Group, six images, three LinearLayout sections, a RelativeLayout, a FrameLayout, a
 * RecyclerView and nine text views. bind looks up all 27 children by resource id in one fixed
 * order inside a labeled block. Any miss breaks out to a NullPointerException that names the
 * missing resource. On success, bind passes the found views with the cast root to the constructor,
 * which only stores them. getRoot returns that root so callers can attach it to a screen.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

public final class FragmentForAddAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditTextView accountInput;

  @NonNull
  public final EditTextView passwordInput;

  @NonNull
  public final EditTextView phoneInput;

  @NonNull
  public final EditTextView phoneCaptchaInput;

  @NonNull
  public final FrameLayout pullDownLayout;

  @NonNull
  public final Button loginButton;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references.
   * Changing this field's visibility therefore affects those views together, not just one view of
   * its own.
   */
  @NonNull
  public final Group otherLoginGroup;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView checkPolicyIcon;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final ImageView wechatLoginIcon;

  @NonNull
  public final ImageView pullDownIcon;

  @NonNull
  public final LinearLayout accountPasswordLayout;

  @NonNull
  public final LinearLayout phoneTypeLayout;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final RelativeLayout otherLoginLayout;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final TextView appSloganText;

  @NonNull
  public final TextView checkPolicyPrefixText;

  @NonNull
  public final TextView checkPrivateText;

  @NonNull
  public final TextView checkUserText;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final TextView getCaptchaText;

  @NonNull
  public final TextView otherLoginText;

  @NonNull
  public final TextView registText;

  public FragmentForAddAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditTextView accountInput, @NonNull EditTextView passwordInput,
      @NonNull EditTextView phoneInput, @NonNull EditTextView phoneCaptchaInput,
      @NonNull FrameLayout pullDownLayout, @NonNull Button loginButton,
      @NonNull Group otherLoginGroup, @NonNull ImageView appLogo, @NonNull ImageView backImage,
      @NonNull ImageView checkPolicyIcon, @NonNull ImageView loginTypeIcon,
      @NonNull ImageView wechatLoginIcon, @NonNull ImageView pullDownIcon,
      @NonNull LinearLayout accountPasswordLayout, @NonNull LinearLayout phoneTypeLayout,
      @NonNull LinearLayout loginLayout, @NonNull RelativeLayout otherLoginLayout,
      @NonNull RecyclerView accountList, @NonNull TextView appNameText,
      @NonNull TextView appSloganText, @NonNull TextView checkPolicyPrefixText,
      @NonNull TextView checkPrivateText, @NonNull TextView checkUserText,
      @NonNull TextView forgetPasswordText, @NonNull TextView getCaptchaText,
      @NonNull TextView otherLoginText, @NonNull TextView registText) {
    this.rootView = rootView;
    this.accountInput = accountInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.phoneCaptchaInput = phoneCaptchaInput;
    this.pullDownLayout = pullDownLayout;
    this.loginButton = loginButton;
    this.otherLoginGroup = otherLoginGroup;
    this.appLogo = appLogo;
    this.backImage = backImage;
    this.checkPolicyIcon = checkPolicyIcon;
    this.loginTypeIcon = loginTypeIcon;
    this.wechatLoginIcon = wechatLoginIcon;
    this.pullDownIcon = pullDownIcon;
    this.accountPasswordLayout = accountPasswordLayout;
    this.phoneTypeLayout = phoneTypeLayout;
    this.loginLayout = loginLayout;
    this.otherLoginLayout = otherLoginLayout;
    this.accountList = accountList;
    this.appNameText = appNameText;
    this.appSloganText = appSloganText;
    this.checkPolicyPrefixText = checkPolicyPrefixText;
    this.checkPrivateText = checkPrivateText;
    this.checkUserText = checkUserText;
    this.forgetPasswordText = forgetPasswordText;
    this.getCaptchaText = getCaptchaText;
    this.otherLoginText = otherLoginText;
    this.registText = registText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object bind received as its root, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentForAddAccountBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // failed lookup. The block can be left only by such a break or by the return at its end.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first is
      // reported. A view that has the id but is of another class is not treated as missing; it
      // throws ClassCastException at the assignment.
      id = R.id.et_account;
      EditTextView accountInput = ViewBindings.findChildViewById(rootView, id);
      if (accountInput == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditTextView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditTextView phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.et_phone_captha;
      EditTextView phoneCaptchaInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneCaptchaInput == null) {
        break missingId;
      }

      id = R.id.fl_pull_down;
      FrameLayout pullDownLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullDownLayout == null) {
        break missingId;
      }

      // R.id values are app-wide, so this is the same g_button id the feedback binding uses.
      // findChildViewById searches only under rootView, so the other layout does not interfere.
      id = R.id.g_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The lookup works for the Group because a Group is itself a View that carries an id inside
      // the layout.
      id = R.id.group_other_login_type;
      Group otherLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginGroup == null) {
        break missingId;
      }

      id = R.id.img_app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.img_check_policy;
      ImageView checkPolicyIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkPolicyIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_type;
      ImageView loginTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_wechat;
      ImageView wechatLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginIcon == null) {
        break missingId;
      }

      id = R.id.iv_pull_down;
      ImageView pullDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (pullDownIcon == null) {
        break missingId;
      }

      id = R.id.ll_account_password;
      LinearLayout accountPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountPasswordLayout == null) {
        break missingId;
      }

      id = R.id.ll_phone_type;
      LinearLayout phoneTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneTypeLayout == null) {
        break missingId;
      }

      // The view is looked up by rl_login and typed LinearLayout. The view with that id must
      // therefore be a LinearLayout, or bind throws ClassCastException here.
      id = R.id.rl_login;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.rl_other_login;
      RelativeLayout otherLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginLayout == null) {
        break missingId;
      }

      // The RecyclerView is only found and stored; this class attaches no adapter or layout
      // manager.
      id = R.id.rv_account;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.tv_app_slogan;
      TextView appSloganText = ViewBindings.findChildViewById(rootView, id);
      if (appSloganText == null) {
        break missingId;
      }

      id = R.id.tv_check_policy_pre;
      TextView checkPolicyPrefixText = ViewBindings.findChildViewById(rootView, id);
      if (checkPolicyPrefixText == null) {
        break missingId;
      }

      id = R.id.tv_check_private;
      TextView checkPrivateText = ViewBindings.findChildViewById(rootView, id);
      if (checkPrivateText == null) {
        break missingId;
      }

      id = R.id.tv_check_user;
      TextView checkUserText = ViewBindings.findChildViewById(rootView, id);
      if (checkUserText == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView forgetPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordText == null) {
        break missingId;
      }

      id = R.id.tv_get_captcha;
      TextView getCaptchaText = ViewBindings.findChildViewById(rootView, id);
      if (getCaptchaText == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView otherLoginText = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginText == null) {
        break missingId;
      }

      id = R.id.tv_regist;
      TextView registText = ViewBindings.findChildViewById(rootView, id);
      if (registText == null) {
        break missingId;
      }

      // Reached only after all 27 lookups succeed. The argument order must match the constructor's
      // parameter order, because swapping two views of the same type, such as two TextViews, still
      // compiles but binds the wrong widgets. Casting rootView throws ClassCastException if it is
      // not a ConstraintLayout.
      return new FragmentForAddAccountBinding((ConstraintLayout) rootView, accountInput,
          passwordInput, phoneInput, phoneCaptchaInput, pullDownLayout, loginButton, otherLoginGroup,
          appLogo, backImage, checkPolicyIcon, loginTypeIcon, wechatLoginIcon, pullDownIcon,
          accountPasswordLayout, phoneTypeLayout, loginLayout, otherLoginLayout, accountList,
          appNameText, appSloganText, checkPolicyPrefixText, checkPrivateText, checkUserText,
          forgetPasswordText, getCaptchaText, otherLoginText, registText);
    }
    // Example: if et_password is missing, id still equals R.id.et_password after the break, and
    // getResourceName turns it into the full package:type/entry name that the message ends with.
    // getResourceName throws Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

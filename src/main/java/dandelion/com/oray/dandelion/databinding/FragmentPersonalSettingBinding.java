/*
 * Builds a settings screen's view holder. bind looks up 19 required views by ID in a fixed order
 * and passes them with the root to the constructor, which stores each reference in a final field.
 * The first lookup that returns null ends the search and raises a NullPointerException naming that
 * ID's resource, so either all fields are set or no object is created. Callers reach the
 * ConstraintLayout root through getRoot.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentPersonalSettingBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Switch autoSwitch;

  @NonNull
  public final FrameLayout backLayout;

  @NonNull
  public final ImageView configIcon;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final LinearLayout autoVpnConnectLayout;

  @NonNull
  public final LinearLayout personAdLayout;

  @NonNull
  public final RelativeLayout accountRow;

  @NonNull
  public final RelativeLayout accountBindRow;

  @NonNull
  public final RelativeLayout autoStartRow;

  @NonNull
  public final RelativeLayout configDnsRow;

  @NonNull
  public final RelativeLayout individuationRow;

  @NonNull
  public final RelativeLayout joinNetworkRow;

  @NonNull
  public final RelativeLayout modifyPasswordRow;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final TextView dnsTypeText;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final TextView titleText;

  public FragmentPersonalSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch autoSwitch, @NonNull FrameLayout backLayout, @NonNull ImageView configIcon,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView accountIcon,
      @NonNull LinearLayout accountLayout, @NonNull LinearLayout autoVpnConnectLayout,
      @NonNull LinearLayout personAdLayout, @NonNull RelativeLayout accountRow,
      @NonNull RelativeLayout accountBindRow, @NonNull RelativeLayout autoStartRow,
      @NonNull RelativeLayout configDnsRow, @NonNull RelativeLayout individuationRow,
      @NonNull RelativeLayout joinNetworkRow, @NonNull RelativeLayout modifyPasswordRow,
      @NonNull TextView accountText, @NonNull TextView dnsTypeText, @NonNull TextView logoutText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.autoSwitch = autoSwitch;
    this.backLayout = backLayout;
    this.configIcon = configIcon;
    this.headerLayout = headerLayout;
    this.accountIcon = accountIcon;
    this.accountLayout = accountLayout;
    this.autoVpnConnectLayout = autoVpnConnectLayout;
    this.personAdLayout = personAdLayout;
    this.accountRow = accountRow;
    this.accountBindRow = accountBindRow;
    this.autoStartRow = autoStartRow;
    this.configDnsRow = configDnsRow;
    this.individuationRow = individuationRow;
    this.joinNetworkRow = joinNetworkRow;
    this.modifyPasswordRow = modifyPasswordRow;
    this.accountText = accountText;
    this.dnsTypeText = dnsTypeText;
    this.logoutText = logoutText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Walks the tree in a fixed order: ViewBindings.findChildViewById searches the root's
   * descendants for each ID, and each result is checked before the next lookup.
   */
  @NonNull
  public static FragmentPersonalSettingBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path with id still set to the ID that was not found.
    missingId: {
      // The field names do not mirror the IDs: btn_auto_switch feeds autoSwitch, fl_back feeds
      // backLayout, and go_config feeds configIcon.
      id = R.id.btn_auto_switch;
      Switch autoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSwitch == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.go_config;
      ImageView configIcon = ViewBindings.findChildViewById(rootView, id);
      if (configIcon == null) {
        break missingId;
      }

      // The result is assigned to a RelativeLayout variable, so a view of another type under
      // header would fail that cast with ClassCastException rather than reach the missing-view
      // error.
      id = R.id.header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_account;
      ImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.ll_account;
      LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.ll_auto_vpn_connect_layout;
      LinearLayout autoVpnConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoVpnConnectLayout == null) {
        break missingId;
      }

      id = R.id.ll_person_ad_layout;
      LinearLayout personAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (personAdLayout == null) {
        break missingId;
      }

      id = R.id.rl_account;
      RelativeLayout accountRow = ViewBindings.findChildViewById(rootView, id);
      if (accountRow == null) {
        break missingId;
      }

      id = R.id.rl_account_bind;
      RelativeLayout accountBindRow = ViewBindings.findChildViewById(rootView, id);
      if (accountBindRow == null) {
        break missingId;
      }

      id = R.id.rl_auto_start;
      RelativeLayout autoStartRow = ViewBindings.findChildViewById(rootView, id);
      if (autoStartRow == null) {
        break missingId;
      }

      id = R.id.rl_config_dns;
      RelativeLayout configDnsRow = ViewBindings.findChildViewById(rootView, id);
      if (configDnsRow == null) {
        break missingId;
      }

      id = R.id.rl_individuation_layout;
      RelativeLayout individuationRow = ViewBindings.findChildViewById(rootView, id);
      if (individuationRow == null) {
        break missingId;
      }

      id = R.id.rl_join_network;
      RelativeLayout joinNetworkRow = ViewBindings.findChildViewById(rootView, id);
      if (joinNetworkRow == null) {
        break missingId;
      }

      // rl_modify_passwd feeds modifyPasswordRow; keep each ID paired with its field when adding
      // rows, since the error message reports the ID, not the field.
      id = R.id.rl_modify_passwd;
      RelativeLayout modifyPasswordRow = ViewBindings.findChildViewById(rootView, id);
      if (modifyPasswordRow == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.tv_dns_type;
      TextView dnsTypeText = ViewBindings.findChildViewById(rootView, id);
      if (dnsTypeText == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView logoutText = ViewBindings.findChildViewById(rootView, id);
      if (logoutText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments are listed in the constructor's parameter order; since many share the type
      // RelativeLayout or TextView, a swap would still compile and put the wrong views in those
      // fields.
      return new FragmentPersonalSettingBinding((ConstraintLayout) rootView, autoSwitch, backLayout,
          configIcon, headerLayout, accountIcon, accountLayout, autoVpnConnectLayout,
          personAdLayout, accountRow, accountBindRow, autoStartRow, configDnsRow,
          individuationRow, joinNetworkRow, modifyPasswordRow, accountText, dnsTypeText,
          logoutText, titleText);
    }
    // Example: if tv_dns_type is absent, the block exits after that lookup with id equal to
    // R.id.tv_dns_type, and the message ends with that ID's resource name; lookups after it are
    // never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

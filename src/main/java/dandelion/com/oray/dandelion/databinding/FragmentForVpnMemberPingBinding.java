/*
 * Holds references to the children of a ConstraintLayout screen, one of which is a nested binding
 * for an included title layout. bind looks up 26 child views by resource ID in a fixed order and
 * wraps the title_layout view by calling ResourceModuleItemTitleLayoutBinding.bind on it. It
 * builds the holder only when every lookup has succeeded, and the first missing ID stops the
 * search and is reported by name in a NullPointerException. The constructor just stores what it is
 * given, and getRoot returns the root passed to bind, cast to ConstraintLayout.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

/**
 * Every field is final and assigned once in the constructor, so a holder never changes which views
 * it refers to.
 */
public final class FragmentForVpnMemberPingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flWebContainer;

  /**
   * Group is a ConstraintLayout helper that applies visibility to every view it references, so one
   * call on it shows or hides a whole set.
   */
  @NonNull
  public final Group groupCheckResult;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView imgResult;

  @NonNull
  public final Group loadingGroup;

  /**
   * Not a view but a binding for the included layout; its root and children are reached through
   * it.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  @NonNull
  public final View topBgView;

  @NonNull
  public final TextView tvCheck;

  /**
   * The value, title and unit views come in triples for data, delay and lost, while percent has
   * only a value and a unit view.
   */
  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvDataTitle;

  @NonNull
  public final TextView tvDataUnit;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvDelayTitle;

  @NonNull
  public final TextView tvDelayUnit;

  @NonNull
  public final TextView tvLost;

  @NonNull
  public final TextView tvLostTitle;

  @NonNull
  public final TextView tvLostUnit;

  @NonNull
  public final TextView tvNetResult;

  @NonNull
  public final TextView tvNetStatus;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvPercentUnit;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewData;

  @NonNull
  public final View viewDelay;

  @NonNull
  public final View viewLost;

  @NonNull
  public final View viewStatusBg;

  /**
   * Stores each argument as given; no lookups or checks happen here, so any caller other than bind
   * must supply matching views itself.
   */
  public FragmentForVpnMemberPingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flWebContainer, @NonNull Group groupCheckResult,
      @NonNull ImageView imgLoading, @NonNull ImageView imgResult, @NonNull Group loadingGroup,
      @NonNull ResourceModuleItemTitleLayoutBinding titleLayout, @NonNull View topBgView,
      @NonNull TextView tvCheck, @NonNull TextView tvData, @NonNull TextView tvDataTitle,
      @NonNull TextView tvDataUnit, @NonNull TextView tvDelay, @NonNull TextView tvDelayTitle,
      @NonNull TextView tvDelayUnit, @NonNull TextView tvLost, @NonNull TextView tvLostTitle,
      @NonNull TextView tvLostUnit, @NonNull TextView tvNetResult, @NonNull TextView tvNetStatus,
      @NonNull TextView tvPercent, @NonNull TextView tvPercentUnit, @NonNull View viewBottom,
      @NonNull View viewData, @NonNull View viewDelay, @NonNull View viewLost,
      @NonNull View viewStatusBg) {
    this.rootView = rootView;
    this.flWebContainer = flWebContainer;
    this.groupCheckResult = groupCheckResult;
    this.imgLoading = imgLoading;
    this.imgResult = imgResult;
    this.loadingGroup = loadingGroup;
    this.titleLayout = titleLayout;
    this.topBgView = topBgView;
    this.tvCheck = tvCheck;
    this.tvData = tvData;
    this.tvDataTitle = tvDataTitle;
    this.tvDataUnit = tvDataUnit;
    this.tvDelay = tvDelay;
    this.tvDelayTitle = tvDelayTitle;
    this.tvDelayUnit = tvDelayUnit;
    this.tvLost = tvLost;
    this.tvLostTitle = tvLostTitle;
    this.tvLostUnit = tvLostUnit;
    this.tvNetResult = tvNetResult;
    this.tvNetStatus = tvNetStatus;
    this.tvPercent = tvPercent;
    this.tvPercentUnit = tvPercentUnit;
    this.viewBottom = viewBottom;
    this.viewData = viewData;
    this.viewDelay = viewDelay;
    this.viewLost = viewLost;
    this.viewStatusBg = viewStatusBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForVpnMemberPingBinding bind(@NonNull View rootView) {
    // the first required child view that is missing is reported by its resource name
    int id;
    // A break skips the return and falls through to the error path, with id left at the ID that
    // was just searched for.
    missingId: {
      // IDs are tried in this order, so if tv_delay and view_lost are both missing, only tv_delay
      // appears in the exception.
      id = R.id.fl_web_container;
      FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = R.id.group_check_result;
      Group groupCheckResult = ViewBindings.findChildViewById(rootView, id);
      if (groupCheckResult == null) {
        break missingId;
      }

      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.img_result;
      ImageView imgResult = ViewBindings.findChildViewById(rootView, id);
      if (imgResult == null) {
        break missingId;
      }

      id = R.id.loading_group;
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // Looked up as a plain View and kept only through the binding built from it below.
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Nothing here catches an exception thrown by the nested bind, so it leaves this method
      // unchanged and skips the missing-ID message.
      ResourceModuleItemTitleLayoutBinding binding_titleLayout =
          ResourceModuleItemTitleLayoutBinding.bind(titleLayout);

      id = R.id.top_bg_view;
      View topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_data_title;
      TextView tvDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTitle == null) {
        break missingId;
      }

      id = R.id.tv_data_unit;
      TextView tvDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDataUnit == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_delay_title;
      TextView tvDelayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDelayTitle == null) {
        break missingId;
      }

      id = R.id.tv_delay_unit;
      TextView tvDelayUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDelayUnit == null) {
        break missingId;
      }

      id = R.id.tv_lost;
      TextView tvLost = ViewBindings.findChildViewById(rootView, id);
      if (tvLost == null) {
        break missingId;
      }

      id = R.id.tv_lost_title;
      TextView tvLostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLostTitle == null) {
        break missingId;
      }

      id = R.id.tv_lost_unit;
      TextView tvLostUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvLostUnit == null) {
        break missingId;
      }

      id = R.id.tv_net_result;
      TextView tvNetResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNetResult == null) {
        break missingId;
      }

      id = R.id.tv_net_status;
      TextView tvNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetStatus == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.tv_percent_unit;
      TextView tvPercentUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentUnit == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_data;
      View viewData = ViewBindings.findChildViewById(rootView, id);
      if (viewData == null) {
        break missingId;
      }

      id = R.id.view_delay;
      View viewDelay = ViewBindings.findChildViewById(rootView, id);
      if (viewDelay == null) {
        break missingId;
      }

      id = R.id.view_lost;
      View viewLost = ViewBindings.findChildViewById(rootView, id);
      if (viewLost == null) {
        break missingId;
      }

      id = R.id.view_status_bg;
      View viewStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBg == null) {
        break missingId;
      }

      // Passes binding_titleLayout rather than the raw title view, matching the type of the
      // titleLayout field.
      return new FragmentForVpnMemberPingBinding((ConstraintLayout) rootView, flWebContainer,
          groupCheckResult, imgLoading, imgResult, loadingGroup, binding_titleLayout, topBgView,
          tvCheck, tvData, tvDataTitle, tvDataUnit, tvDelay, tvDelayTitle, tvDelayUnit, tvLost,
          tvLostTitle, tvLostUnit, tvNetResult, tvNetStatus, tvPercent, tvPercentUnit, viewBottom,
          viewData, viewDelay, viewLost, viewStatusBg);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // :id/fl_web_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of a screen with two ImageViews, a title, a description, a check label, and two
 * sets of three TextViews, each a title and two further labels. Construction goes through the
 * static bind method, which looks up all eleven children under the root and passes them, with the
 * root, to the constructor. getRoot returns the root cast to ConstraintLayout. Every field is
 * final and set once, so a binding always reflects the view tree it was bound against.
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

public final class FragmentForOtpCheckTimeBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgTips;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSerTime1;

  @NonNull
  public final TextView tvSerTime2;

  @NonNull
  public final TextView tvSerTitle;

  @NonNull
  public final TextView tvSysTime1;

  @NonNull
  public final TextView tvSysTime2;

  @NonNull
  public final TextView tvSysTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the root and the eleven views without checks; bind is what ensures none is null.
   */
  public FragmentForOtpCheckTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull ImageView imgTips, @NonNull TextView tvCheck,
      @NonNull TextView tvDesc, @NonNull TextView tvSerTime1, @NonNull TextView tvSerTime2,
      @NonNull TextView tvSerTitle, @NonNull TextView tvSysTime1, @NonNull TextView tvSysTime2,
      @NonNull TextView tvSysTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgTips = imgTips;
    this.tvCheck = tvCheck;
    this.tvDesc = tvDesc;
    this.tvSerTime1 = tvSerTime1;
    this.tvSerTime2 = tvSerTime2;
    this.tvSerTitle = tvSerTitle;
    this.tvSysTime1 = tvSysTime1;
    this.tvSysTime2 = tvSysTime2;
    this.tvSysTitle = tvSysTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Walks the eleven ids in the order of the constructor's parameters and breaks out of the
   * labeled block at the first child that is not found. Because viewId is updated before each
   * lookup, it names that child afterwards. For example, if tv_ser_time_1 is found but
   * tv_ser_time_2 is not, the later sys and title views are never checked and the message names
   * tv_ser_time_2.
   */
  @NonNull
  public static FragmentForOtpCheckTimeBinding bind(@NonNull View rootView) {
    int viewId;
    missingId: {
      viewId = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, viewId);
      if (imgBack == null) {
        break missingId;
      }

      viewId = R.id.img_tips;
      ImageView imgTips = ViewBindings.findChildViewById(rootView, viewId);
      if (imgTips == null) {
        break missingId;
      }

      viewId = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, viewId);
      if (tvCheck == null) {
        break missingId;
      }

      viewId = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, viewId);
      if (tvDesc == null) {
        break missingId;
      }

      viewId = R.id.tv_ser_time_1;
      TextView tvSerTime1 = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSerTime1 == null) {
        break missingId;
      }

      viewId = R.id.tv_ser_time_2;
      TextView tvSerTime2 = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSerTime2 == null) {
        break missingId;
      }

      viewId = R.id.tv_ser_title;
      TextView tvSerTitle = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSerTitle == null) {
        break missingId;
      }

      viewId = R.id.tv_sys_time_1;
      TextView tvSysTime1 = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSysTime1 == null) {
        break missingId;
      }

      viewId = R.id.tv_sys_time_2;
      TextView tvSysTime2 = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSysTime2 == null) {
        break missingId;
      }

      viewId = R.id.tv_sys_title;
      TextView tvSysTitle = ViewBindings.findChildViewById(rootView, viewId);
      if (tvSysTitle == null) {
        break missingId;
      }

      viewId = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new FragmentForOtpCheckTimeBinding((ConstraintLayout) rootView, imgBack, imgTips,
          tvCheck, tvDesc, tvSerTime1, tvSerTime2, tvSerTitle, tvSysTime1, tvSysTime2, tvSysTitle,
          tvTitle);
    }
    // Runs only after a break; getResourceName converts the stored id to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

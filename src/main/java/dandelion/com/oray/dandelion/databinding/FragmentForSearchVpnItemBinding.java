/*
 * Holds direct references to nine child views of a ConstraintLayout root, plus the root itself.
 * bind looks up each child by resource ID in a fixed order and builds the holder only when all
 * nine are found. The first ID that cannot be found stops the search and is reported by resource
 * name in a NullPointerException. getRoot returns the root that was passed to bind, cast to
 * ConstraintLayout.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

/**
 * Every field is final and set once, so a holder keeps pointing at the views it was built with.
 */
public final class FragmentForSearchVpnItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditTextView etSearch;

  @NonNull
  public final Group groupResult;

  @NonNull
  public final ImageFilterView imgSearch;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final View viewBarPosition;

  @NonNull
  public final View viewSearchBg;

  /**
   * Stores the references as given without checking them; bind is the path that looks them up and
   * rejects a missing one.
   */
  public FragmentForSearchVpnItemBinding(@NonNull ConstraintLayout rootView, @NonNull EditTextView etSearch,
      @NonNull Group groupResult, @NonNull ImageFilterView imgSearch,
      @NonNull LinearLayout llContent, @NonNull RecyclerView rvContent, @NonNull TextView tvCancel,
      @NonNull TextView tvResult, @NonNull View viewBarPosition, @NonNull View viewSearchBg) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.groupResult = groupResult;
    this.imgSearch = imgSearch;
    this.llContent = llContent;
    this.rvContent = rvContent;
    this.tvCancel = tvCancel;
    this.tvResult = tvResult;
    this.viewBarPosition = viewBarPosition;
    this.viewSearchBg = viewSearchBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForSearchVpnItemBinding bind(@NonNull View rootView) {
    // the first required child view that is missing is reported by its resource name
    int id;
    // Each break leaves this block and skips the return, and id still holds the ID just tried, so
    // the error names the view that was not found.
    missingId: {
      // Lookups run in this fixed order, so if both et_search and tv_cancel are absent, only
      // et_search is reported.
      id = R.id.et_search;
      EditTextView etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.group_result;
      Group groupResult = ViewBindings.findChildViewById(rootView, id);
      if (groupResult == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageFilterView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.view_bar_position;
      View viewBarPosition = ViewBindings.findChildViewById(rootView, id);
      if (viewBarPosition == null) {
        break missingId;
      }

      id = R.id.view_search_bg;
      View viewSearchBg = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchBg == null) {
        break missingId;
      }

      return new FragmentForSearchVpnItemBinding((ConstraintLayout) rootView, etSearch,
          groupResult, imgSearch, llContent, rvContent, tvCancel, tvResult, viewBarPosition,
          viewSearchBg);
    }
    // getResourceName gives the package:type/entry form, so the message ends with something like
    // :id/et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

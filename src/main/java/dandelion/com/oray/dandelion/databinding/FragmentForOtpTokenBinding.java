/*
 * Collects the views of a screen with three ImageViews, a RecyclerView, and description and title
 * TextViews, keeping each in a final field. The static bind method finds all six children under
 * the given root. If every lookup succeeds, it builds the binding around the root cast to
 * ConstraintLayout, which getRoot later returns.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentForOtpTokenBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgDesc;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  public FragmentForOtpTokenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAdd,
      @NonNull ImageView imgBack, @NonNull ImageView imgDesc, @NonNull RecyclerView rvContent,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgAdd = imgAdd;
    this.imgBack = imgBack;
    this.imgDesc = imgDesc;
    this.rvContent = rvContent;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run img_add, img_back, img_desc, rv_content, tv_desc, tv_title and end at the first
   * miss, leaving viewId on that id. For example, a layout lacking img_desc fails after two
   * successful lookups, and the exception message carries img_desc's resource name.
   */
  @NonNull
  public static FragmentForOtpTokenBinding bind(@NonNull View rootView) {
    int viewId;
    missingId: {
      viewId = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, viewId);
      if (imgAdd == null) {
        break missingId;
      }

      viewId = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, viewId);
      if (imgBack == null) {
        break missingId;
      }

      viewId = R.id.img_desc;
      ImageView imgDesc = ViewBindings.findChildViewById(rootView, viewId);
      if (imgDesc == null) {
        break missingId;
      }

      viewId = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, viewId);
      if (rvContent == null) {
        break missingId;
      }

      viewId = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, viewId);
      if (tvDesc == null) {
        break missingId;
      }

      viewId = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new FragmentForOtpTokenBinding((ConstraintLayout) rootView, imgAdd, imgBack, imgDesc,
          rvContent, tvDesc, tvTitle);
    }
    // Reached only through a break, so viewId always holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

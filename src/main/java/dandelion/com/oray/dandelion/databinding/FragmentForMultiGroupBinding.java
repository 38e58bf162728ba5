/*
 * Looks up the children of a ConstraintLayout-rooted screen and keeps them in final fields for the
 * owner to use: an ImageFilterView, two RecyclerViews, an included title layout and a plain
 * background View. The static bind method is the entry point. It finds each child by id under the
 * given root, wraps the title child in its own ResourceModuleItemTitleLayoutBinding, and passes
 * everything to the constructor. getRoot later returns the root that bind cast to
 * ConstraintLayout.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentForMultiGroupBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView imgSearch;

  @NonNull
  public final RecyclerView rvCrumbs;

  @NonNull
  public final RecyclerView rvMultistage;

  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  @NonNull
  public final View viewSearchBg;

  public FragmentForMultiGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView imgSearch, @NonNull RecyclerView rvCrumbs,
      @NonNull RecyclerView rvMultistage, @NonNull ResourceModuleItemTitleLayoutBinding titleLayout,
      @NonNull View viewSearchBg) {
    this.rootView = rootView;
    this.imgSearch = imgSearch;
    this.rvCrumbs = rvCrumbs;
    this.rvMultistage = rvMultistage;
    this.titleLayout = titleLayout;
    this.viewSearchBg = viewSearchBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks the five ids in a fixed order and leaves the labeled block at the first one with no
   * matching child. Because viewId is set before each lookup, it still names the failing id after
   * the break. For example, if img_search and rv_crumbs are found but rv_multistage is not, the
   * remaining lookups are skipped and the exception names rv_multistage. The root must be a
   * ConstraintLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static FragmentForMultiGroupBinding bind(@NonNull View rootView) {
    int viewId;
    missingId: {
      viewId = R.id.img_search;
      ImageFilterView imgSearch = ViewBindings.findChildViewById(rootView, viewId);
      if (imgSearch == null) {
        break missingId;
      }

      viewId = R.id.rv_crumbs;
      RecyclerView rvCrumbs = ViewBindings.findChildViewById(rootView, viewId);
      if (rvCrumbs == null) {
        break missingId;
      }

      viewId = R.id.rv_multistage;
      RecyclerView rvMultistage = ViewBindings.findChildViewById(rootView, viewId);
      if (rvMultistage == null) {
        break missingId;
      }

      viewId = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, viewId);
      if (titleLayout == null) {
        break missingId;
      }
      // The constructor takes the nested binding rather than the raw view, so callers reach the
      // title's children through titleLayout.
      ResourceModuleItemTitleLayoutBinding binding_titleLayout = ResourceModuleItemTitleLayoutBinding.bind(titleLayout);

      viewId = R.id.view_search_bg;
      View viewSearchBg = ViewBindings.findChildViewById(rootView, viewId);
      if (viewSearchBg == null) {
        break missingId;
      }

      return new FragmentForMultiGroupBinding((ConstraintLayout) rootView, imgSearch, rvCrumbs,
          rvMultistage, binding_titleLayout, viewSearchBg);
    }
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

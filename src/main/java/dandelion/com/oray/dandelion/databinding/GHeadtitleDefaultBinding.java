/*
 * View binding for the default title bar: a RelativeLayout with a back frame, a right-hand icon
 * and a title text. bind finds the children in order and throws, naming the first missing ID.
 * FragmentServerSettingBinding also calls bind for its included header.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class GHeadtitleDefaultBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvTitle;

  public GHeadtitleDefaultBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flBack,
      @NonNull RelativeLayout root, @NonNull ImageView ivRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.root = root;
    this.ivRight = ivRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GHeadtitleDefaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // root is the given view cast rather than a child lookup, so rootView and root refer to one
      // object; a root that is not a RelativeLayout fails with a ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when fl_back, iv_right and tv_title were all found under the root.
      return new GHeadtitleDefaultBinding((RelativeLayout) rootView, flBack, root, ivRight, tvTitle);
    }
    // id holds whichever of the three IDs failed last, for example R.id.iv_right when only the
    // icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

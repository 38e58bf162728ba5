/*
 * Binds the third-source login item by finding its source id input, layout row and login text
 * under a root view. The static bind method gives up on the first lookup that returns null and
 * throws a NullPointerException with that resource name. contentLayout is the root cast to
 * ConstraintLayout, so it shares one object with root.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

public final class ItemLoginThirdSourceLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditTextView etSourceId;

  @NonNull
  public final LinearLayout llSourceLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tvSourceLogin;

  public ItemLoginThirdSourceLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditTextView etSourceId, @NonNull LinearLayout llSourceLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView tvSourceLogin) {
    this.root = rootView;
    this.etSourceId = etSourceId;
    this.llSourceLayout = llSourceLayout;
    this.contentLayout = contentLayout;
    this.tvSourceLogin = tvSourceLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemLoginThirdSourceLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step stores its id before looking it up, so a break leaves id pointing at the view that
    // was absent.
    missingId: {
      id = R.id.et_source_id;
      EditTextView etSourceId = ViewBindings.findChildViewById(rootView, id);
      if (etSourceId == null) {
        break missingId;
      }

      id = R.id.ll_source_layout;
      LinearLayout llSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSourceLayout == null) {
        break missingId;
      }

      // Cast only after et_source_id and ll_source_layout are found, so a missing one of those is
      // reported before any wrong root type would be.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_source_login;
      TextView tvSourceLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLogin == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new ItemLoginThirdSourceLayoutBinding((ConstraintLayout) rootView, etSourceId,
          llSourceLayout, contentLayout, tvSourceLogin);
    }
    // Resolves the failing id to its name, and throws Resources.NotFoundException if the id has no
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

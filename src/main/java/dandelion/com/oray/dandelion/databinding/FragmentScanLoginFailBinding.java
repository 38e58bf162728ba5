/*
 * View binding for a ConstraintLayout that holds an OK button, a back frame, an image and a
 * message text. The static bind method looks up each child by ID in a fixed order. It either
 * builds the holder from all four views or throws, naming the first ID it could not find.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentScanLoginFailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvMessage;

  public FragmentScanLoginFailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk,
      @NonNull FrameLayout flBack, @NonNull ImageView ivImg, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.flBack = flBack;
    this.ivImg = ivImg;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanLoginFailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the missing ID, so
    // the code after the block can name that view.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast assumes the given root is itself a
      // ConstraintLayout.
      return new FragmentScanLoginFailBinding((ConstraintLayout) rootView, btnOk, flBack, ivImg,
          tvMessage);
    }
    // For example, if btn_ok is present but fl_back is not, id equals R.id.fl_back here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

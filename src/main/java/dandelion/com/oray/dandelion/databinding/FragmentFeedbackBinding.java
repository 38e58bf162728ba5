/*
 * Binds a layout whose root is a ConstraintLayout to typed references: two text inputs, a button,
 * a header with a back area and a title, an image and a content container. bind looks up each
 * child by resource id in a fixed order, and once all eight are found it passes them with the cast
 * root to the constructor, which only stores them. getRoot returns that root so callers can attach
 * it to a screen. The first id that is not found stops the search and is reported by name in a
 * NullPointerException, so views after it are never checked.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText connectWayInput;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final FrameLayout backLayout;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView logImage;

  @NonNull
  public final TextView title;

  public FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull EditText connectWayInput,
      @NonNull EditText feedbackInput, @NonNull FrameLayout backLayout, @NonNull Button button,
      @NonNull RelativeLayout header, @NonNull ImageView logImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.connectWayInput = connectWayInput;
    this.feedbackInput = feedbackInput;
    this.backLayout = backLayout;
    this.button = button;
    this.header = header;
    this.logImage = logImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the id whose
    // lookup just failed; the message below turns that id into a resource name.
    int id;
    missingId: {
      id = R.id.content;
      // findChildViewById returns null when no descendant of rootView carries the id. A view that
      // has the id but is of another class passes the null check and instead throws
      // ClassCastException at this assignment.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.edit_connect_way;
      EditText connectWayInput = ViewBindings.findChildViewById(rootView, id);
      if (connectWayInput == null) {
        break missingId;
      }

      id = R.id.edit_feedback;
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.g_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.img_choose_log;
      ImageView logImage = ViewBindings.findChildViewById(rootView, id);
      if (logImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if bind
      // was given a root that is not a ConstraintLayout.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, contentLayout,
          connectWayInput, feedbackInput, backLayout, button, header, logImage, title);
    }
    // Example: if tv_title is the only missing view, id still equals R.id.tv_title after the
    // break, and getResourceName expands it into the full package:type/entry name that ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

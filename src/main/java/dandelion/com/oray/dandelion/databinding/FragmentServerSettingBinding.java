/*
 * View binding for a server-settings layout: an EditTextView for the address, a button, a content
 * text and an included header. bind finds each child by ID in order and wraps the header view in
 * its own GHeadtitleDefaultBinding. It returns the assembled holder, or throws with the name of
 * the first missing ID.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

public final class FragmentServerSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditTextView etServerAddress;

  @NonNull
  public final Button gButton;

  /**
   * Nested binding for the included header layout, giving access to its back frame, right icon and
   * title.
   */
  @NonNull
  public final GHeadtitleDefaultBinding header;

  @NonNull
  public final TextView tvContent;

  public FragmentServerSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditTextView etServerAddress, @NonNull Button gButton,
      @NonNull GHeadtitleDefaultBinding header, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.etServerAddress = etServerAddress;
    this.gButton = gButton;
    this.header = header;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_server_address;
      EditTextView etServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (etServerAddress == null) {
        break missingId;
      }

      id = R.id.g_button;
      Button gButton = ViewBindings.findChildViewById(rootView, id);
      if (gButton == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Delegating to GHeadtitleDefaultBinding.bind means a header without fl_back, iv_right or
      // tv_title throws from that call, naming the inner ID rather than one from this layout.
      GHeadtitleDefaultBinding headerBinding = GHeadtitleDefaultBinding.bind(header);

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new FragmentServerSettingBinding((ConstraintLayout) rootView, etServerAddress, gButton,
          headerBinding, tvContent);
    }
    // id still holds the last ID assigned before the break, so a missing tv_content is reported by
    // that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

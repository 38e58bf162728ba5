/*
 * Keeps the five id-bearing views of the local-source control page in public final fields: back,
 * edit and cancel buttons, the source-name text and the title bar. A subclass's constructor fills
 * these fields once, and the root, binding component and local field count go to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_samba_local_source_control.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSambaLocalSourceControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView sourceName;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * Arguments bind to fields by position; the three TextView parameters in a row must keep their
   * order, since mixing them up would still compile.
   */
  public FragmentForSambaLocalSourceControlBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton,
      TextView cancelButton, TextView editButton, TextView sourceName, RelativeLayout titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.editButton = editButton;
    this.sourceName = sourceName;
    this.titleBar = titleBar;
  }
}

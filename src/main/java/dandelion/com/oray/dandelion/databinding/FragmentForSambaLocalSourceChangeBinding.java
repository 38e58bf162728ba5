/*
 * Holds the five id-bearing views of the local-source change page as public final fields: the back
 * button, the title bar, the save button and the user-name and password inputs. They are set once
 * by the constructor and never reassigned. Everything else, including the root, the binding
 * component and the local field count, is handed to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_samba_local_source_change.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSambaLocalSourceChangeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final EditText userNameInput;

  /**
   * Fields are matched to parameters by position, so a subclass must pass the views in exactly
   * this order. _localFieldCount goes straight to ViewDataBinding, and the subclass in this
   * package passes 0.
   */
  public FragmentForSambaLocalSourceChangeBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton,
      EditText passwordInput, TextView saveButton, RelativeLayout titleBar,
      EditText userNameInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.passwordInput = passwordInput;
    this.saveButton = saveButton;
    this.titleBar = titleBar;
    this.userNameInput = userNameInput;
  }
}

/*
 * Abstract data-binding holder for a screen with a back frame, a logo, a description text, OK and
 * cancel buttons, and a bindable ScanLoginViewModel variable. Subclasses find the views and pass
 * them to the constructor. The constructor forwards the binding component, root and observed-field
 * count to ViewDataBinding and keeps each view in a final field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.ui.fragment.scan_login.ScanLoginViewModel;

public abstract class FragmentScanLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvLoginPlatformDesc;

  @Bindable
  public ScanLoginViewModel mViewModel;

  public FragmentScanLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnOk, FrameLayout flBack, ImageView ivLogo,
      TextView tvLoginPlatformDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.flBack = flBack;
    this.ivLogo = ivLogo;
    this.tvLoginPlatformDesc = tvLoginPlatformDesc;
  }
}

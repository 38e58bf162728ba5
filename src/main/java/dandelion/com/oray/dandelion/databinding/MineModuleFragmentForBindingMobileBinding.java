/*
 * Exposes the mobile-binding page's back icon, number input and next button, plus a bindable view
 * model. Callers set the model through the abstract setter that a subclass implements, and read it
 * back through the getter, which returns the stored field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.BindMobileViewModel;

/**
 * Data-binding base for mine_module_fragment_for_binding_mobile.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MineModuleFragmentForBindingMobileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  /**
   * An EditText, so its text can be read and edited through this field.
   */
  @NonNull
  public final EditText close;

  @NonNull
  public final TextView nextBtn;

  /**
   * Protected, so outside code goes through the setter and getter; the setter's subclass decides
   * what a change triggers.
   */
  @Bindable
  protected BindMobileViewModel mBindMobileViewModel;

  public MineModuleFragmentForBindingMobileBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView backIcon,
      EditText close, TextView nextBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.close = close;
    this.nextBtn = nextBtn;
  }

  /**
   * Abstract here, so updating the field and scheduling a rebind are left to the subclass.
   */
  public abstract void setBindMobileViewModel(@Nullable BindMobileViewModel bindMobileViewModel);

  /**
   * Returns whatever the setter last stored, or null if nothing has been set.
   */
  @Nullable
  public BindMobileViewModel getBindMobileViewModel() {
    return mBindMobileViewModel;
  }
}

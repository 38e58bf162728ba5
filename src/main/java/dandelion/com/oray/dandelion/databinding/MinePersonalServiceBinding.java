/*
 * Base binding for a layout with no id'd views, so it only passes the root and the observed-field
 * count up to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for mine_personal_service.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class MinePersonalServiceBinding extends ViewDataBinding {
  public MinePersonalServiceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

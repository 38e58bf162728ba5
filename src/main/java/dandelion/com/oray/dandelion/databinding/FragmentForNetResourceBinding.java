/*
 * Declares the two child references that a data-binding layout exposes: a RecyclerView and a
 * nested title-layout binding. The constructor passes the component, root and local field count to
 * ViewDataBinding and stores both references unchanged.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentForNetResourceBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  public FragmentForNetResourceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvContent, ResourceModuleItemTitleLayoutBinding titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvContent = rvContent;
    this.titleLayout = titleLayout;
  }
}

/*
 * Holds the one RecyclerView of the file-transfer fragment layout as a final public field, set
 * once by the constructor after the ViewDataBinding superclass has been given the component, root
 * and observed-field count.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_file_transfer.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForFileTransferBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  public FragmentForFileTransferBinding(
      Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}

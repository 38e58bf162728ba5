/*
 * Declares a data-binding base for a layout with a back image, a list and two text views, each
 * stored in a public final field. The constructor hands the binding component, the root and the
 * observed-field count to ViewDataBinding before it saves the four views that a subclass supplies.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentForAuthLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView titleText;

  public FragmentForAuthLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, RecyclerView contentList, TextView descText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.contentList = contentList;
    this.descText = descText;
    this.titleText = titleText;
  }
}

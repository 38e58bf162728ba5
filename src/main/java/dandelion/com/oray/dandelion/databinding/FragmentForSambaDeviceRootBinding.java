/*
 * Holds seven views of the samba device-root layout as final public fields set once in the
 * constructor: the back and upload images, the title, upload-point and cancel texts, the search
 * box and the content list. Parameter order follows the field names alphabetically rather than
 * layout order.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_samba_device_root.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSambaDeviceRootBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView uploadImage;

  @NonNull
  public final TextView uploadPointText;

  public FragmentForSambaDeviceRootBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage,
      TextView cancelText, RecyclerView contentRecyclerView, EditText searchEditText,
      TextView titleText, ImageView uploadImage, TextView uploadPointText) {
    // The superclass is initialised first; the seven fields are then assigned once each and cannot
    // change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.cancelText = cancelText;
    this.contentRecyclerView = contentRecyclerView;
    this.searchEditText = searchEditText;
    this.titleText = titleText;
    this.uploadImage = uploadImage;
    this.uploadPointText = uploadPointText;
  }
}

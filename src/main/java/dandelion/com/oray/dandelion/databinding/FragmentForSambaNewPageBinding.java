/*
 * Gives typed access to the 23 id-bearing views of the new-device page: the title bar with back
 * and help icons, the quick and manual add entries with their titles and descriptions, the device
 * list and the empty placeholder. Two ConstraintLayout Groups let callers show or hide sets of
 * add-entry views with one visibility call. The fields are public and final; the subclass
 * constructor sets them once, in its parameter order, and the root, binding component and local
 * field count go to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_samba_new_page.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSambaNewPageBinding extends ViewDataBinding {
  /**
   * A CardView, so callers get card styling methods on it as well as plain View ones.
   */
  @NonNull
  public final CardView emptyLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A ConstraintLayout Group does not draw; setting its visibility applies to every view it
   * references in the layout.
   */
  @NonNull
  public final Group layoutAddButtons;

  @NonNull
  public final Group layoutManualAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView imgHandAdd;

  /**
   * Declared as ImageView despite its name, so only image and View methods are available on it.
   */
  @NonNull
  public final ImageView tvHelp;

  @NonNull
  public final ImageView imgQuickAdd;

  @NonNull
  public final ImageView ivManualAdd;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Only the view is held here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAddNewDeviceTitle;

  @NonNull
  public final TextView tvHandDesc;

  @NonNull
  public final TextView tvHandTitle;

  @NonNull
  public final TextView tvMyDevicesTitle;

  @NonNull
  public final TextView tvQuickDesc;

  @NonNull
  public final TextView tvQuickTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUidHandDesc;

  @NonNull
  public final TextView tvUidHandTitle;

  /**
   * Typed as plain View, so a caller needing text or image methods must cast, and the cast fails
   * if the layout element changes type.
   */
  @NonNull
  public final View tvManualAdd;

  @NonNull
  public final View tvQuickAdd;

  @NonNull
  public final View viewUidAddLayout;

  /**
   * Twenty-three views come in one positional list; several neighbours share a type (nine
   * TextViews in a row), so a reordering mistake compiles and silently binds the wrong view.
   */
  public FragmentForSambaNewPageBinding(
      Object _bindingComponent, View _root, int _localFieldCount, CardView emptyLayout,
      ConstraintLayout contentLayout, Group layoutAddButtons, Group layoutManualAdd,
      ImageView ivBack, ImageView imgHandAdd, ImageView tvHelp, ImageView imgQuickAdd,
      ImageView ivManualAdd, ConstraintLayout titleLayout, RecyclerView recyclerView,
      TextView tvAddNewDeviceTitle, TextView tvHandDesc, TextView tvHandTitle,
      TextView tvMyDevicesTitle, TextView tvQuickDesc, TextView tvQuickTitle, TextView tvTitle,
      TextView tvUidHandDesc, TextView tvUidHandTitle, View tvManualAdd, View tvQuickAdd,
      View viewUidAddLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.contentLayout = contentLayout;
    this.layoutAddButtons = layoutAddButtons;
    this.layoutManualAdd = layoutManualAdd;
    this.ivBack = ivBack;
    this.imgHandAdd = imgHandAdd;
    this.tvHelp = tvHelp;
    this.imgQuickAdd = imgQuickAdd;
    this.ivManualAdd = ivManualAdd;
    this.titleLayout = titleLayout;
    this.recyclerView = recyclerView;
    this.tvAddNewDeviceTitle = tvAddNewDeviceTitle;
    this.tvHandDesc = tvHandDesc;
    this.tvHandTitle = tvHandTitle;
    this.tvMyDevicesTitle = tvMyDevicesTitle;
    this.tvQuickDesc = tvQuickDesc;
    this.tvQuickTitle = tvQuickTitle;
    this.tvTitle = tvTitle;
    this.tvUidHandDesc = tvUidHandDesc;
    this.tvUidHandTitle = tvUidHandTitle;
    this.tvManualAdd = tvManualAdd;
    this.tvQuickAdd = tvQuickAdd;
    this.viewUidAddLayout = viewUidAddLayout;
  }
}

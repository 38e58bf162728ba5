/*
 * Holds twenty-one references from the new-samba fragment layout as final public fields. They are
 * assigned once in the constructor after the superclass is initialised, and the class has no logic
 * or state beyond them. The parameter order is not layout order, so each view must be passed at
 * the parameter whose name and type match its field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_new_samba.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForNewSambaBinding extends ViewDataBinding {
  /**
   * ImageFilterView is the ConstraintLayout image view that also supports effects such as rounded
   * corners; the binding only keeps the reference.
   */
  @NonNull
  public final ImageFilterView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView tvCancel;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageFilterView ivTransfer;

  @NonNull
  public final LinearLayout llDeleteLayout;

  @NonNull
  public final LinearLayout llEditLayout;

  @NonNull
  public final LinearLayout llOperateLayout;

  @NonNull
  public final RecyclerView rvDevices;

  /**
   * A ConstraintLayout Group draws nothing itself; setting the visibility of clEdit or llTitleMenu
   * applies it to every view that the group references.
   */
  @NonNull
  public final Group clEdit;

  @NonNull
  public final Group llTitleMenu;

  @NonNull
  public final TextView tvCheckAll;

  @NonNull
  public final TextView tvCheckCount;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUploadPoint;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vEditDivider;

  /**
   * A nested binding for an included layout; its views are reached through this object's fields
   * rather than directly.
   */
  @NonNull
  public final ResourceModuleSmbfileOperateProcessBinding viewProcessLayout;

  public FragmentForNewSambaBinding(
      Object _bindingComponent, View _root, int _localFieldCount, ImageFilterView ivAdd,
      ImageView ivBack, ImageView tvCancel, ImageView imgDelete, ImageView imgEdit,
      ImageView ivHelp, ImageFilterView ivTransfer, LinearLayout llDeleteLayout,
      LinearLayout llEditLayout, LinearLayout llOperateLayout, RecyclerView rvDevices, Group clEdit,
      Group llTitleMenu, TextView tvCheckAll, TextView tvCheckCount, TextView tvDelete,
      TextView tvEdit, TextView tvTitle, TextView tvUploadPoint, View vEditDivider,
      ResourceModuleSmbfileOperateProcessBinding viewProcessLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.tvCancel = tvCancel;
    this.imgDelete = imgDelete;
    this.imgEdit = imgEdit;
    this.ivHelp = ivHelp;
    this.ivTransfer = ivTransfer;
    this.llDeleteLayout = llDeleteLayout;
    this.llEditLayout = llEditLayout;
    this.llOperateLayout = llOperateLayout;
    this.rvDevices = rvDevices;
    this.clEdit = clEdit;
    this.llTitleMenu = llTitleMenu;
    this.tvCheckAll = tvCheckAll;
    this.tvCheckCount = tvCheckCount;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
    this.tvTitle = tvTitle;
    this.tvUploadPoint = tvUploadPoint;
    this.vEditDivider = vEditDivider;
    this.viewProcessLayout = viewProcessLayout;
  }
}

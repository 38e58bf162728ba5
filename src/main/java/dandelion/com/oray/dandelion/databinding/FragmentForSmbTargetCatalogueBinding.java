/*
 * Holds the views of the target-folder picker page: back icon, path and current-folder texts, the
 * file list, a bottom background view, and the cancel, create-folder and confirm actions. The menu
 * Group lets the action views be shown or hidden together. A subclass constructor assigns each
 * public final field once, and the remaining arguments go to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_smb_target_catalogue.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSmbTargetCatalogueBinding extends ViewDataBinding {
  /**
   * Toggling this Group's visibility changes every view it references, so the views it groups
   * cannot have their visibility set independently while the Group is in use.
   */
  @NonNull
  public final Group groupMenu;

  @NonNull
  public final ImageView ivBack;

  /**
   * Holds the list view only; adapter and layout manager are set elsewhere.
   */
  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCreateFolder;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvCurrentFolder;

  @NonNull
  public final View viewBottomBg;

  /**
   * Positional assignment: tvCancel, tvCreateFolder, tvConfirm, tvPath and tvCurrentFolder are
   * consecutive TextViews, so their order here must match what the subclass passes.
   */
  public FragmentForSmbTargetCatalogueBinding(
      Object _bindingComponent, View _root, int _localFieldCount, Group groupMenu, ImageView ivBack,
      RecyclerView rvFileList, TextView tvCancel, TextView tvCreateFolder, TextView tvConfirm,
      TextView tvPath, TextView tvCurrentFolder, View viewBottomBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupMenu = groupMenu;
    this.ivBack = ivBack;
    this.rvFileList = rvFileList;
    this.tvCancel = tvCancel;
    this.tvCreateFolder = tvCreateFolder;
    this.tvConfirm = tvConfirm;
    this.tvPath = tvPath;
    this.tvCurrentFolder = tvCurrentFolder;
    this.viewBottomBg = viewBottomBg;
  }
}

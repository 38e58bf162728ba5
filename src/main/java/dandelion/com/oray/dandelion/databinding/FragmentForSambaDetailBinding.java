/*
 * Holds the samba-detail layout's twenty-three references as final public fields. These are the
 * search box, the title and selection bars, the path and file lists, the operation buttons, the
 * root container, and a nested binding for the included operate layout. They are assigned once in
 * the constructor after the superclass is set up, and they carry no other state. Parameters follow
 * the field names alphabetically, which is unrelated to layout order.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_samba_detail.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForSambaDetailBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final ImageView ivUpload;

  /**
   * A nested binding rather than a view; the views of the included layout are reached through its
   * fields.
   */
  @NonNull
  public final ResourceModuleSmbfileOperateProcessBinding layoutOperate;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView rvFiles;

  /**
   * Two separate RecyclerViews are held, rvPath and rvFiles, so each needs its own adapter and
   * layout manager.
   */
  @NonNull
  public final RecyclerView rvPath;

  /**
   * Unlike the other fields, this is the layout's root view, the same view the binding's root
   * refers to.
   */
  @NonNull
  public final ConstraintLayout sambaContainer;

  @NonNull
  public final TextView tvCancelSelect;

  @NonNull
  public final TextView tvCheckCount;

  @NonNull
  public final TextView tvCurrentPath;

  @NonNull
  public final TextView tvRootPath;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTransferNum;

  @NonNull
  public final TextView viewCopy;

  @NonNull
  public final TextView viewDelete;

  @NonNull
  public final TextView viewDownload;

  @NonNull
  public final TextView viewMove;

  @NonNull
  public final TextView viewRename;

  public FragmentForSambaDetailBinding(
      Object _bindingComponent, View _root, int _localFieldCount, EditText etSearch,
      ImageView ivBack, ImageView ivClearSearch, ImageView ivSort, ImageView ivTransfer,
      ImageView ivUpload, ResourceModuleSmbfileOperateProcessBinding layoutOperate,
      LinearLayout layoutSelect, LinearLayout layoutTitle, RecyclerView rvFiles,
      RecyclerView rvPath, ConstraintLayout sambaContainer, TextView tvCancelSelect,
      TextView tvCheckCount, TextView tvCurrentPath, TextView tvRootPath, TextView tvSelectAll,
      TextView tvTransferNum, TextView viewCopy, TextView viewDelete, TextView viewDownload,
      TextView viewMove, TextView viewRename) {
    // The superclass must be constructed first; every field is then assigned exactly once, so all
    // references stay fixed for the binding's lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClearSearch = ivClearSearch;
    this.ivSort = ivSort;
    this.ivTransfer = ivTransfer;
    this.ivUpload = ivUpload;
    this.layoutOperate = layoutOperate;
    this.layoutSelect = layoutSelect;
    this.layoutTitle = layoutTitle;
    this.rvFiles = rvFiles;
    this.rvPath = rvPath;
    this.sambaContainer = sambaContainer;
    this.tvCancelSelect = tvCancelSelect;
    this.tvCheckCount = tvCheckCount;
    this.tvCurrentPath = tvCurrentPath;
    this.tvRootPath = tvRootPath;
    this.tvSelectAll = tvSelectAll;
    this.tvTransferNum = tvTransferNum;
    this.viewCopy = viewCopy;
    this.viewDelete = viewDelete;
    this.viewDownload = viewDownload;
    this.viewMove = viewMove;
    this.viewRename = viewRename;
  }
}

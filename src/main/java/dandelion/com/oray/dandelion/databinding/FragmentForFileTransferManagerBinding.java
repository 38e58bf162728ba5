/*
 * Exposes sixteen views of the file-transfer manager layout as final public fields. Each is
 * assigned once in the constructor from the arguments the subclass supplies, and the class holds
 * no other state or logic. The parameter order is alphabetical by field name, not by position in
 * the layout, so each view must be passed at the parameter with the matching name and type.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import dandelion.com.oray.dandelion.widget.SwitchIndicatorTitleBarView;

/**
 * Data-binding base for fragment_for_file_transfer_manager.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForFileTransferManagerBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnDownloadCheck;

  @NonNull
  public final TextView btnItemDone;

  @NonNull
  public final TextView btnItemFailure;

  @NonNull
  public final TextView btnSelection;

  @NonNull
  public final TextView btnUploadCheck;

  @NonNull
  public final TextView btnWatchAd;

  @NonNull
  public final ImageView ivDetailIcon;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutSpeedUp;

  @NonNull
  public final FrameLayout layoutTitle;

  /**
   * Typed as the app's own SwitchIndicatorTitleBarView, so the subclass must cast the mapped view
   * to that class, or the constructor call fails with a ClassCastException.
   */
  @NonNull
  public final SwitchIndicatorTitleBarView titleView;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final TextView tvSpeedDesc;

  @NonNull
  public final TextView tvSpeedSubDesc;

  /**
   * No adapter is set here; the binding only keeps the reference, so whoever holds the binding
   * must configure the pager.
   */
  @NonNull
  public final ViewPager viewPager;

  public FragmentForFileTransferManagerBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView btnDownloadCheck,
      TextView btnItemDone, TextView btnItemFailure, TextView btnSelection, TextView btnUploadCheck,
      TextView btnWatchAd, ImageView ivDetailIcon, LinearLayout layoutDetail,
      LinearLayout layoutSpeedUp, FrameLayout layoutTitle, SwitchIndicatorTitleBarView titleView,
      TextView tvDetailTitle, TextView tvRemainingTime, TextView tvSpeedDesc,
      TextView tvSpeedSubDesc, ViewPager viewPager) {
    // The superclass must be constructed first; all sixteen fields are then assigned exactly once
    // and stay fixed for the binding's lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDownloadCheck = btnDownloadCheck;
    this.btnItemDone = btnItemDone;
    this.btnItemFailure = btnItemFailure;
    this.btnSelection = btnSelection;
    this.btnUploadCheck = btnUploadCheck;
    this.btnWatchAd = btnWatchAd;
    this.ivDetailIcon = ivDetailIcon;
    this.layoutDetail = layoutDetail;
    this.layoutSpeedUp = layoutSpeedUp;
    this.layoutTitle = layoutTitle;
    this.titleView = titleView;
    this.tvDetailTitle = tvDetailTitle;
    this.tvRemainingTime = tvRemainingTime;
    this.tvSpeedDesc = tvSpeedDesc;
    this.tvSpeedSubDesc = tvSpeedSubDesc;
    this.viewPager = viewPager;
  }
}

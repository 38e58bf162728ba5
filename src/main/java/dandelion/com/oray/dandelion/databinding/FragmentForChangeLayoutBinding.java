/*
 * Holds typed references to the views of the layout-change screen so callers can reach them
 * directly: a back frame, a title bar, preview and avatar images, title and description texts,
 * save and help text views, and two mode views. The constructor hands the binding component, root
 * and local field count to ViewDataBinding and then stores each view. Every field is final and set
 * only here, so these references stay fixed for the life of the binding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_change_layout.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForChangeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout backView;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * Both preview fields are ImageView, not a layout container, despite their names, so their
   * content is set with ImageView methods.
   */
  @NonNull
  public final ImageView managerPreviewLayout;

  @NonNull
  public final ImageView visitPreviewLayout;

  @NonNull
  public final ImageView imgPerson;

  @NonNull
  public final ImageView imgVisitor;

  @NonNull
  public final TextView tvChangeLayoutDesc;

  @NonNull
  public final TextView saveView;

  @NonNull
  public final TextView helpView;

  @NonNull
  public final TextView tvEntPre;

  @NonNull
  public final TextView tvPersonDesc;

  @NonNull
  public final TextView tvPersonTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVisitorDesc;

  @NonNull
  public final TextView tvVisitorTitle;

  /**
   * The two mode views are typed as plain View, so only View methods such as visibility or
   * background are available without a cast.
   */
  @NonNull
  public final View managerModeView;

  @NonNull
  public final View visitModeView;

  /**
   * Each argument is stored as given and nothing here checks it, so whatever the caller maps into
   * a position is what the matching field holds.
   */
  public FragmentForChangeLayoutBinding(
      Object _bindingComponent, View _root, int _localFieldCount, FrameLayout backView,
      RelativeLayout titleBar, ImageView managerPreviewLayout, ImageView visitPreviewLayout,
      ImageView imgPerson, ImageView imgVisitor, TextView tvChangeLayoutDesc, TextView saveView,
      TextView helpView, TextView tvEntPre, TextView tvPersonDesc, TextView tvPersonTitle,
      TextView tvTitle, TextView tvVisitorDesc, TextView tvVisitorTitle, View managerModeView,
      View visitModeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = backView;
    this.titleBar = titleBar;
    this.managerPreviewLayout = managerPreviewLayout;
    this.visitPreviewLayout = visitPreviewLayout;
    this.imgPerson = imgPerson;
    this.imgVisitor = imgVisitor;
    this.tvChangeLayoutDesc = tvChangeLayoutDesc;
    this.saveView = saveView;
    this.helpView = helpView;
    this.tvEntPre = tvEntPre;
    this.tvPersonDesc = tvPersonDesc;
    this.tvPersonTitle = tvPersonTitle;
    this.tvTitle = tvTitle;
    this.tvVisitorDesc = tvVisitorDesc;
    this.tvVisitorTitle = tvVisitorTitle;
    this.managerModeView = managerModeView;
    this.visitModeView = visitModeView;
  }
}

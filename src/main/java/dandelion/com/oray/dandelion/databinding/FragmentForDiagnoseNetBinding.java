package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_diagnose_net.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForDiagnoseNetBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnDiagnose;

  @NonNull
  public final ImageView ivDiagnosing;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvStatus;

  public FragmentForDiagnoseNetBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView btnDiagnose,
      ImageView ivDiagnosing, ImageView ivResult, ConstraintLayout layoutHeader,
      ResourceModuleItemTitleLayoutBinding titleBar, TextView tvContact, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDiagnose = btnDiagnose;
    this.ivDiagnosing = ivDiagnosing;
    this.ivResult = ivResult;
    this.layoutHeader = layoutHeader;
    this.titleBar = titleBar;
    this.tvContact = tvContact;
    this.tvStatus = tvStatus;
  }
}

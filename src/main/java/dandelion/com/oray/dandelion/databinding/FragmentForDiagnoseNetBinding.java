/*
 * Exposes the views of a network diagnosis screen: a header with two images, status and contact
 * texts and a start view, an included title layout, and four step rows each made of a layout, a
 * loading view and a text. The constructor hands the root to ViewDataBinding and stores every view
 * in a final field. Its parameters follow alphabetical field order, which differs from the field
 * declaration order, and the assignments run in yet another order; only the parameter order
 * matters to callers.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dandelion.com.oray.dandelion.widget.DiagnoseLoadingView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_diagnose_net.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForDiagnoseNetBinding extends ViewDataBinding {
  /**
   * btnDiagnose is typed TextView, not Button.
   */
  @NonNull
  public final TextView btnDiagnose;

  @NonNull
  public final ImageView ivDiagnosing;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final ConstraintLayout layoutHeader;

  /**
   * titleBar is the binding of an included layout, not a view, so its children are reached through
   * it.
   */
  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleBar;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvStatus;

  /**
   * Each numbered step has a ConstraintLayout, a DiagnoseLoadingView and a TextView with the same
   * number, so code that walks the steps must keep those three indexes together.
   */
  @NonNull
  public final ConstraintLayout layoutStep1;

  @NonNull
  public final DiagnoseLoadingView loadingStep1;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final ConstraintLayout layoutStep2;

  @NonNull
  public final DiagnoseLoadingView loadingStep2;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final ConstraintLayout layoutStep3;

  @NonNull
  public final DiagnoseLoadingView loadingStep3;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final ConstraintLayout layoutStep4;

  @NonNull
  public final DiagnoseLoadingView loadingStep4;

  @NonNull
  public final TextView tvStep4;

  public FragmentForDiagnoseNetBinding(
      Object _bindingComponent, View _root, int _localFieldCount, TextView btnDiagnose, ImageView ivDiagnosing, ImageView ivResult, ConstraintLayout layoutHeader, ConstraintLayout layoutStep1, ConstraintLayout layoutStep2, ConstraintLayout layoutStep3, ConstraintLayout layoutStep4, DiagnoseLoadingView loadingStep1, DiagnoseLoadingView loadingStep2, DiagnoseLoadingView loadingStep3, DiagnoseLoadingView loadingStep4, ResourceModuleItemTitleLayoutBinding titleBar, TextView tvContact, TextView tvStatus, TextView tvStep1, TextView tvStep2, TextView tvStep3, TextView tvStep4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvStep4 = tvStep4;
    this.loadingStep4 = loadingStep4;
    this.layoutStep4 = layoutStep4;
    this.tvStep3 = tvStep3;
    this.loadingStep3 = loadingStep3;
    this.layoutStep3 = layoutStep3;
    this.tvStep2 = tvStep2;
    this.loadingStep2 = loadingStep2;
    this.layoutStep2 = layoutStep2;
    this.tvStep1 = tvStep1;
    this.loadingStep1 = loadingStep1;
    this.layoutStep1 = layoutStep1;
    this.btnDiagnose = btnDiagnose;
    this.ivDiagnosing = ivDiagnosing;
    this.ivResult = ivResult;
    this.layoutHeader = layoutHeader;
    this.titleBar = titleBar;
    this.tvContact = tvContact;
    this.tvStatus = tvStatus;
  }
}

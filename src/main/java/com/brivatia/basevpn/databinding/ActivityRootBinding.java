/*
 * Wraps the activity_root layout, exposing a FrameLayout content container and a ViewStub for the
 * initial loading view. bind checks both children in order and throws naming the first one
 * missing; inflate adds the root to a parent only when asked.
 */
package com.brivatia.basevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brivatia.basevpn.R;

/**
 * 对activity_root 页面布局的View封装
 */
public final class ActivityRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout viewStubContent;

  /**
   * Holds the stub itself; once ViewStub.inflate runs, the stub is removed from the hierarchy and
   * this field no longer refers to a view inside it.
   */
  @NonNull
  public final ViewStub viewStubInitLoading;

  private ActivityRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout viewStubContent, @NonNull ViewStub viewStubInitLoading) {
    this.rootView = rootView;
    this.viewStubContent = viewStubContent;
    this.viewStubInitLoading = viewStubInitLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below lets the parent supply layout params; a null parent
    // with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "viewStubContent";
      FrameLayout viewStubContent = rootView.findViewById(R.id.view_stub_content);
      if (viewStubContent == null) {
        break missingId;
      }

      // missingId is set before each lookup so a break reports the view that failed, e.g. "Missing
      // required view with ID: viewStubInitLoading".
      missingId = "viewStubInitLoading";
      ViewStub viewStubInitLoading = rootView.findViewById(R.id.view_stub_init_loading);
      if (viewStubInitLoading == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityRootBinding((ConstraintLayout) rootView, viewStubContent,
          viewStubInitLoading);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

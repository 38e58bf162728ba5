/*
 * Wraps the fragment_root layout with the same shape as ActivityRootBinding: a FrameLayout content
 * container plus a ViewStub for the initial loading view. bind resolves them in order and stops at
 * the first absent one, and getRoot returns the ConstraintLayout root.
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
 * 对fragment_root页面布局的封装
 */
public final class FragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout viewStubContent;

  /**
   * This is the stub, not its inflated content; after ViewStub.inflate the stub leaves the
   * hierarchy, and the field keeps pointing at it.
   */
  @NonNull
  public final ViewStub viewStubInitLoading;

  private FragmentRootBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; it is attached below only on request,
    // and must then be non-null.
    View root = inflater.inflate(R.layout.fragment_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRootBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "viewStubContent";
      FrameLayout viewStubContent = rootView.findViewById(R.id.view_stub_content);
      if (viewStubContent == null) {
        break missingId;
      }

      // Updating missingId first makes the throw name this view when it is absent, e.g. "Missing
      // required view with ID: viewStubInitLoading".
      missingId = "viewStubInitLoading";
      ViewStub viewStubInitLoading = rootView.findViewById(R.id.view_stub_init_loading);
      if (viewStubInitLoading == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentRootBinding((ConstraintLayout) rootView, viewStubContent,
          viewStubInitLoading);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

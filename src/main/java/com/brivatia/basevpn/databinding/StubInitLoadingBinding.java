/*
 * Wraps the stub_init_loading layout, whose root is a LoadingInitView; bind casts the root to that
 * type and looks up view_init_loading, throwing a NullPointerException naming viewInitLoading if
 * it is absent.
 */
package com.brivatia.basevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivatia.basevpn.R;
import com.brivatia.basevpn.widget.LoadingInitView;

/**
 * 对stub_init_loading页面布局的封装
 */
public final class StubInitLoadingBinding implements ViewBinding {
  @NonNull
  private final LoadingInitView rootView;

  /**
   * Found with findViewById, which also tests the root, so it may be the root itself.
   */
  @NonNull
  public final LoadingInitView viewInitLoading;

  private StubInitLoadingBinding(@NonNull LoadingInitView rootView,
      @NonNull LoadingInitView viewInitLoading) {
    this.rootView = rootView;
    this.viewInitLoading = viewInitLoading;
  }

  @Override
  @NonNull
  public LoadingInitView getRoot() {
    return rootView;
  }

  @NonNull
  public static StubInitLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StubInitLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached below when asked, and must then
    // be non-null.
    View root = inflater.inflate(R.layout.stub_init_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StubInitLoadingBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "viewInitLoading";
      LoadingInitView viewInitLoading = rootView.findViewById(R.id.view_init_loading);
      if (viewInitLoading == null) {
        break missingId;
      }

      // A root of any other type makes this cast throw ClassCastException.
      return new StubInitLoadingBinding((LoadingInitView) rootView, viewInitLoading);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

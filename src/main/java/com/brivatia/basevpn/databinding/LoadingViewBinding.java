/*
 * Wraps the loading_view layout: bind finds the ImageView iv_loading and the RelativeLayout
 * root_view inside the inflated tree and throws naming the first one absent. Two root references
 * are kept: rootView_ is the tree's root, returned by getRoot, while rootView is the view carrying
 * id root_view.
 */
package com.brivatia.basevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivatia.basevpn.R;

/**
 * 对loading_view页面布局的View封装
 */
public final class LoadingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageView ivLoading;

  /**
   * findViewById also matches the view it is called on, so this may be the same object as
   * rootView_ when the root has id root_view.
   */
  @NonNull
  public final RelativeLayout rootView;

  private LoadingViewBinding(@NonNull RelativeLayout rootView_, @NonNull ImageView ivLoading,
      @NonNull RelativeLayout rootView) {
    this.rootView_ = rootView_;
    this.ivLoading = ivLoading;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "ivLoading";
      ImageView ivLoading = rootView.findViewById(R.id.iv_loading);
      if (ivLoading == null) {
        break missingId;
      }

      missingId = "rootView";
      // Named rootView2 so it does not clash with the bind parameter rootView.
      RelativeLayout rootView2 = rootView.findViewById(R.id.root_view);
      if (rootView2 == null) {
        break missingId;
      }

      return new LoadingViewBinding((RelativeLayout) rootView, ivLoading, rootView2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_main layout: inflate builds the view tree, bind looks up the required child
 * with id main and fails fast if it is absent, and getRoot returns the inflated root.
 */
package com.brivatia.basevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivatia.basevpn.R;

/**
 * 对 activity_main.xml页面布局的封装
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout main;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout main) {
    this.rootView = rootView;
    this.main = main;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout params without attaching; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup breaks to one throw naming it, e.g. "Missing required view with ID:
    // main".
    missingId: {
      missingId = "main";
      FrameLayout main = rootView.findViewById(R.id.main);
      if (main == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new ActivityMainBinding((FrameLayout) rootView, main);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

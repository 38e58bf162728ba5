/*
 * Subclasses supply a layout and initView. The listener, data and status bar hooks default to
 * empty. The loading view sits in a ViewStub of the root layout and is inflated on first use.
 * Toasts go through the app's ToastUtils.
 */
package com.brivatia.basevpn.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.basevpn.R;
import com.brivatia.basevpn.widget.LoadingInitView;
import dandelion.com.oray.dandelion.utils.ToastUtils;

/**
 * Activity base: the page layout from {@link #onBindLayout()} goes into the content frame of
 * activity_root, then the status bar, views, listeners and data are set up in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public FrameLayout mViewStubContent;
    private ViewStub mViewStubInitLoading;
    private LoadingInitView mLoadingInitView;

    /**
     * This order is required: initView needs the inflated views, and the listeners and data set-up
     * run only after initView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        setStatusBar();
        initView();
        initListener();
        initData();
    }

    /**
     * Puts the page layout into activity_root's content frame.
     */
    public void initContentView() {
        // super.setContentView is called directly, so a subclass override of setContentView cannot
        // replace the root layout.
        super.setContentView(R.layout.activity_root);
        mViewStubContent = findViewById(R.id.view_stub_content);
        mViewStubInitLoading = findViewById(R.id.view_stub_init_loading);
        // attachToRoot is true, so the page's views are added straight into the content frame.
        LayoutInflater.from(this).inflate(onBindLayout(), mViewStubContent, true);
    }

    @LayoutRes
    public abstract int onBindLayout();

    public abstract void initView();

    public void initListener() {
    }

    public void initData() {
    }

    public void setStatusBar() {
    }

    /**
     * Shows or hides the first-load view over the page content.
     */
    public void showInitLoadView(boolean show) {
        // The stub is inflated only once, and later calls reuse mLoadingInitView. If the root
        // layout has no stub, the call does nothing.
        if (mLoadingInitView == null) {
            if (mViewStubInitLoading == null) {
                return;
            }
            View view = mViewStubInitLoading.inflate();
            mLoadingInitView = view.findViewById(R.id.view_init_loading);
        }
        mLoadingInitView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Visibility and the loading animation state are both set, so hiding the view also stops
        // setLoading.
        mLoadingInitView.setLoading(show);
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(this, message);
    }

    public void showToast(int messageRes) {
        ToastUtils.showToastMessage(this, messageRes);
    }
}

/*
 * The view is inflated on the first onCreateView and reused after that; a reused view is detached
 * from its old parent before being returned. Building runs, in order, initConentView, the fallback
 * layout, the background, initView, initListener and, unless lazy loading is on, initData.
 * onViewCreated then applies the status bar and onViewCreate on every attach. Lazy pages load
 * their data on the first onResume only. The remaining members are helpers for padding, status bar
 * colours, hiding the keyboard on touch, back presses, navigation, toasts and input checks.
 */
package com.brivatia.basevpn.mvvm;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.brivatia.basevpn.R;
import com.brivatia.basevpn.widget.LoadingInitView;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.common.utils.StatusBarUtil;

import app.common2.ScreenUtils;

import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;

/**
 * Fragment base of the navigation pages. The page layout from {@link #onBindLayout()} goes into
 * the content frame of fragment_root; the view is built once per fragment instance and kept, so a
 * page comes back as it was left. Pages move with the androidx Navigation controller of the host.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * A shared log tag, also used for the navigation failure logs below.
     */
    public static final String TAG = "BaseFragment";

    /**
     * The view is built once and kept across view destruction, so fields filled in initView stay
     * valid when the page comes back.
     */
    public View mView;
    /**
     * Set in onAttach. It is null before attachment, which the toast, keyboard and finish helpers
     * check for.
     */
    public FragmentActivity mActivity;
    public FrameLayout mViewStubContent;
    private ViewStub mViewStubInitLoading;
    private LoadingInitView mLoadingInitView;
    /**
     * Set at the first lazy initData, so later resumes do not load the data again.
     */
    private boolean lazyDataLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view. Later calls return the same instance, and none of
        // the init hooks run again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_root, container, false);
            mViewStubContent = mView.findViewById(R.id.view_stub_content);
            mViewStubInitLoading = mView.findViewById(R.id.view_stub_init_loading);
            initConentView(mViewStubContent);
            // An empty frame means initConentView added nothing, so the base inflates onBindLayout
            // itself. A frame that the page already filled is left as it is.
            if (mViewStubContent.getChildCount() == 0) {
                LayoutInflater.from(mActivity).inflate(onBindLayout(), mViewStubContent, true);
            }
            setRootViewBgColor();
            initView(mView);
            initListener();
            // Lazy pages skip this call and load their data in onResume instead.
            if (!enableLazyData()) {
                initData();
            }
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // On reuse the view has first been removed from its old parent. Adding a view that still
        // has a parent throws IllegalStateException.
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so the status bar is set again each time the page
        // comes back.
        if (isSetStatusBarColor()) {
            setStatusBar();
        }
        onViewCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes this a one-time load, even though onResume runs on every return to the
        // page.
        if (enableLazyData() && !lazyDataLoaded) {
            lazyDataLoaded = true;
            initData();
        }
    }

    /**
     * Data-binding pages inflate their layout into the content frame here to keep their binding;
     * when the frame is still empty afterwards, the base puts the page layout in.
     */
    public void initConentView(ViewGroup parent) {
    }

    @LayoutRes
    public abstract int onBindLayout();

    public abstract void initView(View view);

    public void initListener() {
    }

    public void initData() {
    }

    /**
     * Runs each time the page's view is (re)attached.
     */
    public void onViewCreate() {
    }

    /**
     * When true, initData runs at the first onResume instead of when the view is built.
     */
    public boolean enableLazyData() {
        return false;
    }

    /**
     * Uses the simple class name, so two page classes with the same name in different packages get
     * the same tag.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    public boolean isSetStatusBarColor() {
        // The default is true, so setStatusBar runs each time the view is created.
        return true;
    }

    public void setStatusBar() {
    }

    /**
     * Pads the content below the status bar and above the navigation bar.
     */
    public void setTranslucent() {
        if (mViewStubContent != null) {
            // The top padding is the status bar height, the bottom padding is the navigation bar
            // height, and left and right stay 0.
            mViewStubContent.setPadding(0, DisplayUtils.getStatusBarHeight(mActivity), 0,
                    ScreenUtils.getNavigationBarHeight(mActivity));
        }
    }

    /**
     * Pads the content below the status bar.
     */
    public void setTranslucentTop() {
        if (mViewStubContent != null) {
            // Only the top is padded; any bottom padding set earlier is reset to 0.
            mViewStubContent.setPadding(0, DisplayUtils.getStatusBarHeight(mActivity), 0, 0);
        }
    }

    public void setRootViewBgColor() {
    }

    public void setNormalRootViewBgColor(int colorRes) {
        if (mViewStubContent != null) {
            // Does nothing before the view is built, because mViewStubContent is still null then.
            mViewStubContent.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Dark status bar text on the given background colour, which the page takes too.
     */
    public void setLightMode(int colorRes) {
        // StatusBarUtil.setLightMode is called only when BuildConfig.hasM() is true. The
        // background and the status bar colour are set in either case.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(mActivity);
        }
        setNormalRootViewBgColor(colorRes);
        StatusBarUtil.setColor(mActivity, getResources().getColor(colorRes), 0);
    }

    /**
     * Shows or hides the title bar of the host, its action bar (a page may draw its own instead).
     */
    public void showTitleBar(boolean show) {
        // Does nothing when the host is not an AppCompatActivity or has no support action bar.
        if (mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar != null) {
                if (show) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }

    /**
     * Called by the host activity for every touch on the page.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled; move and up events are ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handleActionDownEvent(ev);
        }
    }

    /**
     * A touch outside the focused input box hides the soft keyboard.
     */
    public void handleActionDownEvent(MotionEvent ev) {
        // A null activity, or focus on anything other than an EditText, leaves the keyboard alone.
        View focus = mActivity == null ? null : mActivity.getCurrentFocus();
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // The tap's raw coordinates are tested against the box's global visible rect. For
            // example, a box at (0,100)-(1080,220) and a tap at (500,400) fall apart, so the
            // keyboard is hidden.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                KeyboardUtils.hideSoftInput(focus);
            }
        }
    }

    /**
     * Back press from the host activity; by default the page goes back.
     */
    public void onBackPressed() {
        // Pages that need other behaviour, such as main pages calling handleMainBackPressed,
        // override this method.
        navigationBack();
    }

    /**
     * Back press on a main page.
     */
    public void handleMainBackPressed() {
        if (mActivity != null) {
            // Finishes the host activity instead of navigating up.
            mActivity.finish();
        }
    }

    public void navigation(int resId) {
        navigation(resId, null);
    }

    /**
     * Navigates to a destination or action id of the host's navigation graph. A failure (no such
     * id from here) is logged and the page stays. The controller is found through the host
     * fragment, so this also works from initData while the page view is not yet attached.
     */
    public void navigation(int resId, Bundle bundle) {
        try {
            NavHostFragment.findNavController(this).navigate(resId, bundle);
        } catch (Exception e) {
            // The catch is broad. navigate throws IllegalArgumentException for an id it cannot
            // reach from the current destination, and findNavController throws
            // IllegalStateException when there is no host.
            LogUtils.e(TAG, "navigation failure: " + e.getMessage());
        }
    }

    public void navigationBack() {
        try {
            // The controller is looked up from mView, which works only while that view is inside a
            // NavHostFragment's hierarchy. A failure to find it is logged.
            Navigation.findNavController(mView).navigateUp();
        } catch (Exception e) {
            LogUtils.e(TAG, "navigation back failure: " + e.getMessage());
        }
    }

    /**
     * Goes back to the given destination of the back stack, also removing it when inclusive.
     */
    public void navigation2Fragment(int destinationId, boolean inclusive) {
        try {
            // popBackStack returns false and pops nothing when destinationId is not on the back
            // stack. That case is not logged.
            Navigation.findNavController(mView).popBackStack(destinationId, inclusive);
        } catch (Exception e) {
            LogUtils.e(TAG, "navigation failure: " + e.getMessage());
        }
    }

    public void showToast(String message) {
        if (mActivity != null) {
            ToastUtils.showToastMessage(mActivity, message);
        }
    }

    public void showToast(int messageRes) {
        if (mActivity != null) {
            ToastUtils.showToastMessage(mActivity, messageRes);
        }
    }

    /**
     * Whether a network is up; without one the page shows the network error toast.
     */
    public boolean isNetworkConnected() {
        // Callers get false after the toast has been shown, so they can simply return.
        if (!NetWorkUtil.hasActiveNet(mActivity)) {
            showToast(R.string.neterror);
            return false;
        }
        return true;
    }

    /**
     * True when the box is empty, after showing the given message.
     */
    public boolean isEditTextEmpty(EditText editText, int resId) {
        // Returns false without a toast when the box has text, so several checks can be chained
        // and the first empty box reports.
        if (DataUtils.isEmpty(editText)) {
            showToast(resId);
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the first-load view over the page content.
     */
    public void showInitLoadView(boolean show) {
        // Same lazy stub inflation as in BaseActivity. It does nothing before onCreateView has
        // found the stub.
        if (mLoadingInitView == null) {
            if (mViewStubInitLoading == null) {
                return;
            }
            View view = mViewStubInitLoading.inflate();
            mLoadingInitView = view.findViewById(R.id.view_init_loading);
        }
        mLoadingInitView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingInitView.setLoading(show);
    }
}

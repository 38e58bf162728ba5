/*
 * Common fragment base on BaseFragment. It holds the host as a BaseContentView and a lazily
 * created CompositeDisposable that is disposed on destroy. It provides helpers for the content
 * stub's padding and background, the status bar, navigation through MainPerActivity, and loading
 * indicators. The in-view loading toast is inflated from a ViewStub on first use and then reused.
 * A separate loading dialog is shown or dismissed only when some code has assigned loadingDialog.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivatia.basevpn.mvvm.BaseContentView;
import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.widget.NewLoadingCircleView;

import app.common.dialog.LoadingDialog;

import app.common.AppInitializer;

import app.common2.ScreenUtils;

import io.reactivex.disposables.CompositeDisposable;

@SuppressWarnings("unused")
public abstract class BasePerFragment extends BaseFragment {
    public static final String TAG = "BasePerFragment";

    public BaseContentView activity;
    public CompositeDisposable compositeDisposable;
    public FrameLayout loadingLayout;
    public NewLoadingCircleView loadingCircleView;
    public ImageView upImage;
    public TextView toastContentText;
    public ViewStub toastLoadingStub;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a BaseContentView host; it is stored here so helpers called later can
        // use it.
        activity = (BaseContentView) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Goes through the getter, not the field, so a fragment that never subscribed still has an
        // instance to dispose instead of null.
        getCompositeDisposable().dispose();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public CompositeDisposable getCompositeDisposable() {
        // Created lazily; after onDestroy the disposed instance is kept, so anything added to it
        // later is disposed at once.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }


    /**
     * 设置默认的背景色和状态栏颜色
     */
    public void applyDefaultStyle() {
        // The top padding is applied before the background and status bar color, which both use
        // the same default color resource.
        setTranslucentTop();
        setNormalRootViewBgColor(R.color.bg_colorPrimary_default);
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.bg_colorPrimary_default), 0);
    }

    @Override
    public void setTranslucent() {
        if (mViewStubContent != null) {
            // Pads the content stub by the status bar at the top and the navigation bar at the
            // bottom; without a stub, nothing changes.
            int statusHeight = ScreenUtils.getStatusBarHeight(activity);
            int navHeight = ScreenUtils.getNavigationBarHeight(activity);
            mViewStubContent.setPadding(0, statusHeight, 0, navHeight);
        }
    }

    @Override
    public void setTranslucentTop() {
        // Takes the larger of the heights read through the application context and the host
        // activity; for example, 0 and 72 give 72, so a zero from one source does not remove the
        // padding.
        int statusHeight = Math.max(DisplayUtils.getStatusBarHeight(AppInitializer.getContext()), DisplayUtils.getStatusBarHeight(activity));
        if (mViewStubContent != null) {
            mViewStubContent.setPadding(0, statusHeight, 0, 0);
        }
    }

    @Override
    public void setRootViewBgColor() {
        if (mViewStubContent != null) {
            // Uses the color stored statically on MainPerActivity, whatever activity hosts this
            // fragment.
            mViewStubContent.setBackgroundColor(MainPerActivity.backgroundColor);
        }
    }

    @Override
    public void onViewCreate() {
        // Marks this fragment as the host's current one; this is skipped when onCreate found no
        // activity.
        if (activity != null) {
            activity.mCurrentFragment = this;
        }
    }

    /**
     * 通过 MainPerActivity 进行导航，宿主不是 MainPerActivity 时不处理
     */
    public void forwardToMain(int source, Bundle bundle) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(source, bundle);
        }
    }

    /**
     * 通过 MainPerActivity 进行导航，宿主不是 MainPerActivity 时不处理
     */
    public void backToMain(int source, Bundle bundle) {
        // Differs from forwardToMain only in calling navigateTo instead of navigateWithAnim.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateTo(source, bundle);
        }
    }

    @Override
    public void handleMainBackPressed() {
        // Brings up the home screen and leaves this task in the background rather than finishing
        // the activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    public void showLoading(boolean isLoading) {
        // A null text makes the toast fall back to the default loading string.
        showToastLoadingWithText(null, isLoading);
    }

    public final void initToastLoading() {
        // A ViewStub can be inflated only once, so the null check stops repeat inflation; mView
        // must already hold the fragment's view.
        if (toastLoadingStub == null) {
            toastLoadingStub = mView.findViewById(R.id.view_toast_loading);
            loadingLayout = (FrameLayout) toastLoadingStub.inflate().findViewById(R.id.fl_new_loading_layout);
            loadingCircleView = loadingLayout.findViewById(R.id.anim_loading);
            upImage = (ImageView) loadingLayout.findViewById(R.id.img_up);
            toastContentText = (TextView) loadingLayout.findViewById(R.id.tv_toast_content);
        }
    }

    public void showToastLoadingWithText(String content, boolean isLoading) {
        initToastLoading();
        // Hiding also stops the circle animation, and the text is set on every call, so null or
        // empty content shows the default description.
        loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            loadingCircleView.start();
        } else {
            loadingCircleView.stop();
        }
        if (!TextUtils.isEmpty(content)) {
            toastContentText.setText(content);
        } else {
            toastContentText.setText(R.string.base_per_loading_desc);
        }
    }

    /**
     * 宿主为 MainPerActivity 时转交给它处理
     */
    public void setMainActivityFlag(boolean flag) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showNewLoading(flag);
        }
    }

    /**
     * 显示界面loading
     */
    public void showLoadingDialog() {
        // This class never creates loadingDialog, so without an assignment elsewhere both dialog
        // calls do nothing; the isShowing check stops a second show.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭界面loading
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

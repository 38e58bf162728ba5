/*
 * Base activity for the app's screens. onCreate hides the action bar, applies screen density and
 * status bar colour, and installs an empty FrameLayout as the content view. It also registers the
 * activity with the application and prepares a loading overlay with a frame animation. Subclasses
 * inflate their layouts into that FrameLayout with setContent, and showLoading/stopLoading attach
 * and detach the overlay on top of it, tracked by one flag. onDestroy removes the activity from
 * the application again, pairing with the addActivity call in onCreate.
 */
package dandelion.com.oray.dandelion.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.helper.Density;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * 基础Activity,将一部分常用控件事件设置为属性进行初始化
 */

public abstract class BaseActivity extends AppCompatActivity{
    // 上下文
    protected Context context;
    // 响应进度条
    private ImageView ivLoading;
    // 动画
    private AnimationDrawable animationDrawable;
    // 添加区域
    private FrameLayout rootView;
    // 响应进度条布局
    private View loadingView;
    // 判断是否展示ProgressBar
    private boolean isShowLoading;
    // Application
    protected DandelionApplication app;
    // 网络请求队列
    protected RequestQueue requestQueue;

    // 加载对话框
    protected LoadingDialog mLoadingDialog;

    /**
     * The order matters here: density is applied before setContentView, and the root FrameLayout
     * is installed before any subclass can call setContent or showLoading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭titleBar显示
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // 设置屏幕密度,需要在setContentView之前调用
        Density.setDensity(getApplication(), this);
        // 设置状态栏颜色
        setStatusBar();
        // 获取Activity的根布局
        rootView = new FrameLayout(this);
        // 设置根布局
        setContentView(rootView);

        // The cast requires the manifest's application class to be DandelionApplication; any other
        // class throws ClassCastException here.
        app = (DandelionApplication) getApplication();
        // 压入栈中保存管理
        app.addActivity(this);
        // 获取context
        context = this;                                                  
        requestQueue = DandelionApplication.getRequestQueue();
        // The overlay is inflated once per activity and reused; it sits in rootView only while
        // loading is shown.
        loadingView = View.inflate(context, R.layout.loading_view, null); 
        ivLoading = (ImageView) loadingView.findViewById(R.id.iv_loading);
        // 加载动画
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        // 设置loadimg背景
        ivLoading.setBackground(animationDrawable);
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(BaseActivity.this, getResources().getColor(R.color.bg_colorPrimary), 0);
    }

    /**
     * 设置唯一的FrameLayout添加布局
     * @param layoutId
     */
    protected void setContent(int layoutId) {
        // Each call appends another child to rootView instead of replacing the previous one, so
        // two calls stack two layouts. It must run after onCreate, where rootView and context are
        // set. Children added later draw above earlier ones, which is how the overlay covers the
        // page.
        View view = View.inflate(context, layoutId, null);
        rootView.addView(view);
    }

    /**
     * 获取共享参数SharedPreferences
     * @return
     */
    protected SharedPreferences getSP() {
        return DandelionApplication.getSP();
    }

    /**
     * 调用DandelionApplication退出应用程序
     */
    protected void exit() {
        app.exit();
    }

    /**
     * 展示ProgressBar
     */
    public void showLoading() {
        // The flag guard keeps loadingView from being added twice, since a View that already has a
        // parent cannot be added to another container.
        if (isShowLoading()) {
            return;
        }
        if (rootView != null) {
            rootView.addView(loadingView);
        }
        if (ivLoading != null) {
            ivLoading.setVisibility(View.VISIBLE);
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        isShowLoading = true;
    }

    /**
     * 取消ProgressBar显示
     */
    public void stopLoading() {
        // This returns early when nothing is shown, so a call without a matching showLoading does
        // nothing.
        if (!isShowLoading()) {
            return;
        }
        if (rootView != null) {
            rootView.removeView(loadingView);
        }
        if (ivLoading != null) {
            ivLoading.setVisibility(View.INVISIBLE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        isShowLoading = false;
    }

    /**
     * 判断ProgressBar是否正在展示
     * @return
     */
    protected boolean isShowLoading() {
        return isShowLoading;
    }

    /**
     * 展示吐司消息
     * @param resId
     */
    public void showToast(int resId) {
        ToastUtils.showToastMessage(getApplication(), resId);
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(getApplication(), message);
    }

    /**
     * 展示时间较长的吐司消息
     * @param resId
     */
    protected void showLongToast(int resId) {
        ToastUtils.showLongToastMessage(getApplication(), resId);
    }

    /**
     * 判断网络是否连接
     * @return
     */
    protected boolean isNetworkConnected() {
        // On failure it also hides the overlay and shows the network-error toast, so the caller
        // only has to stop its work on false.
        if (UIUtils.isNetworkConnected(context)) {
            return true;
        } else {
            stopLoading();
            showToast(R.string.neterror);
            return false;
        }
    }

    /**
     * 判断输入的EditText是否为空
     * @param editText
     * @param resId
     * @return
     */
    protected boolean isEditTextEmpty(EditText editText, int resId) {
        // Returns true and shows the toast for resId when DataUtils.isEmpty reports the field as
        // empty.
        if(DataUtils.isEmpty(editText)) {
            showToast(resId);
            return true;
        }
        return false;
    }

    /**
     * Nothing happens while mLoadingDialog is null, so a subclass has to assign it first. The
     * isShowing checks make repeated show or dismiss calls no-ops.
     */
    protected void showLoadingDialog() {
       if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 移除Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application's list, which onCreate added it to.
        if (app != null) {
            app.removeActivity(BaseActivity.this);
        }
    }
}

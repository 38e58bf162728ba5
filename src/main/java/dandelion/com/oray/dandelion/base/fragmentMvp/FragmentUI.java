/*
 * Base fragment offering toasts, network and empty-field checks, a loading dialog and an in-layout
 * loading animation. onCreate caches the context and the shared preferences, so both fields are
 * null before it runs. The loading animation works on child views found inside a view the caller
 * passes in. Its visible container is kept in one static field that every instance shares.
 * onActivityResult reacts to request code 1 with RESULT_OK by calling DownloadService.installApk.
 */
package dandelion.com.oray.dandelion.base.fragmentMvp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.service.DownloadService;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class FragmentUI extends Fragment{
	
    public DandelionApplication app;
    // 上下文对象
    protected Context context;
    /**
     * Because this field is static, it holds whichever root_view the most recent
     * showLoadingAnimation call found, across all fragments; stopLoadingAnimation hides that one.
     */
    @SuppressLint("StaticFieldLeak")
    private static View mLoadingView;
    // 共享参数
    public SharedPreferences sp;

    // 加载对话框
    protected LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() gives the host only once the fragment is attached, which is why context is
        // read here rather than in a field initializer.
        context = getContext();
        sp = DandelionApplication.getSP();
    }


    public void showToast(int resId) {
        ToastUtils.showToastMessage(getActivity(), resId);
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(getActivity(), message);
    }

    /**
     * 显示长吐司
     *
     * @param resId
     */
    public void showLongToast(int resId) {
        ToastUtils.showLongToastMessage(getActivity(), resId);
    }

    /**
     * 判断网络是否可连接
     *
     * @return
     */
    public boolean isNetworkConnected() {
        // The check uses the host activity; on failure it shows the toast first and then hides the
        // loading animation.
        if (UIUtils.isNetworkConnected(getActivity())) {
            return true;
        } else {
            showToast(R.string.neterror);
            stopLoadingAnimation();
            return false;
        }
    }

    /**
     * 文本框是否为空
     * @param editText
     * @param resId
     * @return true 字符为空  false 字符不为空
     */
    public boolean isEditTextEmpty(EditText editText, int resId) {
        if(DataUtils.isEmpty(editText)) {
            showToast(resId);
            return true;
        }
        return false;
    }

    /**
     * 显示加载动画
     * @param view
     */
    public void showLoadingAnimation(View view, Context context) {
        // The view must contain R.id.root_view and R.id.iv_loading. A new AnimationDrawable is
        // loaded on every call, and it is started only when root_view is found. The context
        // parameter shadows the field and supplies the resources.
        View loadView = view;
        if (loadView == null) {
            return;
        }
        mLoadingView = loadView.findViewById(R.id.root_view);
        android.widget.ImageView ivLoading = (ImageView) loadView.findViewById(R.id.iv_loading);
        // 加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_anim);
        // 设置loadimg背景
        ivLoading.setBackground(animationDrawable);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
    }

    /**
     * 隐藏加载图片
     */
    public void stopLoadingAnimation() {
        // This only hides the container; the AnimationDrawable is not stopped, and the image stays
        // visible inside the hidden container.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }
    

	    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        // Does nothing while mLoadingDialog is null, which a subclass must assign.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 取消显示加载对话框
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 1 triggers the call; every other result is
        // ignored. For example, requestCode 1 with RESULT_OK calls installApk with the host
        // activity and the id returned by getNotificationId.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    DownloadService.installApk(getActivity(), DownloadService.getNotificationId());
                    break;
                default:
                    break;
            }
        }
    }
}

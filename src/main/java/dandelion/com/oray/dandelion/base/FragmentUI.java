/*
 * Base Fragment that gives subclasses shared helpers. onCreate picks up the context, the
 * application's request queue and its SharedPreferences. The other methods show toasts, check the
 * network and input fields, and drive a loading animation and a loading dialog. The loading view
 * is held in a static field, so every FragmentUI instance shares it, and stopLoadingAnimation
 * hides whichever view any fragment showed last.
 */
package dandelion.com.oray.dandelion.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * 基类 Fragment
 */
public class FragmentUI extends Fragment {

    /**
     * Being static, this outlives the fragment that set it; the annotation suppresses the lint
     * warning about a static View that holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static View mLoadingView; //加载view
    protected RequestQueue requestQueue; // 网络请求队列
    public SharedPreferences sp; // 存储用户数据
    public DandelionApplication app; // 应用
    protected Context context; // 上下文
    protected LoadingDialog mLoadingDialog; // Loading提示

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three fields are set only here, so code that runs before onCreate sees them as
        // null.
        context = getContext();
        requestQueue = DandelionApplication.getRequestQueue();
        sp = DandelionApplication.getSP();
    }

    /**
     * 显示提示信息
     *
     * @param resId 在string文件中的id
     */
    public void showToast(int resId) {
        ToastUtils.showToastMessage(getActivity(), resId);
    }

    /**
     * 显示提示信息
     *
     * @param msg 消息内容
     */
    public void showToast(String msg) {
        ToastUtils.showToastMessage(getActivity(), msg);
    }

    /**
     * 显示长提示信息
     *
     * @param resId 在string文件中的id
     */
    public void showLongToast(int resId) {
        ToastUtils.showLongToastMessage(getActivity(), resId);
    }

    /**
     * 判断是否网络链接
     *
     * @return boolean 是否存在网络连接(false 网络连接失败)
     */
    public boolean isNetworkConnected() {
        // On failure it also shows the network error toast and hides the loading view, so a caller
        // only needs to return when it gets false.
        if (!UIUtils.isNetworkConnected(getActivity())) {
            showToast(R.string.neterror);
            stopLoadingAnimation();
            return false;
        }
        return true;
    }

    /**
     * 判断输入框是否为空
     *
     * @param editText edittext对象
     * @param resId    String的资源ID
     * @return boolean (true 不能为空)
     */
    public boolean isEditTextEmpty(EditText editText, int resId) {
        // A return of true means the field is empty; the resId toast has already been shown, so
        // the caller can simply stop.
        if (DataUtils.isEmpty(editText)) {
            showToast(resId);
            return true;
        }
        return false;
    }

    /**
     * 显示加载动画(动画手动关闭)
     *
     * @param view    要添加动画指定view
     * @param context 当前页面的上下文
     */
    public void showLoadingAnimation(View view, Context context) {
        if (view == null) {
            return;
        }
        // If the view has no root_view child, the drawable is still set on the image but is never
        // started, and nothing becomes visible.
        mLoadingView = view.findViewById(R.id.root_view);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_anim);
        iv.setBackgroundDrawable(animationDrawable);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
    }

    /**
     * 停止加载动画
     */
    public void stopLoadingAnimation() {
        if (mLoadingView != null) {
            // INVISIBLE keeps the view's layout space, and the animation drawable is not stopped
            // here.
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        // Both dialog helpers do nothing while mLoadingDialog is null, and this class never
        // assigns it. The isShowing checks keep a second show or dismiss from being issued.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

/*
 * Shows a small loading dialog: a text message next to an image that spins without end. The
 * constructors only store settings. The layout, window size, cancel flag and animation are set up
 * in initView, which onCreate runs when the dialog is first shown. show restarts the spin on each
 * showing and dismiss cancels it, so the image turns only while the dialog is visible.
 */
package app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.pgycommon.R;

import java.util.Objects;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
    public String message;
    public Context context;
    public boolean cancelable;
    public ImageView loadingImage;
    public RotateAnimation rotateAnimation;
    /**
     * Drawable id for the spinning image; 0 keeps the image the layout already provides.
     */
    public int loadingRes;

    public LoadingDialog(@NonNull Context context, String message) {
        this(context, R.style.pgy_common_LoadingDialog, message, false);
    }

    /**
     * As the two-argument form, spinning the given image.
     */
    public LoadingDialog(@NonNull Context context, String message, int loadingRes) {
        this(context, message);
        // Set after the chained constructor has finished, which is still in time because initView
        // only runs on the first show.
        this.loadingRes = loadingRes;
    }

    public LoadingDialog(@NonNull Context context, int themeResId, String message, boolean cancelable) {
        super(context, themeResId);
        this.message = message;
        this.cancelable = cancelable;
        this.context = context;
    }

    public final void initView() {
        this.setContentView(R.layout.pgy_common_dialog_loading);
        Window window = getWindow();
        Objects.requireNonNull(window);
        // The window is made a square one third of the screen width: a 1080 px wide screen gives a
        // 360 x 360 px window.
        int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // alpha applies to the whole window, so the text and the image are both drawn half
        // transparent.
        params.alpha = 0.5f;
        params.width = screenWidth / 3; // 窗口的宽度
        params.height = screenWidth / 3; // 窗口高度
        this.getWindow().setAttributes(params);// 把上面的属性，设置给窗口
        this.setCancelable(cancelable);
        TextView loadingText = findViewById(R.id.tv_loading);
        loadingImage = findViewById(R.id.iv_loading);
        loadingText.setText(message);
        if (loadingRes != 0) {
            loadingImage.setImageResource(loadingRes);
        }
        // Measuring with zero specs gives the image's own size, so the pivot below is its center:
        // a 48 x 48 px image turns about (24, 24).
        loadingImage.measure(0, 0);
        // 初始化旋转动画，指定中心点
        rotateAnimation = new RotateAnimation(0, 360,
                loadingImage.getMeasuredWidth() >> 1,
                loadingImage.getMeasuredHeight() >> 1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // One full turn every 2000 ms, which is 180 degrees a second; a repeat count of -1 repeats
        // without end.
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rotateAnimation != null) {
            // The animation is cancelled after the window is dismissed so it does not keep running
            // while hidden; show starts it again.
            rotateAnimation.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never reaches the superclass handler; the cancelable flag is returned
            // as the key's handled result.
            return cancelable;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        if (loadingImage != null && rotateAnimation != null) {
            // On the first show, onCreate has just started the animation, so this restarts it.
            // After a dismiss, it resumes the cancelled spin.
            loadingImage.startAnimation(rotateAnimation);
        }
    }
}

/*
 * Shows a frame-by-frame loading animation as the image view's background, switched on and off
 * with setLoading.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

/**
 * 网络检测加载进度条
 */

public class DiagnoseLoadingView extends ImageView {

    public boolean loading;
    public AnimationDrawable xAnimation;
    public float xLocation = 0;

    public DiagnoseLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The resource must be an animation-list drawable, or this cast throws ClassCastException.
        xAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.diagnose_loading_circle_anim);
    }

    public void setLoading(boolean isLoading) {
        if (xAnimation == null) {
            return;
        }
        loading = isLoading;
        if (isLoading) {
            this.setBackgroundDrawable(xAnimation);
            xAnimation.start();
        } else {
            // The background is cleared only when the animation was running; a stop request on an
            // idle view leaves the background as it was.
            if (xAnimation.isRunning()) {
                xAnimation.stop();
                this.setBackgroundDrawable(null);
            }
        }
    }
}

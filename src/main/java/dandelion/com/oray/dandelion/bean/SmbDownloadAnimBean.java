/*
 * Carries the start and end positions of a view that moves along a parabola during a download
 * animation, plus the curve coefficient precomputed from them.
 */
package dandelion.com.oray.dandelion.bean;

import android.view.View;

import com.brivatia.common.utils.LogUtils;

public class SmbDownloadAnimBean {
    private View mView;
    private int sourceTop;
    private int sourceLeft;
    private int targetTop;
    private int targetLeft;
    private float factors;  //二次函数系数；

    /**
     * Computes a = dy / dx². With source (top 100, left 500) and target (top 900, left 100), dx =
     * 400 and a = 800 / 160000 = 0.005. When both lefts are equal the divisor is 0, and because
     * the numerator is a float, factors becomes Infinity or NaN instead of throwing.
     */
    public SmbDownloadAnimBean(View view, int sourceTop, int sourceLeft, int targetTop, int targetLeft) {
        mView = view;
        this.sourceTop = sourceTop;
        this.sourceLeft = sourceLeft;
        this.targetTop = targetTop;
        this.targetLeft = targetLeft;
        // y = ax^2 /顶点在源头，过目标点
        factors = (targetTop - sourceTop) * 1.0f / ((sourceLeft - targetLeft ) * (sourceLeft - targetLeft));
        LogUtils.e("---", "factors = " + factors);
    }

    public View getmView() {
        return mView;
    }

    public int getSourceTop() {
        return sourceTop;
    }

    public int getSourceLeft() {
        return sourceLeft;
    }

    public int getTargetTop() {
        return targetTop;
    }

    public int getTargetLeft() {
        return targetLeft;
    }

    public float getFactors() {
        return factors;
    }

}

/*
 * Dims the whole view with half-transparent black except for a frame rectangle, optionally tints
 * the frame with black up to half opacity, and draws blue L-shaped marks at its corners. Callers
 * set the frame with setFrameRect and animate the tint and the corners with setHoleFillAlpha and
 * setCornersAlpha, each of which clamps its value and redraws. An empty frame masks the whole
 * view.
 */
package com.brivatia.scanqr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ScanBoxOverlayView extends View {

    /**
     * Upper bound that setHoleFillAlpha enforces on holeFillAlpha.
     */
    public final float maxHoleFillAlpha = 0.5f; // 半透明程度
    /**
     * holePaint's alpha is kept in step only by setHoleFillAlpha; writing this field directly
     * changes whether the tint is drawn but not its opacity.
     */
    public float holeFillAlpha = 0f; // 0=全透明，1=完全重载
    /**
     * Applied to cornerPaint at draw time, so a direct write takes effect on the next draw.
     */
    public float cornersAlpha = 1f;

    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect frameRect = new Rect();

    public int cornerLength;
    public int strokeWidth;

    public ScanBoxOverlayView(Context context) {
        super(context);
        initPaints();
    }

    public ScanBoxOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ScanBoxOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // 1.根据 dp 计算像素（适配所有屏幕）
        float density = getResources().getDisplayMetrics().density;
        // For example, a density of 3 gives 60-pixel corner lines and a 9-pixel stroke.
        cornerLength = (int) (20 * density); // 20dp
        strokeWidth = (int) (3 * density);   // 3dp

        maskPaint.setColor(Color.BLACK);
        // 0x7F is 127 of 255, about half opacity.
        maskPaint.setAlpha(0x7F); // 外部区域 50% 固定不变

        holePaint.setColor(Color.BLACK);
        holePaint.setAlpha(0);

        cornerPaint.setColor(0xFF3773F5);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(strokeWidth); // ✅ 动态计算
        cornerPaint.setStrokeCap(Paint.Cap.SQUARE);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An empty or inverted frame has no hole, so the whole view is masked and no corners are
        // drawn.
        if (frameRect.width() <= 0 || frameRect.height() <= 0) {
            canvas.drawPaint(maskPaint);
            return;
        }

        // The four mask bands don't overlap: top and bottom span the full width, and left and
        // right span only between the frame's top and bottom, so no area is darkened twice.
        final int w = getWidth(), h = getHeight();

        // 外部固定半透明区域
        // 上
        canvas.drawRect(0, 0, w, frameRect.top, maskPaint);
        // 下
        canvas.drawRect(0, frameRect.bottom, w, h, maskPaint);
        // 左
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        // 右
        canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, maskPaint);

        // 中间渐变式填充
        if (holeFillAlpha > 0) {
            canvas.drawRect(frameRect, holePaint);
        }

        // ✅ 四个角
        if (cornersAlpha > 0) {
            // For example, an alpha of 0.5 gives 127.
            cornerPaint.setAlpha((int) (255 * cornersAlpha));
            drawCorners(canvas);
        }
    }

    /**
     * Each corner gets two lines of cornerLength running inward from the vertex; square caps
     * extend each line by half the stroke, so the pairs meet cleanly.
     */
    public final void drawCorners(Canvas canvas) {
        int left = frameRect.left;
        int top = frameRect.top;
        int right = frameRect.right;
        int bottom = frameRect.bottom;
        int len = cornerLength;

        // 左上
        canvas.drawLine(left, top, left + len, top, cornerPaint);
        canvas.drawLine(left, top, left, top + len, cornerPaint);
        // 右上
        canvas.drawLine(right, top, right - len, top, cornerPaint);
        canvas.drawLine(right, top, right, top + len, cornerPaint);
        // 左下
        canvas.drawLine(left, bottom, left + len, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - len, cornerPaint);
        // 右下
        canvas.drawLine(right, bottom, right - len, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - len, cornerPaint);
    }

    /**
     * Copies the values into the existing instance, so later changes to the caller's rect have no
     * effect; null clears the frame.
     */
    public void setFrameRect(@Nullable Rect rect) {
        if (rect == null) {
            frameRect.setEmpty();
        } else {
            frameRect.set(rect);
        }
        invalidate();
    }

    /**
     * Returns the internal instance, so changes made to it show only after the next invalidate.
     */
    public Rect getFrameRect() {
        return frameRect;
    }

    public void setHoleFillAlpha(float alpha) {
        // Example: 0.8 is clamped to 0.5 and gives a paint alpha of 127, while -1 becomes 0.
        this.holeFillAlpha = Math.max(0f, Math.min(maxHoleFillAlpha, alpha));
        holePaint.setAlpha((int) (255 * holeFillAlpha));
        invalidate();
    }

    public float getHoleFillAlpha() {
        return holeFillAlpha;
    }

    public float getCornersAlpha() {
        return cornersAlpha;
    }

    public void setCornersAlpha(float alpha) {
        // Clamped to [0, 1]; 0 hides the corners entirely.
        this.cornersAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }
}

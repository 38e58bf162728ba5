/*
 * Draws a small round status indicator that is either a loading ring or a solid dot whose colour
 * shows the online state. The constructors call initPaints to set up a track paint, a progress
 * paint and a fill paint. onSizeChanged then builds the ring and dot rectangles from the first
 * measured size. onDraw chooses the shape from the loading flag: a full grey track plus a
 * 90-degree blue arc starting at progressAngle, or a green or grey filled disc. setStatus cancels
 * any running animator, clears loading, stores the online state and requests a redraw.
 */
package dandelion.com.oray.dandelion.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.common2.UiUtils;

import dandelion.com.oray.dandelion.R;

public class HomeDeviceItemStatusView extends View {
    public Paint fillPaint;
    public Paint trackPaint;
    public Paint progressPaint;

    /**
     * Inset in dp, converted to pixels on each use. Because a stroke is centred on the rectangle's
     * edge, the 2dp inset keeps the outer half of the 2dp ring stroke inside the view.
     */
    public final int padding = 2;
    public RectF rectF;
    public RectF fillRectF;
    public ValueAnimator animator;
    /**
     * Start angle in degrees for the 90-degree progress arc; Canvas measures 0 at three o'clock
     * and goes clockwise.
     */
    public float progressAngle = 0;
    public boolean loading = false;
    public boolean online = false;

    public HomeDeviceItemStatusView(Context context) {
        super(context);
        initPaints(context);
    }

    public HomeDeviceItemStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public HomeDeviceItemStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This colour is replaced in onDraw every frame, so only the paint's anti-alias flag
        // matters here.
        fillPaint.setColor(Color.parseColor("#00B42A"));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#E0E8F9"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3773F5"));
        trackPaint.setStrokeWidth(UiUtils.dpToPx(2, context));
        progressPaint.setStrokeWidth(UiUtils.dpToPx(2, context));
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Loading takes precedence, so the online flag has no effect while the ring is shown.
        if(loading){
            canvas.drawArc(rectF,0,360,false,trackPaint);
            canvas.drawArc(rectF,progressAngle,90,false,progressPaint);
        }else {
            // The colour is resolved on every draw, so the value last passed to setStatus picks
            // green or grey.
            fillPaint.setColor(online ? getResources().getColor(R.color.N00B42A)
                    : getResources().getColor(R.color.C9CDD4));
            // With useCenter true and the default fill style, a full 360-degree sweep draws a
            // solid disc.
            canvas.drawArc(fillRectF,0,360,true,fillPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Both rectangles are built only once, so later size changes keep the first bounds.
        // Example: a 24px view at density 2 turns the 2dp padding into 4px, giving a ring
        // rectangle from 4 to 20.
        if (rectF == null) {
            rectF = new RectF();
            rectF.top = UiUtils.dpToPx(padding, getContext());
            rectF.left = UiUtils.dpToPx(padding, getContext());
            rectF.bottom = height - UiUtils.dpToPx(padding, getContext());
            rectF.right = width - UiUtils.dpToPx(padding, getContext());
        }

        if(fillRectF == null){
            fillRectF = new RectF();
            // The rectangle is centred and half the view's size. With width 24 it spans 6 to 18;
            // with width 25, integer division gives 6 to 19.
            fillRectF.top = height / 4;
            fillRectF.left = width / 4;
            fillRectF.bottom = height - height / 4;
            fillRectF.right = width - width / 4;
        }

    }


    public void setStatus(boolean isOnline){
        // Stopping the animator first leaves nothing changing progressAngle once the view has
        // switched to the static dot.
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        loading = false;
        online = isOnline;
        invalidate();
    }
}

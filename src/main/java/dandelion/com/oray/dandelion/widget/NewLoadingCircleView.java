/*
 * Draws a white 270-degree stroke arc that spins while started. start lazily creates a
 * ValueAnimator that runs from 0 to 360 degrees in 900 ms, linearly and forever. Each animation
 * frame goes through updateAngle, which stores the new start angle and redraws. stop cancels the
 * animator and clears running. onDraw reads bounds, so onSizeChanged has to run before the first
 * draw.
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
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.common2.UiUtils;

public class NewLoadingCircleView extends View {
    public Paint paint;
    /**
     * Stroke width in pixels; it is also used to inset bounds so the stroke is not clipped at the
     * edges.
     */
    public float strokeWidth;
    public float angle = 0;
    public RectF bounds;
    public ValueAnimator animator;
    public boolean running = false;

    public NewLoadingCircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public NewLoadingCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public NewLoadingCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Receives each frame's float between 0 and 360 and uses it as the arc's start angle.
     */
    private void updateAngle(ValueAnimator valueAnimator){
        angle = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    public final void initPaint(Context context){
        strokeWidth = UiUtils.dpToPx(2, context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start(){
        // This guard turns repeated start calls into no-ops, so a turn in progress is not
        // restarted.
        if(running){
            return;
        }
        running = true;
        // The animator is created once and reused across stop and start cycles.
        if(animator == null){
            animator = ValueAnimator.ofFloat(0,360);
            animator.setDuration(900);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::updateAngle);
            // RESTART jumps from 360 back to 0, which is the same position on the circle, so the
            // rotation looks continuous.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        animator.start();
    }

    public void stop(){
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        running = false;
        // onDraw does not check running, so after stop the arc stays visible, frozen at its last
        // angle.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A sweep of 270 degrees leaves a 90-degree gap that makes the rotation visible.
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The bounds are fixed at the first size change. Example: a 40px view with a 4px stroke
        // gives a rectangle from 4 to 36.
        if (bounds == null) {
            bounds = new RectF();
            bounds.top = strokeWidth;
            bounds.left = strokeWidth;
            bounds.bottom = height - strokeWidth;
            bounds.right = width - strokeWidth;
        }
    }
}

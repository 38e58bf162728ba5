/*
 * Draws a round connect button and animates it into a spinning progress ring with a label. The
 * face is a light disc, a gradient circle inset by ringInset, a white arc open at the top and a
 * vertical line through the gap. startLoading runs expandAnimator, whose end shows the text and
 * starts textSizeAnimator, whose end starts the endlessly repeating rotateAnimator; each update
 * writes fields that onDraw reads. reset cancels the chain and restores the starting geometry, and
 * setExceed switches to alternate colors and makes startLoading do nothing.
 */
package dandelion.com.oray.dandelion.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

/**
 * @Description: 设备上线动画View
 */
public class ConnectLoadingView extends View {
    public int width = 0;
    public int height = 0;
    public int maxHeight = 0;
    /**
     * Inset, in dp, of the gradient circle from every edge of the view.
     */
    public int ringInset = 12;
    //弧线动画
    public int arcRadius = 20;
    public int lineOffset = 22;
    /**
     * Angles are degrees clockwise from 3 o'clock: -60 with a 300 sweep runs to 240, leaving a 60
     * degree gap centered on 12 o'clock for the line.
     */
    public float arcStart = -60;
    public float arcSweep = 300;
    /**
     * -1 marks these as unset until the first onMeasure gives lineStart a pixel length and places
     * the line.
     */
    public float lineTop = -1;
    public float lineBottom = -1;
    public float lineStart = -1;
    /**
     * Start angle of the progress arc; -90 is 12 o'clock, where rotateAnimator also begins.
     */
    public float rotateAngle = -90;

    /**
     * Sweep of the progress arc, 0 until textSizeAnimator grows it to 60 degrees.
     */
    public float progressSweep = 0;
    public boolean textVisible = false;

    public ValueAnimator textSizeAnimator;
    public ValueAnimator rotateAnimator;
    public ValueAnimator expandAnimator;

    public GradientDrawable gradient;

    public float strokeWidth;
    public Paint arcPaint;
    public Paint progressPaint;
    public Paint circlePaint;
    public TextPaint textPaint;
    public String connectingText;
    public boolean exceed = false;

    public ConnectLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        strokeWidth = dp2px(4, context);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#235fdb"));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#e9edf9"));
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(sp2px(context, 18));
        textPaint.setColor(Color.WHITE);
        int[] colors = {Color.parseColor("#234FDB"), Color.parseColor("#4E87FF")};
        gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        initAnimators();

        connectingText = context.getString(R.string.connect_loading_view_connecting);
    }

    public final void initAnimators() {
        if (rotateAnimator == null) {
            // One full turn from 12 o'clock every 800 ms, repeated without end, so the 60 degree
            // progress arc spins until reset cancels it.
            rotateAnimator = ValueAnimator.ofFloat(-90, 270);
            rotateAnimator.setDuration(800);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addUpdateListener(this::onRotateUpdate);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        if (textSizeAnimator == null) {
            // Its value drives both the progress sweep (0 to 60 degrees) and the label size (0 to
            // 18 sp) over 100 ms; see onTextSizeUpdate.
            textSizeAnimator = ValueAnimator.ofFloat(0, 60);
            textSizeAnimator.setDuration(100);
            textSizeAnimator.addUpdateListener(this::onTextSizeUpdate);
            textSizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateAnimator.start();
                }
            });
        }
        if (expandAnimator == null) {
            // Fraction 0 to 1 over 300 ms that closes the white arc and pulls the line up; see
            // onExpandUpdate.
            expandAnimator = ValueAnimator.ofFloat(0, 1);
            expandAnimator.setDuration(300);
            expandAnimator.setInterpolator(new LinearInterpolator());
            expandAnimator.addUpdateListener(this::onExpandUpdate);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    textVisible = true;
                    textSizeAnimator.start();
                }
            });
        }
    }

    public void reset() {
        try {
            setEnabled(true);
            arcStart = -60;
            arcSweep = 300;
            // Puts the line back at its resting place, from the vertical center up by lineStart,
            // as onMeasure does.
            lineBottom = maxHeight / 2f - lineStart;
            lineTop = lineBottom + lineStart;
            rotateAngle = -90;
            progressSweep = 0;
            textVisible = false;
            // Cancelling an animator also fires its onAnimationEnd, which starts the next animator
            // in the chain, so the checks follow the chain order expand, text size, rotate to
            // catch each one just started.
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
                textSizeAnimator.cancel();
            }
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoading() {
        // In the exceed state nothing starts; otherwise the view stays disabled until reset
        // enables it again.
        if (exceed) return;
        setEnabled(false);
        expandAnimator.start();
    }

    private void onExpandUpdate(ValueAnimator animation) {
        float a = (float) animation.getAnimatedValue();
        // The arc closes symmetrically toward 6 o'clock: at a = 0.5 it starts at 15 with a 150
        // sweep, ending at 165, and at a = 1 it starts at 90 with sweep 0 and vanishes.
        arcStart = -60 + 150 * a;
        arcSweep = 300 - 150 * a * 2;

        // The test reads the previous frame's value. While the line's upper end (lineBottom) is
        // below the top edge the whole line slides up; height 200 px and lineStart 66 px give 34
        // at a = 0 and -16 at a = 0.5. After that the end is pinned at 0 and the line shortens to
        // lineStart * (1 - a), zero at a = 1.
        if (lineBottom > 0) {
            lineBottom = height / 2f * (1 - a) - lineStart;
            lineTop = lineBottom + lineStart;
        } else {
            lineBottom = 0;
            lineTop = lineStart * (1 - a);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!exceed) {
            // Normal state: the disc fills the view minus half the ring stroke. Exceed state: its
            // radius is width/2 - 12 dp + 1 dp, reaching 1 dp beyond the gradient circle's edge.
            canvas.drawCircle(width / 2f, width / 2f, width / 2f - strokeWidth / 2, circlePaint);
        } else {
            canvas.drawCircle(width / 2f, width / 2f, width / 2f - dp2px(ringInset, getContext()) + dp2px(1, getContext()), circlePaint);
        }
        gradient.draw(canvas);

        // The four-float drawArc overload is used above LOLLIPOP and older versions get the same
        // bounds as a RectF; the arc center uses width for both coordinates.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(width / 2f - dp2px(arcRadius, getContext()), width / 2f - dp2px(arcRadius, getContext()), width / 2f + dp2px(arcRadius, getContext())
                    , width / 2f + dp2px(arcRadius, getContext()), arcStart, arcSweep, false, arcPaint);
        } else {
            canvas.drawArc(new RectF(width / 2f - dp2px(arcRadius, getContext()), width / 2f - dp2px(arcRadius, getContext()), width / 2f + dp2px(arcRadius, getContext())
                    , width / 2f + dp2px(arcRadius, getContext())), arcStart, arcSweep, false, arcPaint);
        }

        // On screen lineTop is the lower end and lineBottom the upper end.
        canvas.drawLine(width / 2f, lineTop, width / 2f, lineBottom, arcPaint);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The progress arc follows the outer edge, inset by half the stroke so the 4 dp stroke
            // stays inside the view.
            canvas.drawArc(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2,
                    rotateAngle, progressSweep, false, progressPaint);
        } else {
            canvas.drawArc(new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2), rotateAngle,
                    progressSweep, false, progressPaint);
        }

        if (textVisible) {
            Rect rect = new Rect();
            // The local width and height shadow the fields, so the view size is read through this;
            // a baseline at (view height + text height)/2 centers the text vertically.
            textPaint.getTextBounds(connectingText, 0, connectingText.length() - 1, rect);
            int height = rect.bottom - rect.top;
            int width = rect.right - rect.left;
            canvas.drawText(connectingText, (float) (this.width - width) / 2, (float) (this.height + height) / 2, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first line placement and reset use the largest height measured so far, while
        // onExpandUpdate uses the latest height.
        if (getMeasuredHeight() > maxHeight) {
            maxHeight = getMeasuredHeight();
        }
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // The corner radius (width - inset)/2 is larger than half the bounds' width (width - 2 *
        // inset), so the gradient draws fully rounded, a circle when the view is square.
        gradient.setSize(width - dp2px(ringInset, getContext()), height - dp2px(ringInset, getContext()));
        gradient.setCornerRadius((width - dp2px(ringInset, getContext())) / 2f);
        gradient.setBounds(dp2px(ringInset, getContext()), dp2px(ringInset, getContext()),
                width - dp2px(ringInset, getContext()), height - dp2px(ringInset, getContext()));

        // Runs once: lineStart becomes the line length in pixels, e.g. 22 dp at density 2 is 44
        // px; with height 200 the line spans y = 56 to 100, ending at the vertical center.
        if (lineStart < 0) {
            lineStart = dp2px(lineOffset, getContext());
            lineBottom = maxHeight / 2f - lineStart;
            lineTop = lineBottom + lineStart;
        }
    }

    private void onTextSizeUpdate(ValueAnimator animator) {
        progressSweep = (float) animator.getAnimatedValue();
        // Text grows in step with the sweep: a sweep of 30 gives 30 / 60 * 18 = 9 sp, reaching 18
        // sp at the end.
        float text = progressSweep / 60f * 18;
        textPaint.setTextSize(sp2px(getContext(), text));
        invalidate();
    }

    private void onRotateUpdate(ValueAnimator animator) {
        rotateAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Truncates to int, so 4 dp at density 2.625 (10.5 px) becomes 10 px.
     */
    public static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Swaps the gradient, arc and disc to the alternate color set and hides the label; onDraw also
     * shrinks the disc while exceed is set.
     */
    public void setExceed(boolean exceed) {
        this.exceed = exceed;
        textVisible = false;
        int[] colors = new int[]{Color.parseColor("#234FDB"), Color.parseColor("#4E87FF")};
        int[] mExceedColor = new int[]{Color.parseColor("#9397A0"), Color.parseColor("#AFB3BD")};
        gradient.setColors(exceed ? mExceedColor : colors);
        arcPaint.setColor(exceed ? Color.parseColor("#D7D9DD") : Color.WHITE);
        circlePaint.setColor(Color.parseColor(exceed ? "#8a94a9" : "#e9edf9"));
        invalidate();
    }

    public boolean isExceed() {
        return exceed;
    }
}

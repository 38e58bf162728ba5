/*
 * Draws two white filled circles at the view's center and animates them as expanding, fading
 * rings. startAnimate runs the first animator without end on a 2000 ms cycle, and halfway through
 * each cycle its listener starts the one-shot 1500 ms second animator, so the rings pulse offset
 * from each other. Both listeners work out their circle's radius and alpha from the view width and
 * call invalidate, and onDraw paints the current values. stopAnimate cancels both animators and
 * restores the resting size and alpha.
 */
package dandelion.com.oray.dandelion.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ConnectWave extends View {
    Context context;
    private Paint fristPaint;
    private Paint secondPaint;
    private ValueAnimator fristValueAnimator;
    private ValueAnimator secondValueAnimator;
    /**
     * Resting circle diameter in pixels; both radii start at half of it, 90.
     */
    private int BUTTON_WIDTH = 180;
    private int BUTTON_HEIGHT = 280;
    private int fristRadius = BUTTON_WIDTH / 2;
    private int secondRadius = BUTTON_WIDTH / 2;


    public ConnectWave(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public ConnectWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ConnectWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        fristPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fristPaint.setStyle(Paint.Style.FILL);
        // The colour is opaque white, so before startAnimate both circles show fully opaque at
        // radius 90.
        fristPaint.setColor(Color.parseColor("#ffffff"));

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setColor(Color.parseColor("#ffffff"));


        fristValueAnimator = ValueAnimator.ofInt(100, 0);
        fristValueAnimator.setInterpolator(new LinearInterpolator());
        fristValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Alpha falls linearly from 40 to 0 (out of 255) as value goes from 100 to 0.
                fristPaint.setAlpha((int) (value * 0.4));
                // Integer division truncates the step. For width 580, (580-180)/2/100 is 2, so the
                // radius grows from 90 to 290 at value 0. Below width 380 the step is 0 and the
                // circle never grows.
                fristRadius = BUTTON_WIDTH / 2 + (getWidth() - BUTTON_WIDTH) / 2 / 100 * (100 - value);
                invalidate();

                // value drops below 50 about 1000 ms into each cycle. isStarted stays true until
                // the second run ends, so the second animator starts at most once per cycle.
                if (!secondValueAnimator.isStarted() && value < 50) {
                    secondValueAnimator.start();
                }
            }
        });
        fristValueAnimator.setDuration(2000);
        fristValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        fristValueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        secondValueAnimator = ValueAnimator.ofInt(100, 0);
        secondValueAnimator.setInterpolator(new LinearInterpolator());
        secondValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                secondPaint.setAlpha((int) (value * 0.4));
                secondRadius = BUTTON_WIDTH / 2 + (getWidth() - BUTTON_WIDTH) / 2 / 100 * (100 - value);
                invalidate();
            }
        });
        secondValueAnimator.setDuration(1500);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, fristRadius, fristPaint);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, secondRadius, secondPaint);
    }

    public void startAnimate() {
        fristValueAnimator.start();
        invalidate();
    }

    public boolean isRunningAnimate() {
        return fristValueAnimator.isRunning() || secondValueAnimator.isRunning();
    }

    /**
     * Back at rest, both circles sit at radius 90 with alpha 100, one drawn over the other.
     */
    public void stopAnimate() {
        fristValueAnimator.cancel();
        secondValueAnimator.cancel();
        fristRadius = BUTTON_WIDTH / 2;
        secondRadius = BUTTON_WIDTH / 2;
        fristPaint.setAlpha(100);
        secondPaint.setAlpha(100);
        invalidate();
    }
}

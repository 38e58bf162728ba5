/*
 * A text view that can paint a filled black circle centered over its normal text. showDot turns
 * the circle on and sets its radius, hideDot turns it off, and each triggers a redraw.
 */
package dandelion.com.oray.dandelion.widget.verificationcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PwdTextView extends AppCompatTextView {

    public Paint dotPaint;

    public float radius;

    public boolean dotVisible = false;

    public PwdTextView(Context context) {
        this(context, null);
    }

    public PwdTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void hideDot() {
        dotVisible = false;
        invalidate();
    }

    public void showDot(float radius) {
        dotVisible = true;
        if (radius == 0) {
            // A radius of 0 means a quarter of the current width; a width of 100 gives 25, a
            // circle half the view's width. Before layout, getWidth is 0, so the result is also 0.
            this.radius = (getWidth() >> 2);
        } else {
            this.radius = radius;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The circle is drawn after the text, so it sits on top of it.
        super.onDraw(canvas);
        if (dotVisible) {
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, dotPaint);
        }
    }
}

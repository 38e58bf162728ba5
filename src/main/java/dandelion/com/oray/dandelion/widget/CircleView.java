/*
 * Draws a filled, anti-aliased circle in a single resource color, sized from the view's width
 * only.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dandelion.com.oray.dandelion.R;

/**
 * Description: 小圆点
 */
public class CircleView extends View {
    public Paint paint;

    public CircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.N3773F5));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Integer division happens before the float conversion, so a width of 9 gives radius 4;
        // the circle is centered at (radius, radius), so on a view taller than wide it sits at the
        // top.
        float radius = getWidth() / 2;
        canvas.drawCircle(radius, radius, radius, paint);
    }
}

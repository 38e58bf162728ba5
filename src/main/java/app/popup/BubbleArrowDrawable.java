/*
 * Fills a single-colour rounded rectangle with a triangular arrow rising from its top edge, for
 * use as a bubble background. The constructor fixes the colour, corner radius, arrow size and
 * arrow offset. setGravity chooses whether the arrow sits near the start, the centre or the end.
 * draw rebuilds both shapes from the current bounds on every call. The top arrowHeight pixels of
 * the bounds hold only the arrow, so the rectangle starts below it and the arrow's base meets its
 * top edge.
 */
package app.popup;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;

/**
 * description:气泡带三角的drawable
 */
public class BubbleArrowDrawable extends Drawable {
    /**
     * The paint, path and rect are reused across draw calls; draw resets the path and overwrites
     * the rect each time rather than allocating new ones.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * Holds the rounded rectangle in drawable-local coordinates, with the origin at the bounds'
     * top-left, unlike the Rect returned by getBounds().
     */
    public final RectF bounds = new RectF();

    public final float radius;
    public final float arrowWidth;
    public final float arrowHeight;
    /**
     * The gap between the rounded corner and the near base corner of the arrow.
     */
    public final float margin;

    /**
     * The default END places the arrow near the right edge until setGravity changes it.
     */
    public int gravity = Gravity.END;


    /**
     * @param arrowMargin 三角距离起点或者终点的距离
     */
    public BubbleArrowDrawable(int color, float radius, float arrowWidth, float arrowHeight, float arrowMargin) {
        this.radius = radius;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;

        this.margin = arrowMargin;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Invalidating makes the host redraw with the arrow in its new place.
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing; this also keeps the width-based arrow positions from going
        // negative.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        float width = bounds.width();
        float height = bounds.height();

        //计算三角尖顶点的横坐标，不计算顶点的高度，因为默认都在顶部。
        float arrowCenterX;
        // Both bits of START must be present, so a plain Gravity.LEFT falls through to the last
        // branch. For example, radius 8, margin 10 and arrowWidth 18 put the apex at 8 + 10 + 9 =
        // 27.
        if ((gravity & GravityCompat.START) == GravityCompat.START) {
            arrowCenterX = radius + margin + arrowWidth / 2f;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            arrowCenterX = width / 2f;
        } else {
            // END and any other value mirror the start case. For example, width 300 with the same
            // sizes gives 300 - 8 - 10 - 9 = 273.
            arrowCenterX = width - radius - margin - arrowWidth / 2f;
        }

        // The apex is at y = 0 and the base is at y = arrowHeight, the top of the rectangle, so
        // the triangle and the rectangle join without a gap.
        float arrowTop = arrowHeight;
        this.bounds.set(0, arrowTop, width, height);
        path.reset();
        path.moveTo(arrowCenterX, 0);
        path.lineTo(arrowCenterX - arrowWidth / 2f, arrowTop);
        path.lineTo(arrowCenterX + arrowWidth / 2f, arrowTop);
        path.close();
        canvas.save();
        // Both shapes were built relative to (0, 0), so the canvas is shifted to the bounds
        // origin; save and restore keep that shift from leaking to the caller.
        canvas.translate(bounds.left, bounds.top);
        canvas.drawRoundRect(this.bounds, radius, radius, paint);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners and the area beside the arrow stay transparent, so the drawable cannot
        // report itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws an outline and the decoded text for each HMS scan result, mapping coordinates from the
 * source frame into this view. The item list, the source size and the scale factors are guarded by
 * one lock, so items and sizes can be updated off the UI thread. onDraw recomputes the scale
 * factors from the canvas and source sizes, then each item reads them through its owner while the
 * lock is still held. setSourceSize and clearItems schedule a redraw, but addItem does not.
 */
package com.brivatia.scanqr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

public class ScanResultView extends View {

    public final List<ScanResultItem> items = new ArrayList<>();
    /**
     * Guards items, sourceWidth/sourceHeight and the scale factors; onDraw holds it for the whole
     * drawing pass.
     */
    public final Object lock = new Object();

    /**
     * Default to 1, so before a source size is set, coordinates are drawn unscaled.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float sourceWidth;
    public float sourceHeight;

    public ScanResultView(Context context) {
        super(context);
    }

    public ScanResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not invalidate; a new item appears only on the next redraw, for example after
     * setSourceSize or clearItems.
     */
    public void addItem(ScanResultItem item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    public void clearItems() {
        synchronized (lock) {
            items.clear();
        }
        postInvalidate();
    }

    public void setSourceSize(int width, int height) {
        synchronized (lock) {
            sourceWidth = width;
            sourceHeight = height;
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero source size keeps the previous scale and avoids dividing by zero.
            if (sourceWidth != 0 && sourceHeight != 0) {
                scaleX = (float) canvas.getWidth() / sourceWidth;
                scaleY = canvas.getHeight() / sourceHeight;
            }

            for (ScanResultItem item : items) {
                item.draw(canvas);
            }
        }
    }

    /**
     * 表示一个扫描结果（包含边框 + 文本）
     */
    public static class ScanResultItem {

        public final HmsScan scan;
        public final Paint borderPaint;
        public final Paint textPaint;
        /**
         * Supplies the scale factors computed in onDraw, so an item draws correctly only inside
         * its owner's onDraw.
         */
        public ScanResultView owner;

        public ScanResultItem(ScanResultView owner, HmsScan scan) {
            this(owner, scan, Color.WHITE);
        }

        public ScanResultItem(ScanResultView owner, HmsScan scan, int borderColor) {
            this.owner = owner;
            this.scan = scan;

            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4f);

            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(35f);
        }

        public float scaleXCoord(float v) {
            return v * owner.scaleX;
        }

        public float scaleYCoord(float v) {
            return v * owner.scaleY;
        }

        public void draw(Canvas canvas) {
            // Items with no scan are skipped.
            if (scan == null) {
                return;
            }

            // 原始边框坐标（左上为原点）
            RectF raw = new RectF(scan.getBorderRect());

            // 显示坐标：[左(右)、上(右)、右(左)、下(左)]
            RectF display = new RectF();
            // Raw y values (top and bottom) are scaled by scaleX and mirrored from the right edge
            // to become display x values; raw x values (left and right) are scaled by scaleY to
            // become display y values. Example: with a width of 1080 and a scale of 1, a raw top
            // of 100 and bottom of 300 map to a left of 980 and a right of 780.
            display.left = canvas.getWidth() - scaleXCoord(raw.top);
            display.top = scaleYCoord(raw.left);
            display.right = canvas.getWidth() - scaleXCoord(raw.bottom);
            display.bottom = scaleYCoord(raw.right);

            // 画框
            canvas.drawRect(display, borderPaint);

            // 画文字（右下角）
            canvas.drawText(
                    scan.getOriginalValue(),
                    display.right, display.bottom, textPaint
            );
        }
    }
}

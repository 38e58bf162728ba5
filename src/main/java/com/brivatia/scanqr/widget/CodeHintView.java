/*
 * Draws a blue dot at the centre of each ZXing result's points, scaled from source-frame
 * coordinates to this view's size. addResults appends results, records the source size and
 * triggers a redraw. onDraw builds two corners of each result's bounding box with buildHintPoint,
 * takes their midpoint and scales it. The offsets that buildHintPoint adds depend on setViewSize
 * having been called, and results accumulate because nothing removes them.
 */
package com.brivatia.scanqr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class CodeHintView extends View {

    public List<Result> results = new ArrayList<>();
    public Paint paint;
    public int viewHeight;
    public int viewWidth;

    public Size sourceSize;

    public CodeHintView(Context context) {
        super(context);
        initPaint();
    }

    public CodeHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CodeHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    public static class HintPoint {
        public float x;
        public float y;

        public HintPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public static float getX2(HintPoint point) {
            return point.x;
        }

        public static float getY2(HintPoint point) {
            return point.y;
        }

    }

    /**
     * Appends without clearing, so earlier results are drawn again; sourceSize is replaced by the
     * latest size, and invalidate must be called on the UI thread.
     */
    public void addResults(Result[] results, Size size) {
        for (Result result : results) {
            this.results.add(result);
        }
        this.sourceSize = size;
        invalidate();
    }

    /**
     * Type 0 returns the maximum x and y of the points, starting from 0; any other type returns
     * the minimum, starting from the first point. Both corners then get the same offset of 12.5%
     * of viewWidth and 25% of viewHeight. Example: points (100,200) and (300,400) in an 800x1600
     * view give (400,800) and (200,600), whose midpoint is (300,700).
     */
    public final HintPoint buildHintPoint(Result qrCode, int type) {
        ResultPoint[] point = qrCode.getResultPoints();
        float hintX = 0f;
        float hintY = 0f;
        if (type != 0) {
            hintX = point[0].getX();
        }
        if (type != 0) {
            hintY = point[0].getY();
        }
        for (ResultPoint p : point) {
            float x = p.getX();
            float y = p.getY();
            if (type == 0) {
                hintX = Math.max(x, hintX);
            } else {
                hintX = Math.min(x, hintX);
            }
            if (type == 0) {
                hintY = Math.max(y, hintY);
            } else {
                hintY = Math.min(y, hintY);
            }
        }

        // 加回预览框相对视图的偏移
        int extraWidth = (int) (viewWidth * 0.125f);
        // Both offsets are zero until setViewSize supplies the view dimensions.
        int extraHeight = (int) (viewHeight * 0.25f);

        hintX += extraWidth;
        hintY += extraHeight;

        return new HintPoint(hintX, hintY);
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
    }

    /**
     * The parameter order is height first, then width.
     */
    public void setViewSize(int viewHeight, int viewWidth) {
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until addResults has supplied a source size.
        if (sourceSize == null) {
            return;
        }
        int previewWidth = getMeasuredWidth();  //  预览的实际宽度
        int previewHeight = getMeasuredHeight(); // 预览的实际高度
        // Pairs the view width with the source height, and the view height with the source width,
        // treating the source frame as turned a quarter turn. Example: a 1080-pixel-wide view and
        // a source 1080 high give a scale of 1.
        float scaleX = previewWidth * 1.0f / sourceSize.getHeight();
        float scaley = previewHeight * 1.0f / sourceSize.getWidth();
        Log.e("CodeHintView", " scale x = " + scaleX + " and scaley = " + scaley);
        Log.e("CodeHintView", "points size = " + results.size());
        for (Result qrCode : results) {
            ResultPoint[] points = qrCode.getResultPoints();
            HintPoint hintPoint1 = buildHintPoint(qrCode, 0);
            HintPoint hintPoint2 = buildHintPoint(qrCode, 1);
            float x = HintPoint.getX2(hintPoint1);
            float y = HintPoint.getY2(hintPoint1);
            float x2 = HintPoint.getX2(hintPoint2);
            float y2 = HintPoint.getY2(hintPoint2);
            // Midpoint of the max and min corners, that is, the centre of the offset bounding box.
            float finalX = x2 + (x - x2) / 2;
            float finalY = y2 + (y - y2) / 2;
            if (points.length == 2) {   //   两个点时纵向下移 10
                canvas.drawCircle(finalX * scaleX, finalY * scaley + 10, 20f, paint);  //  画出中点
            } else {
                canvas.drawCircle(finalX * scaleX, finalY * scaley, 20f, paint);  //  画出中点
            }
        }
    }
}

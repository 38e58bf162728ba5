/*
 * Scanner viewfinder with styling read from the ZxingViewFinderView attributes. Each onDraw
 * refreshes sizes from the library and returns early until both the framing rect and the preview
 * rect exist. It then darkens everything outside the frame. Next it draws either the scanned
 * result bitmap, or the frame decoration with candidate points. The decoration is the scan_frame
 * bitmap, or a plain border with corner brackets when that bitmap is null. While no result bitmap
 * is set, it asks for the frame area to be redrawn every 80 ms. The candidate points are drawn
 * bright in the frame that receives them and faded in the next.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import dandelion.com.oray.dandelion.R;

import java.util.ArrayList;
import java.util.List;

public class ZxingViewFinderView extends ViewfinderView {
    public int frameColor;
    public float frameWidth;
    public int cornerColor;
    public float cornerWidth;
    public float cornerLength;
    public Bitmap frameBitmap;

    public ZxingViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ZxingViewFinderView);
        // Attributes are read by their position in the styleable array. The fallbacks are used
        // when the layout leaves an attribute unset; float fallbacks are pixel values.
        frameColor = attributes.getColor(2, resources.getColor(R.color.colorAccent));
        frameWidth = attributes.getDimension(6, 0.5f);
        cornerColor = attributes.getColor(3, resources.getColor(R.color.scan_bound_color));
        cornerWidth = attributes.getDimension(5, 1.5f);
        cornerLength = attributes.getDimension(4, 24.0f);
        attributes.getResourceId(7, 0);
        attributes.getString(8);
        attributes.getDimension(12, 14.0f);
        attributes.getColor(9, resources.getColor(R.color.colorAccent));
        attributes.getDimension(11, 40.0f);
        attributes.getBoolean(10, true);
        // decodeResource returns null when the image cannot be decoded; onDraw then draws the
        // plain border and corners.
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_frame);
        // A TypedArray must be recycled once its values have been read.
        attributes.recycle();

    }



    public final void drawMaskedLine(Canvas canvas, Rect frame, int width, int height) {
        // The mask uses resultColor while a result bitmap is shown and maskColor otherwise.
        int mMaskColor = resultBitmap != null ? resultColor : maskColor;
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The four rectangles cover the areas above, left of, right of and below the frame. The +1
        // offsets keep the frame's bottom row and right column uncovered.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    public final void drawFrame(Canvas canvas, Rect frame) {
        // The border is drawn inside the frame, frameWidth thick on each side; a width of zero or
        // less draws nothing.
        if (!(frameWidth <= 0)) {
            paint.setColor(frameColor);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.top + frameWidth, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + frameWidth, frame.bottom, paint);
            canvas.drawRect(frame.right - frameWidth, frame.top, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - frameWidth, frame.right, frame.bottom, paint);
        }
    }

    public final void drawFrameBitmap(Canvas canvas, Rect frame) {
        // Alpha 0xA0 is 160 of 255, so the frame bitmap is drawn about 63% opaque, scaled to fill
        // the frame.
        paint.setAlpha(0xA0);
        canvas.drawBitmap(frameBitmap, null, frame, paint);
    }

    public final void drawCorner(Canvas canvas, Rect frame) {
        if (!(cornerWidth <= 0) && !(cornerLength <= 0)) {
            paint.setColor(cornerColor);
            // Each corner is two bars that start cornerWidth outside the frame and run
            // cornerLength along its edges. Example: left 100, top 200, width 1.5, length 24 gives
            // a top-left horizontal bar from x 98.5 to 124 and y 198.5 to 200.
            canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth, frame.left + cornerLength, frame.top, paint);
            canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth, frame.left, frame.top + cornerLength, paint);

            canvas.drawRect(frame.left - cornerWidth, frame.bottom + cornerWidth - cornerLength, frame.left, frame.bottom + cornerWidth, paint);
            canvas.drawRect(frame.left - cornerWidth, frame.bottom, frame.left - cornerWidth + cornerLength, frame.bottom + cornerWidth, paint);

            canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.top - cornerWidth, frame.right + cornerWidth, frame.top, paint);
            canvas.drawRect(frame.right, frame.top - cornerWidth, frame.right + cornerWidth, frame.top - cornerWidth + cornerLength, paint);

            canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.bottom, frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
            canvas.drawRect(frame.right, frame.bottom + cornerWidth - cornerLength, frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
        }
    }

    public final void drawResultPoints(Canvas canvas, Rect frame, Rect previewFrame) {
        // Maps preview coordinates into the frame. Example: paint 600 px frame over paint 1200 px preview
        // gives paint scale of 0.5, so paint point at x 400 lands 200 px right of frame.left.
        float xScale = (float) frame.width() / previewFrame.width();
        float yScale = (float) frame.height() / previewFrame.height();
        // Both lists are captured before being swapped, so this frame draws the new points bright
        // and the previous frame's points faded.
        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;
        // With no new points, the faded set is cleared for the next frame, though the points
        // captured in currentLast are still drawn faded this time.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // A fresh list takes new points from the decoder, and the points just drawn become
            // next frame's faded set.
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(0xA0);
            paint.setColor(resultPointColor);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * xScale), frameTop + (int) (point.getY() * yScale), 6.0f, paint);
            }
        }
        if (currentLast != null) {
            paint.setAlpha(0x50);
            paint.setColor(resultPointColor);
            for (ResultPoint point : currentLast) {
                // Older points are drawn at half the radius and alpha 0x50, about 31% opaque.
                canvas.drawCircle(frameLeft + (int) (point.getX() * xScale), frameTop + (int) (point.getY() * yScale), 3.0f, paint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes are refreshed before framingRect is read, so the frame follows the current preview
        // layout.
        refreshSizes();
        Rect frame = framingRect;
        Rect previewFrame = cameraPreview == null ? null : cameraPreview.getPreviewFramingRect();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawMaskedLine(canvas, frame, width, height);

        int mLaserAlpha = 0xA0;
        // When resultBitmap is set it is drawn over the frame, and the periodic redraw below stops.
        if (resultBitmap != null) {
            paint.setAlpha(mLaserAlpha);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            if (frameBitmap != null) {
                drawFrameBitmap(canvas, frame);
            } else {
                drawFrame(canvas, frame);
                drawCorner(canvas, frame);
            }
            drawResultPoints(canvas, frame, previewFrame);
            // Only the frame plus a 6 px margin is invalidated, which matches the 6 px radius of
            // the bright points; redraws stop once a result bitmap is set.
            postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
        }
    }

}

/*
 * Applies a Glide bitmap transformation that rounds any chosen subset of the four corners.
 * transform draws a black rounded-rectangle mask into a pooled ARGB_8888 bitmap the size of the
 * source, then paints squares over the corners that must stay sharp. It then draws the source with
 * SRC_IN so only pixels inside the mask survive. The radius and the four flags feed equals,
 * hashCode and the disk cache key, so instances built with different settings never share cached
 * results.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Fixed byte prefix hashed first in updateDiskCacheKey, ahead of the radius and flags.
     */
    public static final byte[] ID = "dandelion.com.oray.dandelion.widget.RoundedCornersTransformation".getBytes(Key.CHARSET);
    /**
     * Radius in source-bitmap pixels, used both for the corner arcs and for the size of the
     * squares that re-sharpen corners.
     */
    public final int radius;
    public final boolean roundTopLeft;
    public final boolean roundTopRight;
    public final boolean roundBottomLeft;
    public final boolean roundBottomRight;

    /**
     * @param radius           圆角半径
     */
    public RoundedCornersTransformation(int radius, boolean isRoundTopLeft, boolean isRoundTopRight, boolean isRoundBottomLeft, boolean isRoundBottomRight) {
        this.radius = radius;
        this.roundTopLeft = isRoundTopLeft;
        this.roundTopRight = isRoundTopRight;
        this.roundBottomLeft = isRoundBottomLeft;
        this.roundBottomRight = isRoundBottomRight;
    }

    /**
     * The result always has the source's width and height; outWidth and outHeight are not read.
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool,
                    @NonNull Bitmap toTransform,
                    int outWidth,
                    int outHeight) {

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha must be kept so the area outside the mask stays transparent after SRC_IN.
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        RectF rectF = new RectF(0, 0, width, height);
        // For a 200x100 source with radius 20, each corner of the mask gets an arc of radius 20.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Square off the corners that should stay sharp
        if (!roundTopLeft) {
            // A radius-by-radius square covers the arc area, so this corner of the mask becomes a
            // right angle.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!roundTopRight) {
            // With width 200 and radius 20 this fills x 180..200, y 0..20.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(width - radius, height - radius, width, height,
                    paint);
        }
        // SRC_IN keeps source pixels only where the mask is already drawn, so the mask must be
        // painted before the source.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The fixed ID, the radius and the corner flags feed the cache key.
        messageDigest.update(ID);
        // The radius enters as 4 big-endian bytes, ByteBuffer's default order.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        // One byte per flag in a fixed order; reordering them changes every key and misses
        // existing cache entries.
        messageDigest.update(new byte[]{
                (byte) (roundTopLeft ? 1 : 0),
                (byte) (roundTopRight ? 1 : 0),
                (byte) (roundBottomLeft ? 1 : 0),
                (byte) (roundBottomRight ? 1 : 0)});
    }

    /**
     * Must agree with hashCode and the cache key: equal only when radius and all four flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return radius == other.radius
                && roundTopLeft == other.roundTopLeft
                && roundTopRight == other.roundTopRight
                && roundBottomLeft == other.roundBottomLeft
                && roundBottomRight == other.roundBottomRight;
    }

    @Override
    public int hashCode() {
        // The class name seeds the hash, and each field is folded in with the usual multiply-by-31
        // step.
        int result = RoundedCornersTransformation.class.getName().hashCode();
        result = 31 * result + radius;
        result = 31 * result + (roundTopLeft ? 1 : 0);
        result = 31 * result + (roundTopRight ? 1 : 0);
        result = 31 * result + (roundBottomLeft ? 1 : 0);
        result = 31 * result + (roundBottomRight ? 1 : 0);
        return result;
    }


}

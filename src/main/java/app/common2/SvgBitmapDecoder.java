/*
 * A Glide decoder that turns SVG bytes held in a ByteBuffer into a Bitmap. handles sniffs up to
 * the first 1024 bytes through a read-only view, and decode copies the whole buffer, renders it
 * through SvgUtils and wraps the result with the bitmap pool.
 */
package app.common2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.ByteBuffer;

public class SvgBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    public final BitmapPool bitmapPool;

    public SvgBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // The read-only view has its own position, so reading the header leaves the source's
        // position unchanged for decode.
        ByteBuffer readOnlyBuffer = source.asReadOnlyBuffer();
        int headerLength = Math.min(readOnlyBuffer.remaining(), 1024);
        if (headerLength <= 0) return false;

        byte[] header = new byte[headerLength];
        readOnlyBuffer.get(header, 0, headerLength);
        return SvgUtils.isSvgBytes(header);
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
        // Non-positive target sizes return null without reading the buffer.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Rewinding to position 0 makes the copy start at the beginning even if the buffer was
        // read before. remaining then covers everything up to the limit.
        source.rewind();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);

        Bitmap bitmap = SvgUtils.renderSvgBytes(bytes, width, height);
        return bitmap == null ? null : BitmapResource.obtain(bitmap, bitmapPool);
    }
}

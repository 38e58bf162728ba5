package app.common2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d2.e_2;

import java.nio.ByteBuffer;

import t1.h_2;
import t1.j_2;

import w1.v_2;

import x1.d_2;

public class SvgBitmapDecoder implements j_2<ByteBuffer, Bitmap> {

    public final d_2 bitmapPool;

    public SvgBitmapDecoder(d_2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean b(@NonNull ByteBuffer source, @NonNull h_2 options) {
        // The read-only view has its own position, so peeking does not move the source.
        ByteBuffer readOnlyBuffer = source.asReadOnlyBuffer();
        int headerLength = Math.min(readOnlyBuffer.remaining(), 1024);
        if (headerLength <= 0) return false;

        byte[] header = new byte[headerLength];
        readOnlyBuffer.get(header, 0, headerLength);
        return SvgUtils.isSvgBytes(header);
    }

    @Nullable
    @Override
    public v_2<Bitmap> a(@NonNull ByteBuffer source, int width, int height, @NonNull h_2 options) {
        // Non-positive target sizes decline to decode.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Decodes the whole buffer from its start, whatever its current position.
        source.rewind();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);

        Bitmap bitmap = SvgUtils.renderSvgBytes(bytes, width, height);
        return bitmap == null ? null : e_2.c(bitmap, bitmapPool);
    }
}

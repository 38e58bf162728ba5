// Stand-in for ML Kit (com.google.mlkit.vision.common.InputImage, not served): a frame for a
// detector, kept as its upright grey-scale (luminance) pixels.
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;

    private InputImage(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    /** A YUV camera frame (its Y plane), turned upright by rotationDegrees (0, 90, 180 or 270). */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        buffer.rewind();
        int width = image.getWidth();
        int height = image.getHeight();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * rowStride + x * pixelStride;
                pixels[y * width + x] = index < buffer.limit() ? buffer.get(index) : 0;
            }
        }
        return rotate(pixels, width, height, rotationDegrees);
    }

    private static InputImage rotate(byte[] pixels, int width, int height, int degrees) {
        int turns = ((degrees % 360) + 360) % 360 / 90;
        if (turns == 0) {
            return new InputImage(pixels, width, height);
        }
        int outWidth = turns == 2 ? width : height;
        int outHeight = turns == 2 ? height : width;
        byte[] out = new byte[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx;
                int ny;
                if (turns == 1) {
                    nx = height - 1 - y;
                    ny = x;
                } else if (turns == 2) {
                    nx = width - 1 - x;
                    ny = height - 1 - y;
                } else {
                    nx = y;
                    ny = width - 1 - x;
                }
                out[ny * outWidth + nx] = pixels[y * width + x];
            }
        }
        return new InputImage(out, outWidth, outHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The upright grey-scale pixels, row by row. */
    public byte[] getLuminance() {
        // ML Kit's InputImage has no such getter; RemoteView reads it to feed ZXing.
        return luminance;
    }
}

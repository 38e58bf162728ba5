/*
 * Scores preview sizes by how close they are to the desired size in each dimension and in aspect
 * ratio. It frames the preview as the whole viewfinder from its origin, with no centering or
 * offset.
 */
package app.camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class FitPreviewStrategy extends PreviewSizeStrategy {
    // Maps a ratio below 1 to its inverse so that deviations in both directions score alike.
    public static float absRatio(float f) {
        return f < 1.0f ? 1.0f / f : f;
    }

    @Override
    public float getScore(Size size, Size desiredSize) {
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }
        // An exact match scores 1 overall. A 1920x1080 size against 1080x1920 gets about 0.316
        // here, and about 0.01 overall after dividing by 3.16 cubed.
        float scale = 1.0f / absRatio((((float) size.width) * 1.0f) / ((float) desiredSize.width)) / absRatio((((float) size.height) * 1.0f) / ((float) desiredSize.height));
        float aspect = absRatio((((float) size.width) * 1.0f) / ((float) size.height) / ((((float) desiredSize.width) * 1.0f) / ((float) desiredSize.height)));
        return scale * (1.0f / aspect / aspect / aspect);
    }

    @Override
    public Rect getFramingRect(Size size, Size viewfinderSize) {
        return new Rect(0, 0, viewfinderSize.width, viewfinderSize.height);
    }
}

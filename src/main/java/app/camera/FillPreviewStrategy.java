/*
 * Scores preview sizes and places the preview for a mode where the camera frame is scaled with
 * scaleCrop over the viewfinder and centered on it, so the frame may extend past the viewfinder's
 * edges.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

public class FillPreviewStrategy extends PreviewSizeStrategy {
    public static final String TAG = "i";

    @Override
    public float getScore(Size size, Size desiredSize) {
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }
        Size scaled = size.scaleCrop(desiredSize);
        float scaleRatio = (((float) scaled.width) * 1.0f) / ((float) size.width);
        // Upscaling is penalized as in CenterCropPreviewStrategy, by the inverse ratio raised to
        // the power 1.1.
        if (scaleRatio > 1.0f) {
            scaleRatio = (float) Math.pow(1.0f / scaleRatio, 1.1);
        }
        // Coverage is the wanted area divided by the scaled area. The score is multiplied by coverage
        // cubed, so a coverage of 0.5 divides it by 8.
        float coverage = ((desiredSize.width * 1.0f) / scaled.width) * ((desiredSize.height * 1.0f) / scaled.height);
        return scaleRatio * (coverage * coverage * coverage);
    }

    @Override
    public Rect getFramingRect(Size size, Size viewfinderSize) {
        Size scaled = size.scaleCrop(viewfinderSize);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaled + "; Want: " + viewfinderSize);
        // For a 1080x1920 viewfinder and a 1440x1920 scaled preview, dx is 180 and the rect is
        // (-180, 0, 1260, 1920), overhanging both sides equally.
        int dx = (scaled.width - viewfinderSize.width) / 2;
        int dy = (scaled.height - viewfinderSize.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}

/*
 * Scores preview sizes and places the preview for a mode where the camera frame is scaled with
 * scaleFit to the viewfinder and centered on it.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

public class CenterCropPreviewStrategy extends PreviewSizeStrategy {
    public static final String TAG = "g";

    @Override
    public float getScore(Size size, Size desiredSize) {
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }
        Size scaledPreview = size.scaleFit(desiredSize);
        float scaleX = (((float) scaledPreview.width) * 1.0f) / ((float) size.width);
        // A scale above 1 means upscaling, and it is turned into a penalty below 1: a scale of 2
        // becomes 0.5 to the power 1.1, about 0.47.
        if (scaleX > 1.0f) {
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }
        float scale = (((float) scaledPreview.width) * 1.0f) / ((float) desiredSize.width)
                + (((float) scaledPreview.height) * 1.0f) / ((float) desiredSize.height);
        // The score is multiplied by the square of the summed width and height ratios, so a sum of 2
        // weighs 4.
        return scaleX * (scale * scale);
    }

    @Override
    public Rect getFramingRect(Size size, Size viewfinderSize) {
        Size scaledPreview = size.scaleFit(viewfinderSize);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaledPreview + "; Want: " + viewfinderSize);
        // Centers the scaled preview: for a 1080x1920 viewfinder and a 1080x1440 scaled preview,
        // dx is 0, dy is -240 and the rect is (0, 240, 1080, 1680).
        int dx = (scaledPreview.width - viewfinderSize.width) / 2;
        int dy = (scaledPreview.height - viewfinderSize.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}

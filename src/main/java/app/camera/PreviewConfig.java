/*
 * Holds the display rotation, the viewfinder size and the strategy (Fill by default) used to pick
 * a camera preview size and its framing rectangle. getBestPreviewSize compares sizes against the
 * viewfinder, rotated when the caller passes isRotated. getFramingRect always uses the unrotated
 * viewfinder.
 */
package app.camera;

import android.graphics.Rect;

import java.util.List;

import com.journeyapps.barcodescanner.Size;

public class PreviewConfig {
    public PreviewSizeStrategy previewStrategy;
    public Size viewfinderSize;
    public int rotation;
    public boolean center;

    public PreviewConfig(int rotation, Size viewfinderSize) {
        this.previewStrategy = new FillPreviewStrategy();
        this.center = false;
        this.rotation = rotation;
        this.viewfinderSize = viewfinderSize;
    }

    public Size getBestPreviewSize(List<Size> list, boolean isRotated) {
        return this.previewStrategy.getBestPreview(list, getDesiredPreviewSize(isRotated));
    }

    public Size getDesiredPreviewSize(boolean isRotated) {
        // With no viewfinder size the desired size is null, and sortByPreference then leaves the
        // list in its given order.
        if (this.viewfinderSize == null) {
            return null;
        }
        if (isRotated) {
            return this.viewfinderSize.rotate();
        }
        return this.viewfinderSize;
    }

    public int getRotation() {
        return this.rotation;
    }

    public Rect getFramingRect(Size size) {
        return this.previewStrategy.getFramingRect(size, this.viewfinderSize);
    }

    public void setPreviewStrategy(PreviewSizeStrategy previewSizeStrategy) {
        this.previewStrategy = previewSizeStrategy;
    }
}

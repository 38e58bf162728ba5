// Stand-in for CameraX (androidx.camera.core.ImageProxy): one camera frame, closed by its user when
// done so that the next frame can come.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}

// Stand-in for CameraX (androidx.camera.core.ZoomState): a camera's zoom now and at most.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();
}

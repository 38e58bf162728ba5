// Stand-in for CameraX (androidx.camera.core.Camera): a camera with use cases bound to it.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}

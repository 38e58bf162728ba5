// Stand-in for CameraX (androidx.camera.core.ImageInfo): facts about a frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}

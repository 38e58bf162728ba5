// Stand-in for CameraX (androidx.camera.core.UseCase, not served): something bound to a camera
// (preview, analysis).
package androidx.camera.core;

public abstract class UseCase {
}

// Stand-in for CameraX (androidx.camera.core.Preview): the preview use case; it shows the frames
// on the surface provider given (a PreviewView).
package androidx.camera.core;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    /** Where the preview frames are drawn. */
    public interface SurfaceProvider {
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        // Only stores the provider; CameraX starts sending frames to it once the preview is bound.
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}

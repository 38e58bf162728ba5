// Stand-in for CameraX (androidx.camera.core.ImageAnalysis): hands the camera's frames, one at a
// time, to an analyzer on its executor. With KEEP_ONLY_LATEST a frame that comes while the analyzer
// still holds the previous one is dropped (closed).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    /** Looks at each frame; it must close the frame when done. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size targetResolution;
    private final int backpressureStrategy;
    private Executor executor;
    private Analyzer analyzer;
    private ImageProxy inFlight;

    private ImageAnalysis(Size targetResolution, int backpressureStrategy) {
        this.targetResolution = targetResolution;
        this.backpressureStrategy = backpressureStrategy;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /** Hands a frame from the camera to the analyzer (the camera's way in). */
    public void deliver(ImageProxy frame) {
        final Executor target;
        final Analyzer current;
        synchronized (this) {
            // Under KEEP_ONLY_LATEST, a frame that comes while one is still open is closed at
            // once, whereas CameraX keeps the newest such frame and hands it over when the
            // previous one is closed. Under BLOCK_PRODUCER, the new frame is handed over at once,
            // whereas CameraX holds the producer back.
            if (analyzer == null || executor == null
                    || (inFlight != null && backpressureStrategy == STRATEGY_KEEP_ONLY_LATEST)) {
                frame.close();
                return;
            }
            target = executor;
            current = analyzer;
        }
        final ImageProxy tracked = new ImageProxy() {
            @Override
            public android.media.Image getImage() {
                return frame.getImage();
            }

            @Override
            public ImageInfo getImageInfo() {
                return frame.getImageInfo();
            }

            @Override
            public void close() {
                synchronized (ImageAnalysis.this) {
                    if (inFlight == this) {
                        inFlight = null;
                    }
                }
                frame.close();
            }
        };
        synchronized (this) {
            inFlight = tracked;
        }
        target.execute(() -> current.analyze(tracked));
    }

    public static class Builder {
        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution, backpressureStrategy);
        }
    }
}

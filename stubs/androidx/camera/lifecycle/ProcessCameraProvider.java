// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider): binds use cases to a
// camera for as long as a lifecycle lives. There is no camera device here: the camera has a digital
// zoom (1x to 8x) and gives frames only when a test hands them in with deliverFrame.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessCameraProvider {
    /**
     * A fixed maximum; CameraX reads the maximum zoom ratio from the camera device.
     */
    private static final float MAX_ZOOM_RATIO = 8f;
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        synchronized (bound) {
            bound.addAll(Arrays.asList(useCases));
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(useCases);
            }
        });
        // Each bind ignores the selector and returns a new camera whose zoom starts at 1x,
        // whatever the lifecycle state; CameraX returns the camera the selector picks and runs it
        // only while the lifecycle is started.
        return new ZoomCamera();
    }

    public void unbind(UseCase... useCases) {
        synchronized (bound) {
            bound.removeAll(Arrays.asList(useCases));
        }
    }

    public void unbindAll() {
        synchronized (bound) {
            bound.clear();
        }
    }

    /** For tests only: hands a camera frame to the bound analyses (there is no camera device here). */
    public void deliverFrame(ImageProxy frame) {
        List<ImageAnalysis> analyses = new ArrayList<>();
        synchronized (bound) {
            for (UseCase useCase : bound) {
                if (useCase instanceof ImageAnalysis) {
                    analyses.add((ImageAnalysis) useCase);
                }
            }
        }
        if (analyses.isEmpty()) {
            frame.close();
        } else {
            analyses.get(0).deliver(frame);
        }
    }

    private static class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM_RATIO;
        }
    }

    private static class ZoomCamera implements Camera, CameraInfo, CameraControl {
        private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>();

        ZoomCamera() {
            setZoom(1f);
        }

        private void setZoom(float ratio) {
            Zoom zoom = new Zoom(ratio);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                zoomState.setValue(zoom);
            } else {
                zoomState.postValue(zoom);
            }
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            if (ratio < 1f || ratio > MAX_ZOOM_RATIO) {
                return Futures.immediateFailedFuture(new IllegalArgumentException("zoom ratio out of range: " + ratio));
            }
            setZoom(ratio);
            // Completes at once; CameraX completes the future only after the camera has applied
            // the ratio.
            return Futures.immediateFuture(null);
        }
    }
}

/*
 * Sets up back-camera preview and barcode analysis with CameraX, tied to the lifecycle of the
 * given context, and forwards analyser results to a ResultListener. The constructor casts the
 * context to a LifecycleOwner, builds the analyser and attaches pinch and double-tap gestures to
 * the preview. startCamera then binds both use cases once the provider future completes, and
 * stopCamera or release unbinds them. The camera field is set only by a successful bind, and every
 * zoom method does nothing until it is non-null; the zoomed flag records whether the next double
 * tap should reset the zoom.
 */
package com.brivatia.scanqr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.concurrent.Executors;

import callback.ResultListener;

public class CameraController {

    /**
     * Caps the analysis resolution's shorter side; for example, a 1440-pixel-wide portrait screen
     * is limited to 1080.
     */
    private static final int MAX_SCALE_FACTOR = 1080;

    public Context context;
    public PreviewView previewView;
    public LifecycleOwner lifecycleOwner;

    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    public Camera camera;
    /**
     * Set by a double-tap zoom-in or any pinch, so the next double tap returns to 1x.
     */
    public boolean zoomed;

    public BarcodeAnalyser barcodeAnalyser;

    public ResultListener resultListener;

    /**
     * The scale factor of each event is relative to the previous event, so multiplying it into the
     * current ratio gives a smooth pinch.
     */
    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            applyPinchZoom(scaleFactor);
            return true;
        }
    };

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            toggleZoom();
            return true;
        }
    };

    /**
     * Reorders the arguments into the listener's form and drops results when no listener is set.
     */
    public BarcodeAnalyser.ResultCallback analyzerCallback = new BarcodeAnalyser.ResultCallback() {
        @Override
        public void onBarcodesScanned(Bitmap bitmap, List<Barcode> result) {
            if (resultListener != null) {
                resultListener.onScanResult(result, bitmap);
            }
        }
    };

    /**
     * The context must implement LifecycleOwner or init throws ClassCastException, and previewView
     * must be non-null because setupGestures attaches a listener to it.
     */
    public CameraController(Context context, PreviewView previewView,
                            ResultListener result) {
        this.context = context;
        this.previewView = previewView;
        resultListener = result;
        init();
    }

    /**
     * stopCamera does not read the cleared references, so clearing them first is harmless; any
     * exception is only printed.
     */
    public void release() {
        try {
            previewView = null;
            lifecycleOwner = null;
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        lifecycleOwner = (LifecycleOwner) context;

        // 创建 BarcodeAnalyser，设置回调的识别结果
        createAnalyzer();

        // 设置 pinch and double tap gesture
        setupGestures();
    }

    public final void setupGestures() {
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(
                context, scaleListener);
        GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
        // Both detectors see every event, so double tap and pinch work side by side; only the
        // scale detector's result is returned.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 根据手势调配相应 ScanListener
                gestureDetector.onTouchEvent(event);
                return scaleDetector.onTouchEvent(event);
            }
        });
    }

    public final void createAnalyzer() {
        barcodeAnalyser = new BarcodeAnalyser();
        barcodeAnalyser.setEnabled(true);
        barcodeAnalyser.setPreviewView(previewView);
        barcodeAnalyser.setResultCallback(analyzerCallback);
    }

    /**
     * Asynchronous: the bind runs on the main thread once the provider is ready, and each call
     * creates a new single-thread executor for analysis.
     */
    public void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());

                    // Keep-only-latest drops frames while the analyser still holds one, so slow
                    // scans skip frames instead of queuing them.
                    ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                            .setTargetResolution(computeTargetSize())
                            .setBackpressureStrategy(
                                    ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build();

                    imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor(),
                            barcodeAnalyser);

                    // Must unbind the use-cases before rebinding them.
                    if (camera != null) {
                        cameraProviderFuture.get().unbindAll();
                    }

                    // Binding to the lifecycle owner starts and stops the camera with it; if any
                    // step throws, the exception is printed and camera keeps its previous value.
                    camera = cameraProvider.bindToLifecycle(lifecycleOwner,
                            cameraSelector, imageAnalysis, preview);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * get() blocks until the provider is available; nothing happens if startCamera never ran.
     */
    public void stopCamera() {
        try {
            if (cameraProviderFuture != null) {
                cameraProviderFuture.get().unbindAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks an analysis size with square, 4:3 or 16:9 proportions based on the screen's
     * short-to-long ratio (above 0.85, above 0.7, otherwise). Example: a 1080x2400 portrait screen
     * has a ratio of 0.45, which gives 1080 by 1080/9*16 = 1920, so 1080x1920.
     */
    public final Size computeTargetSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int previewWidth = displayMetrics.widthPixels;
        int previewHeight = displayMetrics.heightPixels;

        Size camera2Target = null;
        if (previewWidth < previewHeight) {
            float screenRatio = (float) previewWidth / previewHeight;
            int maxPreviewWidth = Math.min(previewWidth, MAX_SCALE_FACTOR);
            if (screenRatio > 0.85f) {
                camera2Target = new Size(maxPreviewWidth, maxPreviewWidth);
            } else if (screenRatio > 0.7f) {
                camera2Target = new Size(maxPreviewWidth,
                        (int) ((float) maxPreviewWidth / 3 * 4));
            } else {
                camera2Target = new Size(maxPreviewWidth,
                        (int) ((float) maxPreviewWidth / 9 * 16));
            }
        } else {
            // Equal width and height also land here, with a ratio of 1 and a square size; a
            // 2400x1080 landscape screen gives 1920x1080.
            float screenRatio = (float) previewHeight / previewWidth;
            int maxPreviewHeight = Math.min(previewHeight, MAX_SCALE_FACTOR);
            if (screenRatio > 0.85f) {
                camera2Target = new Size(maxPreviewHeight, maxPreviewHeight);
            } else if (screenRatio > 0.7f) {
                camera2Target = new Size(
                        (int) ((float) maxPreviewHeight / 3 * 4),
                        maxPreviewHeight);
            } else {
                camera2Target = new Size(
                        (int) ((float) maxPreviewHeight / 9 * 16),
                        maxPreviewHeight);
            }
        }
        return camera2Target;
    }

    /**
     * Zooming in targets a quarter of the maximum ratio; for example, a maximum of 8 gives 2.
     * Zooming out sets 1.0.
     */
    public final void toggleZoom() {
        if (camera != null) {
            float currentZoomRatio = camera.getCameraInfo().getZoomState()
                    .getValue().getMaxZoomRatio();

            float newZoomRatio = zoomed ? 1.0f : currentZoomRatio / 4;
            camera.getCameraControl().setZoomRatio(newZoomRatio);

            zoomed = !zoomed;
        }
    }

    /**
     * Example: a current ratio of 2.0 and a factor of 1.1 request 2.2, which is then clamped.
     */
    public final void applyPinchZoom(float scaleFactor) {
        if (camera != null) {
            zoomed = true;
            float currentZoomRatio = camera.getCameraInfo().getZoomState()
                    .getValue().getZoomRatio();

            setClampedZoomRatio(currentZoomRatio * scaleFactor);
        }
    }

    /**
     * Keeps the ratio within [1, max]; with a maximum of 8, a request for 12 becomes 8 and a
     * request for 0.5 becomes 1.
     */
    public final void setClampedZoomRatio(float zoomRatio) {
        if (camera != null) {
            float currentZoomRatio = camera.getCameraInfo().getZoomState()
                    .getValue().getMaxZoomRatio();
            float clampedZoomRatio = Math.min(zoomRatio, currentZoomRatio);

            clampedZoomRatio = Math.max(clampedZoomRatio, 1);
            camera.getCameraControl().setZoomRatio(clampedZoomRatio);
        }
    }
}

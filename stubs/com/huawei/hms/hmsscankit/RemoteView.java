// Stand-in for HMS ScanKit (com.huawei.hms.hmsscankit.RemoteView): a camera preview that decodes the
// camera's frames with ZXing (frames from the CameraX stand-in, bound to the activity's lifecycle
// between onStart and onStop) and reports the codes found while scanning is on.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteView extends FrameLayout {
    private final Activity activity;
    private final Rect boundingBox;
    private final PreviewView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService analysisExecutor;
    private Preview preview;
    private ImageAnalysis analysis;
    private OnResultCallback callback;
    private volatile boolean scanning;

    private RemoteView(Activity activity, Rect boundingBox, boolean continuouslyScan) {
        super(activity);
        this.activity = activity;
        // The box is kept but never read, so the whole frame is decoded, unlike HMS, where it
        // limits the scanning area.
        this.boundingBox = boundingBox;
        // False here means nothing is decoded until resumeContinuouslyScan, unlike HMS, where
        // false means one scan and then a stop.
        this.scanning = continuouslyScan;
        previewView = new PreviewView(activity);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        if (analysis != null || !(activity instanceof LifecycleOwner)) {
            return;
        }
        analysisExecutor = Executors.newSingleThreadExecutor();
        preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        analysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        analysis.setAnalyzer(analysisExecutor, this::analyze);
        try {
            ProcessCameraProvider.getInstance(activity).get().bindToLifecycle((LifecycleOwner) activity,
                    new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build(),
                    preview, analysis);
        } catch (ExecutionException | InterruptedException e) {
            analysis = null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        if (analysis == null) {
            return;
        }
        try {
            ProcessCameraProvider.getInstance(activity).get().unbind(preview, analysis);
        } catch (ExecutionException | InterruptedException ignored) {
            // nothing bound
        }
        analysisExecutor.shutdown();
        analysis = null;
        preview = null;
    }

    public void onDestroy() {
        onStop();
        callback = null;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    private void analyze(ImageProxy frame) {
        try {
            Image image = frame.getImage();
            if (!scanning || image == null) {
                return;
            }
            InputImage input = InputImage.fromMediaImage(image, frame.getImageInfo().getRotationDegrees());
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(input.getLuminance(),
                    input.getWidth(), input.getHeight(), 0, 0, input.getWidth(), input.getHeight(), false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            HmsScan[] scans = {new HmsScan(result.getText(), bounds(result.getResultPoints()))};
            mainHandler.post(() -> {
                OnResultCallback current = callback;
                if (scanning && current != null) {
                    current.onResult(scans);
                }
            });
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            frame.close();
        }
    }

    private static Rect bounds(ResultPoint[] points) {
        Rect rect = new Rect();
        if (points == null) {
            return rect;
        }
        boolean first = true;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            int x = (int) point.getX();
            int y = (int) point.getY();
            if (first) {
                rect.set(x, y, x, y);
                first = false;
            } else {
                rect.union(x, y);
            }
        }
        return rect;
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int format;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        /** The code types to look for (bits of HmsScanBase; 8191 = all); ZXing reads them all. */
        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, boundingBox, continuouslyScan);
        }
    }
}

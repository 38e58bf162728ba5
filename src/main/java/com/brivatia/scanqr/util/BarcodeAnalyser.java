/*
 * Receives CameraX frames, runs each through an ML Kit barcode scanner, and, when the scan finds
 * at least one barcode while the analyser is enabled, turns the frame into a bitmap and passes the
 * bitmap and barcodes to the registered callback. Recognition finishes asynchronously, so the
 * frame is closed in the task's completion listener instead of at the end of analyze. The enabled
 * flag and the callback are shared with whoever owns the analyser and are read on each successful
 * scan.
 */
package com.brivatia.scanqr.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.brivatia.common.utils.LogUtils;

import java.util.List;

import camera.NavigationCallback;

public class BarcodeAnalyser implements ImageAnalysis.Analyzer {

    public BarcodeScanner scanner;
    public ResultCallback resultCallback;
    /**
     * Volatile so that a change made through setEnabled on another thread is seen by the success
     * listener without locking.
     */
    public volatile boolean enabled = true;
    public PreviewView previewView;

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(@NonNull ImageProxy imageProxy) {
        // A frame with no backing media image can't be scanned, so it is closed at once; with a
        // keep-only-latest backpressure strategy, an unclosed frame would stop new frames from
        // arriving.
        Image mediaImage = imageProxy.getImage();
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }

        // The rotation goes to ML Kit so that it reads the frame upright.
        int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
        InputImage image = InputImage.fromMediaImage(mediaImage,
                rotationDegrees);
        // Pass image to an ML Kit Vision API
        Task<List<Barcode>> processTask = scanner.process(image)
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {
                        // An empty result produces no callback; the frame is still closed by the
                        // completion listener.
                        if (barcodes.size() == 0) {
                            return;
                        }

                        // The flag is checked after recognition, so disabling the analyser also
                        // drops results from scans already in progress.
                        if (!enabled) {
                            return;
                        }

                        // Stays null if the conversion throws; the callback still fires, so
                        // receivers must accept a null bitmap.
                        Bitmap bitmap = null;
                        if (resultCallback != null) {
                            try {
                                // 使用辅助方法将 imageProxy 转换为 Bitmap
                                bitmap = NavigationCallback.toBitmap( imageProxy, rotationDegrees);

                            } catch (Exception e) {
                                LogUtils.e("---", "imageProxyToBitmap failed: " + e.getMessage());
                            }

                            resultCallback.onBarcodesScanned(bitmap, barcodes);
                        }
                    }
                });

        // Runs after both success and failure, so every frame that reached the scanner is released
        // exactly here.
        processTask.addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
            @Override
            public void onComplete(@NonNull Task<List<Barcode>> task) {
                imageProxy.close();
            }
        });

        // Failures are only logged and produce no callback.
        processTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                LogUtils.e("---", "onFailure for " + e.getMessage());
            }
        });

    }

    public BarcodeAnalyser() {
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                Barcode.FORMAT_ALL_FORMATS)
                        .build();
        // The client is created at construction, so the analyser can process frames as soon as it
        // is attached.
        scanner = BarcodeScanning.getClient();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Receives the frame bitmap, which may be null, and the non-empty list of detected barcodes.
     */
    public interface ResultCallback {
        void onBarcodesScanned(Bitmap bitmap, List<Barcode> result);
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }
}

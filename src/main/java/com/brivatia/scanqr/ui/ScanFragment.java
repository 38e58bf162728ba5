/*
 * Runs a barcode scanner on the back camera: a preview stream is shown in a TextureView, and
 * single frames are taken from it and decoded with ZXing as QR, Code 39 or Code 128. Resuming
 * starts the chain, which runs in order through the permission check, opening the camera, sizing
 * an ImageReader, the capture session and a repeating preview request whose callback sends one
 * frame to the reader at most every 500 ms. Each frame is pushed through an Rx emitter, throttled,
 * rotated, cropped to a centre band and decoded. A single result goes to the factory's listener;
 * several are drawn as tappable icons over the preview. Pausing or destroying the fragment
 * releases every camera resource.
 */
package com.brivatia.scanqr.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import scandata.ImageFrame;
import scandata.ScanPoint;

import scanqr.ScanFragmentFactory;

/**
 * Holds the camera objects, the Rx pipeline and the scan-line animator as shared fields, so each
 * lifecycle pass rebuilds only what releaseCamera cleared.
 */
public class ScanFragment extends Fragment {

    public TextureView previewTexture;

    public RelativeLayout overlayLayout;

    public ImageView scanLineView;

    public ValueAnimator scanLineAnimator;

    public Disposable scanSubscription;

    public GenericMultipleBarcodeReader barcodeReader;

    /**
     * Set when subscribeFrames subscribes; the image listener pushes frames only while it is
     * non-null.
     */
    public ObservableEmitter<ImageFrame> frameEmitter;

    /**
     * Time of the last frame sent to the image reader, used by captureCallback to space captures
     * at least 500 ms apart.
     */
    public long lastCaptureTime;

    /**
     * Read from the arguments in onCreateView; when true, the activity finishes after a result is
     * delivered or after a decode error.
     */
    public boolean closePageOnResult;

    public CameraManager cameraManager;

    public CaptureRequest.Builder requestBuilder;

    public ImageReader imageReader;

    public CameraDevice cameraDevice;

    public CameraCaptureSession captureSession;

    public String backCameraId;

    public Size previewSize;

    /**
     * Set by handleDecodeResult once codes are found and cleared by startScanning; while set, no
     * new frames are captured.
     */
    public boolean scanPaused;

    /**
     * Left null, so camera and image reader callbacks are delivered on the looper of the thread
     * that registers them.
     */
    public Handler backgroundHandler = null;

    //  how many times one frame is decoded
    public int decodeTimes = 3;

    public boolean released = false;

    /**
     * the image sensor is default use  landscape
     * and we use the band to decode, so a image is decode,
     * we need cut center of this image
     */
    public int frameWidth, frameHeight;

    /**
     * Opens the camera once the TextureView's surface exists, for the case where
     * openCameraWhenReady found it not yet available.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        // Returning false tells the TextureView that this code, not the view, takes care of
        // releasing the SurfaceTexture.
        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
        }
    };

    /**
     * Wraps the newest image in an ImageFrame and emits it into the Rx pipeline; older queued
     * images are skipped by acquireLatestImage, and a null image means none is ready.
     */
    public ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            if (frameEmitter != null) {
                ImageFrame frame = new ImageFrame(image);
                frameEmitter.onNext(frame);
            }
        }
    };

    /**
     * Starts the preview session once the device opens; if prepareImageReader failed and left the
     * reader null, the device is closed at once because there would be nowhere to send frames.
     */
    public CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(@NonNull CameraDevice device) {
            device.close();
        }

        @Override
        public void onError(@NonNull CameraDevice device, int error) {
        }

        @Override
        public void onOpened(@NonNull CameraDevice device) {
            if (imageReader == null) {
                device.close();
                return;
            }
            startPreviewSession(device);
        }
    };

    /**
     * Once the session exists, turns on continuous autofocus and auto exposure with auto flash,
     * starts the repeating preview, and starts the scan-line animation unless it is already
     * running.
     */
    public CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            captureSession = session;
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            try {
                session.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                if (!getScanLineAnimator().isRunning()) {
                    scanLineView.setVisibility(View.VISIBLE);
                    getScanLineAnimator().start();
                }
            } catch (CameraAccessException e) {
                LogUtils.e("ScanFragment", "session callback failure for " + e.getMessage());
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        }
    };

    /**
     * Runs for every repeating preview frame; it only decides when to pull a frame for decoding,
     * it never decodes.
     */
    public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            captureSession = session;
            long currentTimeMillis = System.currentTimeMillis();
            //  capture a frame to decode at most every 500 ms
            if (!scanPaused) {
                // With a 30 fps preview this lets roughly one frame in fifteen through to
                // captureFrame; the Rx throttle later thins these to one decode per second.
                if (currentTimeMillis - lastCaptureTime > 500L) {
                    captureFrame();
                    lastCaptureTime = currentTimeMillis;
                }
            }
        }
    };

    public ScanFragment(){
    }

    /**
     * Builds the decode result map: the frame's luminance plane is rotated into portrait, cropped,
     * binarised and decoded decodeTimes times, with results merged by text so the same code found
     * twice counts once.
     */
    private Map decodeFrame(ImageFrame frame) throws Exception {
        LogUtils.e("ScanFragment", "iamge width = " + frame.getWidth() + " and height = " + frame.getHeight());
        //  rotate the image data by 90 degree clockwise
        byte[] rotatedData = new byte[frame.getData().length];
        for (int row = 0; row < frame.getHeight(); row++) {
            for (int col = 0; col < frame.getWidth(); col++) {
                // Source pixel at row r, column c of a W-wide, H-tall frame goes to row c, column
                // H-1-r of an image H wide and W tall; for a 1920x1080 frame the top-left pixel
                // lands at index 1079, the right end of the first rotated row.
                rotatedData[frame.getHeight() * col + frame.getHeight() - 1 - row] = frame.getData()[frame.getWidth() * row + col];
            }
        }
        //  only decode the center band of the rotated image
        int left = (int) (frame.getHeight() * 0.125f);
        // For a 1920x1080 frame the rotated image is 1080x1920, so left = 135, top = 480,
        // cropWidth = 810 and cropHeight = 960: the middle three quarters across and the middle
        // half down.
        int top = (int) (frame.getWidth() * 0.25f);
        int cropWidth = (int) (frame.getHeight() * 0.75);
        int cropHeight = (int) (frame.getWidth() * 0.5);
        // Stored so getExtremePoint can add the same crop offsets back to result points; these
        // values come from the most recent decoded frame.
        frameWidth = frame.getHeight();
        frameHeight = frame.getWidth();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, frame.getHeight(), frame.getWidth(), left, top, cropWidth, cropHeight, false);
        Map result = new HashMap<>();
        Map<String, Result> decodedResults = new HashMap<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        LogUtils.e("ScanFragment", "bitmap width = " + bitmap.getWidth() + "bitmap height = " + bitmap.getHeight());
        // The same bitmap is decoded each time, and the first Result seen for a given text is
        // kept.
        for (int i = 0; i < decodeTimes; i++) {
            Result[] tempResults = decodeBitmap(bitmap);
            if (tempResults != null && tempResults.length > 0) {
                LogUtils.e("ScanFragment", "get temp result length = " + tempResults.length);
                for (Result tempResult : tempResults) {
                    if (!decodedResults.containsKey(tempResult.getText())) {
                        decodedResults.put(tempResult.getText(), tempResult);
                    }
                }
            }
        }
        // An empty map, not null, signals that nothing was found, and handleDecodeResult ignores
        // it.
        if (decodedResults.size() == 0) {
            return result;
        }
        LogUtils.e("ScanFragment", "scan result size = " + decodedResults.size());
        int size = decodedResults.size();
        Result[] results = new Result[size];
        int index = 0;
        for (Result decodedResult : decodedResults.values()) {
            results[index] = decodedResult;
            index++;
        }
        LogUtils.e("ScanFragment", "results size = " + size);
        result.put("SCAN_CODE_DATA_KEY", results);
        return result;
    }

    /**
     * Acts only when codes were found: it freezes the preview, pauses capture, stops the animation
     * and ends the Rx subscription, so startScanning must run again before the next scan.
     */
    private void handleDecodeResult(Map result) throws Exception {
        if (result.size() == 0) {
            return;
        }
        Result[] results = (Result[]) result.get("SCAN_CODE_DATA_KEY");
        if (results == null || results.length == 0) {
            return;
        }
        LogUtils.e("ScanFragment", "do stop preview");
        //  stop preview by stopRepeating
        if (captureSession != null) {
            // Stopping the repeating request leaves the last preview frame on screen behind the
            // result overlay.
            captureSession.stopRepeating();
        }
        scanPaused = true;
        getScanLineAnimator().cancel();
        scanLineView.setVisibility(View.GONE);

        RxUtils.disposeAll(scanSubscription);
        // With one code the text goes straight to the listener; with several the user picks one
        // from the overlay built by showResults.
        if (results.length == 1) {
            //  do handle text
            String resultText = results[0].getText();
            if (ScanFragmentFactory.getInstance().getListener() != null) {
                ScanFragmentFactory.getInstance().getListener().onScanResult(resultText);
            }
            if (closePageOnResult && getActivity() != null) {
                //  end page when handleResult
                getActivity().finish();
            }
        } else {
            showResults(results, null);
        }
    }

    /**
     * Any exception thrown in decodeFrame or handleDecodeResult ends up here; the error also ends
     * the Rx stream, so no more frames are decoded until subscribeFrames runs again.
     */
    private void handleDecodeError(Throwable throwable) throws Exception {
        LogUtils.e("ScanFragment", "sccan qrcode failure for " + throwable.getMessage());
        if (closePageOnResult && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Stops the animation, detaches the surface listener so a later surface event cannot reopen
     * the camera, closes the device, reader and session, and disposes the frame subscription; each
     * handle is set to null so a following openCamera starts fresh.
     */
    public final void releaseCamera() {
        if (getScanLineAnimator() != null) {
            getScanLineAnimator().end();
            getScanLineAnimator().cancel();
        }
        previewTexture.setSurfaceTextureListener(null);
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        RxUtils.disposeAll(scanSubscription);
    }

    /**
     * Created on first call, so start and end positions are fixed from the texture's measured
     * height at that moment; with a height of 1600 the line runs from 400 to 1200 every 3 seconds
     * and restarts.
     */
    public final ValueAnimator getScanLineAnimator() {
        if (scanLineAnimator == null) {
            float endY = previewTexture.getMeasuredHeight() * 0.75f;
            float startY = previewTexture.getMeasuredHeight() * 0.25f;
            scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", startY, endY).setDuration(3000L);
            scanLineAnimator.setInterpolator(new LinearInterpolator());
            scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
            //  fade the scan line in at the start and out at the end
            scanLineAnimator.addUpdateListener(animator -> {
                float value = (Float) animator.getAnimatedValue();
                // Alpha rises over the first 100 pixels and falls over the last 200: at 450 it is
                // 0.5, at 1100 it is 0.5; in between the last alpha set is kept.
                if (value - startY < 100.0f) {
                    scanLineView.setAlpha((value - startY) / 100.0f);
                } else if (endY - value < 200.0f) {
                    scanLineView.setAlpha((endY - value) / 200.0f);
                }
            });
        }
        return scanLineAnimator;
    }

    /**
     * Caches the first camera whose lens faces back; if none is found or the lookup fails, the id
     * stays empty, every call searches again and openCamera does nothing.
     */
    public final String getBackCameraId() {
        if (TextUtils.isEmpty(backCameraId)) {
            CameraManager manager = getCameraManager();
            try {
                String[] cameraIdList = manager.getCameraIdList();
                if (cameraIdList != null) {
                    for (String cameraId : cameraIdList) {
                        if (manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                            backCameraId = cameraId;
                            break;
                        }
                    }
                }
            } catch (CameraAccessException e) {
                LogUtils.e("ScanFragment", "get back camera id failure for " + e.getMessage());
            }
        }
        return backCameraId;
    }

    public final CameraManager getCameraManager() {
        if (cameraManager == null) {
            cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        }
        return cameraManager;
    }

    /**
     * Built once and reused; the hints limit decoding to the three listed formats, and the
     * multiple-barcode wrapper lets one frame yield several codes.
     */
    public final GenericMultipleBarcodeReader getBarcodeReader() {
        if (barcodeReader == null) {
            MultiFormatReader reader = new MultiFormatReader();
            Map<DecodeHintType, Object> hints = new Hashtable<>();
            Vector<BarcodeFormat> formats = new Vector<>();
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_128);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            reader.setHints(hints);
            barcodeReader = new GenericMultipleBarcodeReader(reader);
        }
        return barcodeReader;
    }

    /**
     * mode 0 returns the max point of the result points, other modes the min point,
     * both translated back into the uncropped frame
     */
    public final ScanPoint getExtremePoint(Result result, int mode) {
        // Mode 0 starts from 0,0 and takes maxima; other modes start from the first point, so they
        // need at least one result point. Points (10,20), (50,60), (30,5) give max (50,60) and min
        // (10,5), which with the 1080x1920 example offsets of 135 and 480 become (185,540) and
        // (145,485).
        ResultPoint[] resultPoints = result.getResultPoints();
        float extremeY = 0.0f;
        float extremeX;
        if (mode == 0) {
            extremeX = 0.0f;
        } else {
            extremeX = resultPoints[0].getX();
        }
        if (mode != 0) {
            extremeY = resultPoints[0].getY();
        }
        for (ResultPoint point : resultPoints) {
            float pointX = point.getX();
            float pointY = point.getY();
            if (mode == 0) {
                extremeX = Math.max(pointX, extremeX);
            } else {
                extremeX = Math.min(pointX, extremeX);
            }
            if (mode == 0) {
                extremeY = Math.max(pointY, extremeY);
            } else {
                extremeY = Math.min(pointY, extremeY);
            }
        }
        int offsetX = (int) (frameWidth * 0.125f);
        int offsetY = (int) (frameHeight * 0.25f);
        return new ScanPoint(extremeX + offsetX, extremeY + offsetY);
    }

    /**
     * The camera can only be opened once the preview surface exists, so when it does not yet,
     * opening is deferred to surfaceTextureListener.
     */
    public final void openCameraWhenReady() {
        if (!previewTexture.isAvailable()) {
            previewTexture.setSurfaceTextureListener(surfaceTextureListener);
        } else {
            openCamera();
        }
    }

    /**
     * Entry point from onResume: clears icons from a previous multi-result pass, unpauses capture,
     * and subscribes before opening the camera so frameEmitter exists when frames arrive.
     */
    public void startScanning() {
        if (overlayLayout.getChildCount() > 0) {
            overlayLayout.removeAllViews();
        }
        scanPaused = false;
        subscribeFrames();
        checkCameraPermission();
    }

    public final void subscribeFrames() {
        // The create lambda runs on subscribe and stores the emitter; throttleLast passes on only
        // the newest frame of each one-second window, and RxUtils' transformer decides the threads
        // for decoding and handling.
        scanSubscription = Observable.<ImageFrame>create(emitter -> frameEmitter = emitter)
                .throttleLast(1000L, TimeUnit.MILLISECONDS)
                .map(frame -> decodeFrame(frame))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> handleDecodeResult(result), throwable -> handleDecodeError(throwable));
    }

    /**
     * Needs a back camera id; the ImageReader is built before opening so onOpened can check it and
     * use it in the session.
     */
    @SuppressLint("MissingPermission")
    public final void openCamera() {
        CameraManager manager = getCameraManager();
        String cameraId = getBackCameraId();
        if (!TextUtils.isEmpty(cameraId)) {
            prepareImageReader();
            try {
                manager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }
        // Requires arguments to be set on the fragment, since getArguments is used without a null
        // check.
        closePageOnResult = getArguments().getBoolean("NEED_CLOSE_PAGE_KEY");
        View rootView = inflater.inflate(R.layout.scan_model_fragment_for_scan, container, false);
        overlayLayout = rootView.findViewById(R.id.container);
        previewTexture = rootView.findViewById(R.id.tv_camera);
        scanLineView = rootView.findViewById(R.id.img_scan_line);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release camera resource
        releaseCamera();
        // releaseCamera already ended the animator; dropping its update listener also drops the
        // lambda that refers to scanLineView.
        getScanLineAnimator().removeAllUpdateListeners();
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Releasing on pause means onResume's startScanning reopens everything from scratch.
        releaseCamera();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10001 matches the request code used in checkCameraPermission; the camera opens only if
        // every grant result is granted, and an empty result array leaves granted true.
        if (requestCode == 10001) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                openCameraWhenReady();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        startScanning();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * it will compute point's position and add it to parent view
     * <p>
     * because this logic is  complex,so here need some description
     * we will use layout width, not camera width,
     * because draw result point is use drawable
     *
     * @param results
     */
    public final void showResults(Result[] results, Bitmap qrCodeBitmap) {
        // Skipped if the fragment is no longer resumed, since the overlay would belong to a paused
        // screen whose camera is released.
        if (!isResumed()) {
            return;
        }
        //  clear last result child view
        if (overlayLayout.getChildCount() > 0) {
            overlayLayout.removeAllViews();
        }
        //  get layout width and height
        int layoutWidth = previewTexture.getMeasuredWidth();
        int layoutHeight = previewTexture.getMeasuredHeight();
        if (qrCodeBitmap != null) {
            LogUtils.e("ScanFragment", "add bitmap 222");
            ImageView bitmapView = new ImageView(getContext());
            bitmapView.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
            bitmapView.setImageBitmap(qrCodeBitmap);
            overlayLayout.addView(bitmapView);
        }
        //  add a half transparent black overlay
        View coverView = new View(getContext());
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        coverView.setBackgroundColor(0xFF000000);
        coverView.setAlpha(0.5f);
        overlayLayout.addView(coverView);

        //  scale factor to layout display
        //because the camera rotate by 90 degree to display in device,so coderx and codey should be rotate by 90 degree
        float scalex = (layoutWidth * 1.0f / previewSize.getHeight());
        float scaley = layoutHeight * 1.0f / previewSize.getWidth();
        for (Result oneResult : results) {
            oneResult.getResultPoints();
            //  find result point max point
            ScanPoint maxPoint = getExtremePoint(oneResult, 0);
            ScanPoint minPoint = getExtremePoint(oneResult, 1);
            //  get three role's center point
            float imageCoderx = minPoint.getX() + (maxPoint.getX() - minPoint.getX()) / 2.0f;
            float imageCodery = minPoint.getY() + (maxPoint.getY() - minPoint.getY()) / 2.0f;

            //  translate image point to layout point
            //  fix position use codeIcon's center position and view's left top position
            float pointx = minPoint.getX() * scalex;
            float pointy = minPoint.getY() * scaley;

            //map  imageCodex to imageCodeX
            float codex = imageCoderx * scalex - pointx;
            float codey = imageCodery * scaley - pointy;
            /*
             compute coderx and codey with view left position,not view center,
             so last code position is  code icon width and height position adjust group icon code  center
              compute first coderx,codey, we must expend 2,because line segment from begin to end
              view will be enlarge two times
             */
            pointx += codex / 2.0f;
            pointy += codey / 2.0f;

            //We need the x axis and the y axis widths to construct the new square
            float squareX = (maxPoint.getX() - minPoint.getX()) * scalex * 2.0f / 3.0f;
            float squareY = (maxPoint.getY() - minPoint.getY()) * scaley * 2.0f / 3.0f;

            ImageView codeView = new ImageView(getContext());

            int viewWidth = (int) Math.max(squareX, 100);
            int viewHeight = (int) Math.max(squareY, 100);
            //  we need the same image rate of widh and height
            int viewSize = viewWidth < viewHeight ? viewWidth : viewHeight;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize, viewSize);
            params.setMarginStart((int) pointx);
            params.topMargin = (int) pointy;
            codeView.setLayoutParams(params);
            codeView.setImageDrawable(getResources().getDrawable(R.drawable.scan_module_multiple_code_icon));
            // Tapping an icon delivers that code's text, just as a single result does in
            // handleDecodeResult.
            codeView.setOnClickListener(v -> {
                ScanFragmentFactory.getInstance().getListener().onScanResult(oneResult.getText());
                if (closePageOnResult && getActivity() != null) {
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            overlayLayout.addView(codeView);
        }
    }

    /**
     * Chooses previewSize and creates the ImageReader from it; it must run before
     * startPreviewSession, which sizes the texture buffer and the session surfaces from these.
     */
    public final void prepareImageReader() {
        int layoutWidth = previewTexture.getMeasuredWidth();
        int layoutHeight = previewTexture.getMeasuredHeight();
        try {
            CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(getBackCameraId());
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            int displayRotate = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            //portrait mode we need to invert
            boolean swapRotation = false;
            // Swapping is needed when the sensor's long side runs across the screen's current long
            // side, for example a 90-degree sensor on a phone held upright.
            switch (displayRotate) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (sensorOrientation == 90 || sensorOrientation == 270) {
                        swapRotation = true;
                    }
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    if (sensorOrientation == 0 || sensorOrientation == 180) {
                        swapRotation = true;
                    }
                    break;
                default:
                    break;
            }

            int textureWidth, textureHeight;
            if (swapRotation) {
                textureWidth = layoutHeight;
                textureHeight = layoutWidth;
            } else {
                textureWidth = layoutWidth;
                textureHeight = layoutHeight;
            }

            Log.d("ScanFragment", "target width = " + textureWidth + " and height = " + textureHeight);

            //we need the closet image rate ,then the one closest to the layout area
            //  compute closet image rate size
            this.previewSize = new Size(textureWidth, textureHeight);

            float targetRate = textureWidth * 1.0f / textureHeight;
            // An option is kept whenever its ratio distance ties or beats the best seen so far, so
            // the list can hold earlier, worse matches as well. For a 2160x1080 target (rate 2.0):
            // 1920x1080 at 0.22 is kept, then 2160x1080 at 0 is kept, while a later 1280x720 at
            // 0.22 is not.
            float minDis = targetRate;
            List<Size> tempSize = new ArrayList<>();
            for (Size option : sizes) {
                float sizeRation = option.getWidth() * 1.0f / option.getHeight();
                Log.e("---", "option width = " + option.getWidth() + " and option height = " + option.getHeight() + " and sizeRation = " + sizeRation);
                float newDis = Math.abs(targetRate - sizeRation);
                if (newDis <= minDis) {
                    tempSize.add(option);
                    minDis = newDis;
                }
            }
            if (tempSize.size() > 0) {
                //find the one closest to the layout area in closet image rate
                LogUtils.e("ScanFragment", "tempSize = " + tempSize.size());
                // Among the kept sizes the one whose pixel count is nearest the layout's wins; in
                // the example 2160x1080 differs by 0 from 2,332,800 against 259,200 for 1920x1080.
                // A size differing by the whole area or more is never picked.
                long area = layoutWidth * layoutHeight;
                long maxMinus = area;
                for (Size child : tempSize) {
                    long minus = Math.abs((child.getHeight() * child.getWidth()) - area);
                    if (minus < maxMinus) {
                        this.previewSize = child;
                        maxMinus = minus;
                    }
                }
            }

            Log.d("ScanFragment", "last dis = " + minDis + " and width = " + previewSize.getWidth() + " and height = " + previewSize.getHeight());

            // YUV_420_888 with a single buffered image matches acquireLatestImage, which keeps
            // only the newest frame.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 1);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
        } catch (CameraAccessException e) {
            LogUtils.e("ScanFragment", "prepare frame failure for " + e.getMessage());
        }

    }

    /**
     * The repeating preview request targets only the texture surface, but the session is
     * configured with the reader's surface too so captureFrame can add it to single captures
     * later.
     */
    public final void startPreviewSession(CameraDevice cameraDevice) {
        this.cameraDevice = cameraDevice;
        try {
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            //  here set the buffer size which has same rate with TextureView
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            //  here use surface  to receive preview stream
            requestBuilder.addTarget(surface);
            //  create preview session
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), sessionStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            LogUtils.e("ScanFragment", "start preview failure for " + e.getMessage());
        }
    }

    /**
     * Runs after each single capture so the reader surface stays off the shared builder used by
     * later captures.
     */
    public final void removeImageReaderTarget() {
        if (captureSession == null) {
            return;
        }
        requestBuilder.removeTarget(imageReader.getSurface());
    }

    /**
     * Adds the reader surface, sends one capture built from the shared builder, and removes the
     * surface when that capture completes; the repeating request was built earlier and never
     * includes the reader, so it keeps feeding only the preview.
     */
    public final void captureFrame() {
        if (captureSession == null) {
            return;
        }
        try {
            //  send one frame to the image reader, then stop feeding it
            requestBuilder.addTarget(imageReader.getSurface());
            captureSession.capture(requestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    removeImageReaderTarget();
                }
            }, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and up a missing permission is requested and the camera opens in
     * onRequestPermissionsResult; below 23 nothing happens when the check fails.
     */
    public final void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10001);
            }
        } else {
            openCameraWhenReady();
        }
    }

    /**
     * A NotFoundException means no code in this pass and becomes null, which decodeFrame skips;
     * other exceptions propagate into the Rx error path.
     */
    public final Result[] decodeBitmap(BinaryBitmap bitmap) {
        try {
            return getBarcodeReader().decodeMultiple(bitmap);
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Runs a barcode scan on a SurfaceView through CameraSource, which receives this fragment as its
 * ResultListener and so reports frames to onBarcodesDetected. The surface callback sets
 * surfaceReady and starts or stops the source, and startCamera acts only once the surface exists
 * and no results are shown. After six counted callbacks the frame with the most codes is used. One
 * code goes straight to the factory's listener, while several appear as tappable markers over the
 * frozen frame. A touch focuses at the tap point and a pinch zooms.
 */
package com.brivatia.scanqr.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import result.ResultListener;
import scanqr.ScanFragmentFactory;

import camera.CameraSource;

public class MLScanFragment extends BaseScanFragment implements ResultListener {

    public CameraSource scanController;
    /**
     * Counts callbacks in the current round, or holds -1 while finishScanning builds the result.
     */
    @GuardedBy("this")
    public int frameCount = 0;
    /**
     * Largest barcode count seen this round; only a strictly larger count replaces the kept frame.
     */
    public int maxCount = 0;
    public SurfaceView surfaceView;
    /**
     * Set by surfaceCallback; startCamera does nothing while it is false.
     */
    public boolean surfaceReady;
    public Bitmap previewBitmap;
    public ImageView scanLine;
    public RelativeLayout container;
    public ValueAnimator scanAnimator;
    public List<Barcode> barcodes;
    public boolean closeOnResult;

    public MLScanFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        //状态栏字体设置为深色，SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 为SDK23增加
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }

        // Comes from the NEED_CLOSE_PAGE_KEY argument; when true, the host activity finishes once
        // a code is delivered.
        closeOnResult = getArguments().getBoolean("NEED_CLOSE_PAGE_KEY");
        View root = inflater.inflate(R.layout.scan_model_fragment_for_camera_scan, container, false);
        this.container = root.findViewById(R.id.container);
        this.scanLine = root.findViewById(R.id.img_scan_line);
        this.surfaceView = root.findViewById(R.id.tv_camera);
        surfaceReady = false;
        // surfaceCallback is a field initializer, so it already exists when it is registered here.
        surfaceView.getHolder().addCallback(surfaceCallback);
        scanController = new CameraSource(getActivity(), this);

        //创建缩放手势监听器
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleListener);
        // Every touch goes to focus first and then to the scale detector, whose result is returned
        // as whether the touch was consumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                //接收缩放手势事件
                return scaleGestureDetector.onTouchEvent(event);
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanController.stop();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the surface exists this does nothing, and surfaceCreated starts the camera later.
        startCamera();
    }

    /**
     * Only ACTION_DOWN moves focus, so a drag or pinch does not refocus on every move.
     */
    public final void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // 调用焦点设置方法
            scanController.focusAt(x, y);
        }
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            surfaceReady = true;
            startCamera();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // The camera is stopped here. surfaceCreated starts it again.
            surfaceReady = false;
            scanController.stop();
        }
    };
    /**
     * Returning true from onScale marks the event handled. The detector then restarts its measure,
     * so each scaleFactor is relative to the previous callback rather than to the start of the
     * pinch.
     */
    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 获取缩放因子
            float scaleFactor = detector.getScaleFactor();
            // 调用相机缩放方法
            if (scanController != null)
                scanController.scaleZoom(scaleFactor);
            return true;
        }
    };

    @Override
    public void onBarcodesDetected(List<Barcode> barcodes, Bitmap previewBitmap) {
        //正在处理扫描结果时，忽略后续回调
        if (frameCount == -1) return;
        frameCount++;

        int sum = barcodes.size();
        // Strict > keeps the first frame among those with the largest count; counts 0, 2, 3, 3
        // keep the third frame.
        if (sum > maxCount) {
            maxCount = sum;
            this.barcodes = barcodes;
            this.previewBitmap = previewBitmap;
        }
        // The best frame is used after the sixth counted callback; six callbacks without a code
        // start the count over.
        if (frameCount > 5) {
            // Returns before finishScanning, so the camera keeps running into the next round.
            if (maxCount == 0) {
                frameCount = 0;
                return;
            }
            finishScanning();
        }
    }

    @Override
    public void clearResults() {
        // Cleared first because startCamera returns early while the container has children.
        if (container.getChildCount() > 0)
            container.removeAllViews();
        startCamera();
    }

    /**
     * Setting frameCount to -1 first stops callbacks from being counted while the source is
     * released and the overlay is built. Setting it to 0 at the end lets counting resume once
     * startCamera runs again.
     */
    public final void finishScanning() {
        //扫描结束
        frameCount = -1;
        maxCount = 0;
        scanController.release();

        //移除定位动画
        if (createScanAnimator().isRunning()) {
            createScanAnimator().cancel();
            scanLine.setVisibility(View.GONE);
        }

        if (container.getChildCount() > 0)
            container.removeAllViews();
        // One code is delivered directly; any other count needs a tap on a marker.
        if (barcodes.size() == 1) {
            ScanFragmentFactory.getInstance().getListener().onScanResult(barcodes.get(0).getDisplayValue());
            if (closeOnResult && getActivity() != null) {
                getActivity().finish();
            }
        } else {
            //初始化界面状态
            int width = surfaceView.getWidth();
            int height = surfaceView.getHeight();
            ImageView bitmapImageView = new ImageView(getActivity());
            bitmapImageView.setImageBitmap(previewBitmap);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(width, height);
            bitmapImageView.setLayoutParams(previewParams);
            container.addView(bitmapImageView);
            // These factors map bitmap pixels onto the surface; a 1080x1920 surface over a 540x960
            // bitmap gives 2.0 on each axis.
            float scaleWidth = 1.0f * width / previewBitmap.getWidth();
            float scaleHeight = 1.0f * height / previewBitmap.getHeight();
            //为每个条码初始化一个imageView
            for (int i = 0; i < barcodes.size(); i++) {
                Barcode firstBarcode = barcodes.get(i);
                String value = firstBarcode.getDisplayValue();
                RectF boundingBox = new RectF(firstBarcode.getBoundingBox());
                float absoluteWidth = multiply(boundingBox.width(), scaleWidth);
                float absoluteHeight = multiply(boundingBox.height(), scaleHeight);
                // The marker side is half the smaller scaled box side, at least 100 px. With scale
                // 2.0, a box at left 100, top 200, size 80x60 scales to 160x120, giving side
                // max(60, 100) = 100. Its center (140, 230) maps to (280, 460), giving margins 230
                // and 410.
                float icon_width = Math.max((Math.min(absoluteWidth, absoluteHeight) / 2), 100f);
                int centerX = (int) (boundingBox.left + boundingBox.width() / 2);
                int centerY = (int) (boundingBox.top + boundingBox.height() / 2);
                float absoluteCenterX = multiply(centerX, scaleWidth);
                float absoluteCenterY = multiply(centerY, scaleHeight);
                float marginLeft = absoluteCenterX - icon_width / 2;
                float marginTop = absoluteCenterY - icon_width / 2;
                ImageView imageView = new ImageView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) icon_width, (int) icon_width);
                layoutParams.topMargin = (int) marginTop;
                layoutParams.leftMargin = (int) marginLeft;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.scan_module_multiple_code_icon));
                // value is captured per marker, so each tap reports its own code.
                imageView.setOnClickListener(v -> onCodeClicked(value, v));
                container.addView(imageView);
            }
        }
        frameCount = 0;
    }

    public final float multiply(float absoluteWidth, float scaleWidth) {
        return absoluteWidth * scaleWidth;
    }

    @SensorsDataInstrumented
    private void onCodeClicked(String value, View v) {
        ScanFragmentFactory.getInstance().getListener().onScanResult(value);
        if (closeOnResult && getActivity() != null) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns while results are shown, so onResume or a new surface does not restart scanning
     * behind the markers; clearResults empties the container before calling this. The source gets
     * the surface's current size, and the scan line restarts from its start position.
     */
    public final void startCamera() {
        if (container.getChildCount() > 0) return;
        if (surfaceReady) {
            int width = surfaceView.getWidth();
            int height = surfaceView.getHeight();
            scanController.start(surfaceView.getHolder(), width, height);
            // 如果正在执行扫描动画，就取消并且重新启动它
            if (createScanAnimator().isRunning()) {
                scanLine.setVisibility(View.GONE);
                createScanAnimator().cancel();
            }
            // 如果动画没有运行，就开始动画
            if (!createScanAnimator().isRunning()) {
                scanLine.setVisibility(View.VISIBLE);
                createScanAnimator().start();
            }
        }
    }

    /**
     * Built once and cached, so the sweep range comes from the container's measured height at the
     * first call, which happens only once the surface exists. It runs linearly from 25% to 75% of
     * that height every 3000 ms and then restarts. With height 2000 that is 500 to 1500: the line
     * fades in over 500 to 600 and out over 1300 to 1500, reaching alpha 0.5 at 550 and again at
     * 1400.
     */
    public final ValueAnimator createScanAnimator() {
        if (scanAnimator == null) {
            float top = container.getMeasuredHeight() * 0.75f;
            float bottom = container.getMeasuredHeight() * 0.25f;
            scanAnimator = ValueAnimator.ofFloat(bottom, top);
            scanAnimator.setDuration(3000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
                    lp.topMargin = (int) currentValue;
                    scanLine.setLayoutParams(lp);
                    if (currentValue - bottom < 100) {
                        scanLine.setAlpha((currentValue - bottom) / 100);
                    } else if (top - currentValue < 200) {
                        scanLine.setAlpha((top - currentValue) / 200);
                    }
                }
            });
        }
        return scanAnimator;
    }
}

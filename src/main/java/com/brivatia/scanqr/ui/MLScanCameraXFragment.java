/*
 * Runs a CameraX preview through CameraXController, which receives this fragment as its
 * ResultListener; each onBarcodesDetected call brings a barcode list and a bitmap. Out of six
 * counted callbacks the frame with the most codes is kept. finishScanning then stops the camera
 * and either hands a single code straight to the factory's listener or freezes the kept frame with
 * a tappable marker over each code. startScanAnimation starts the camera together with a looping
 * scan-line sweep. clearResults removes the overlay and calls it again.
 */
package com.brivatia.scanqr.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;
import com.brivatia.scanqr.util.CameraXController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import result.ResultListener;
import scanqr.ScanFragmentFactory;

public class MLScanCameraXFragment extends BaseScanFragment implements ResultListener {

    public CameraXController cameraHelper;

    public Bitmap previewBitmap;

    public ImageView scanLine;
    public PreviewView previewView;
    public RelativeLayout container;
    public ValueAnimator scanAnimator;
    public List<Barcode> barcodes;
    /**
     * Comes from the NEED_CLOSE_PAGE_KEY argument; when true, the host activity finishes after a
     * code is delivered.
     */
    public boolean closeOnResult;

    /**
     * Counts callbacks in the current round, or holds -1 while finishScanning runs.
     */
    public int frameCount = 0;
    /**
     * Largest barcode count seen this round; reset to 0 when a round ends.
     */
    public int maxCount = 0;

    public MLScanCameraXFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        //状态栏字体设置为深色，SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 为SDK23增加
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }

        closeOnResult = getArguments().getBoolean("NEED_CLOSE_PAGE_KEY");
        View root = inflater.inflate(R.layout.fragment_ml_scan_camerax, container, false);
        previewView = root.findViewById(R.id.preview);
        cameraHelper = new CameraXController(getContext(), previewView, this);

        scanLine = root.findViewById(R.id.img_scan_line);
        this.container = root.findViewById(R.id.container);
        // Posted so that the first animator build, which reads the container's measured height,
        // happens after the view has been laid out.
        root.post(this::startAnimationOnLayout);
        return root;
    }

    private void startAnimationOnLayout() {
        startScanAnimation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        cameraHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraHelper.stopCamera();
    }

    @Override
    public void onBarcodesDetected(List<Barcode> barcodes, Bitmap previewBitmap) {
        //正在处理扫描结果时，忽略后续回调
        if (frameCount == -1) return;
        frameCount++;
        int sum = barcodes.size();
        // Because of >=, a later frame with an equal count replaces the kept one. Counts 2, 3, 3
        // keep the third frame, and a round with no codes stores the last empty list.
        if (sum >= maxCount) {
            maxCount = sum;
            this.barcodes = barcodes;
            this.previewBitmap = previewBitmap;
        }
        // The sixth counted callback ends the round whatever maxCount is. With zero codes,
        // finishScanning takes the multi-code branch and shows the frozen frame with no markers.
        if (frameCount > 5) {
            finishScanning();
        }
    }

    @Override
    public void clearResults() {
        // The overlay must be removed first, since startScanAnimation returns early while the
        // container has children.
        if (container.getChildCount() > 0)
            container.removeAllViews();
        //开启定位动画
        if (cameraHelper != null) {

            startScanAnimation();
        }
    }

    /**
     * Setting frameCount to -1 first drops analyzer callbacks while the camera stops and the
     * overlay is built. Resetting it to 0 at the end lets the next round count again.
     */
    public final void finishScanning() {
        //扫描结束
        frameCount = -1;
        maxCount = 0;
        cameraHelper.stopCamera();
        //移除定位动画
        if (createScanAnimator().isRunning()) {
            createScanAnimator().cancel();
            scanLine.setVisibility(View.GONE);
        }

        if (container.getChildCount() > 0)
            container.removeAllViews();
        // Exactly one code is delivered at once; any other count needs the user to tap a marker.
        if (barcodes.size() == 1) {
            ScanFragmentFactory.getInstance().getListener().onScanResult(barcodes.get(0).getDisplayValue());
            if (closeOnResult && getActivity() != null) {
                getActivity().finish();
            }
        } else {
            //初始化界面状态
            int width = previewView.getWidth();
            int height = previewView.getHeight();
            ImageView bitmapImageView = new ImageView(getActivity());
            bitmapImageView.setImageBitmap(previewBitmap);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(width, height);
            bitmapImageView.setLayoutParams(previewParams);
            container.addView(bitmapImageView);
            // These factors map bitmap pixels onto the preview. For example, a 1080x1920 preview
            // over a 540x960 bitmap gives 2.0 on both axes.
            float scaleWidth = 1.0f * width / previewBitmap.getWidth();
            float scaleHeight = 1.0f * height / previewBitmap.getHeight();
            //为每个条码初始化一个imageView
            for (int i = 0; i < barcodes.size(); i++) {
                Barcode firstBarcode = barcodes.get(i);
                String value = firstBarcode.getDisplayValue();
                RectF boundingBox = new RectF(firstBarcode.getBoundingBox());
                float absoluteWidth = multiply(boundingBox.width(), scaleWidth);
                float absoluteHeight = multiply(boundingBox.height(), scaleHeight);
                // The marker side is half the smaller scaled box side, but at least 100 px. With
                // scale 2.0, a box at left 100, top 200, size 80x60 scales to 160x120, giving side
                // max(60, 100) = 100. Its center (140, 230) maps to (280, 460), so the margins are
                // 230 and 410.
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
                // Each listener captures its own barcode's display value.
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
     * Does nothing while results are on screen. Otherwise it starts the camera and restarts the
     * scan line from its first position. Each createScanAnimator call returns the same cached
     * animator.
     */
    public final void startScanAnimation() {
        if (container.getChildCount() > 0) return;
        cameraHelper.startCamera();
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

    /**
     * Builds the animator once and caches it, so the sweep range is fixed by the container height
     * at the first call. The value runs linearly from 25% to 75% of that height every 3000 ms and
     * then restarts. The line fades in over the first 100 px and out over the last 200 px: with
     * height 2000 the range is 500 to 1500, and alpha is 0.5 at 550 and again at 1400.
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

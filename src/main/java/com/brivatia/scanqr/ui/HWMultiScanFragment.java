/*
 * Shows a camera preview on a SurfaceView through a CameraController and builds a FrameDecoder
 * over that controller, giving it the ScanResultView. The camera can open only once the surface
 * exists, so surfaceReady, set and cleared by SurfaceStateCallback, decides whether onResume opens
 * the camera at once or waits for surfaceCreated. onPause releases both the decoder and the camera
 * session, and the next startCamera builds a new decoder.
 */
package com.brivatia.scanqr.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;
import com.brivatia.scanqr.widget.ScanResultView;

import camera.CameraController;
import camera.FrameDecoder;

public class HWMultiScanFragment extends BaseScanFragment {

    public CameraController cameraSession;
    public SurfaceHolder surfaceHolder;
    public int mode = -1;
    public View rootView;
    public FrameDecoder frameDecoder;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    public boolean surfaceReady;
    public SurfaceStateCallback surfaceCallback;
    public ScanResultView resultView;
    public int scanIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        //状态栏字体设置为深色，SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 为SDK23增加
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }
        rootView = inflater.inflate(R.layout.fragment_for_hw_multi_scan, container, false);
        cameraSession = new CameraController();
        surfaceCallback = new SurfaceStateCallback();
        SurfaceView view = rootView.findViewById(R.id.surfaceView);
        // Runs before the view is attached, so the changed layout params apply on its first
        // layout.
        adjustPreviewSize(view);
        surfaceHolder = view.getHolder();
        surfaceReady = false;
        // Not read here; startCamera passes it unchanged to each new FrameDecoder.
        scanIndex = 0x1bc;
        resultView = rootView.findViewById(R.id.scan_result_view);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set to null after release so that startCamera creates a new decoder for the reopened
        // session.
        if (frameDecoder != null) {
            frameDecoder.release();
            frameDecoder = null;
        }
        cameraSession.release();
        // While the surface is still ready the callback stays registered, and onResume opens the
        // camera directly instead of re-adding it.
        if (!surfaceReady) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (surfaceReady) {
            startCamera();
        } else {
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * Keeps the preview at a 9:16 width-to-height ratio and centers it, pushing the overflow off
     * screen with a negative margin. On 1080x1800 the ratio 0.6 exceeds 0.5625, so height = 1080 /
     * 0.5625 = 1920 and topMargin = -60. On 1080x2400, width = 2400 * 0.5625 = 1350 and leftMargin
     * = -135.
     */
    public final void adjustPreviewSize(SurfaceView view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
        int height;
        int width;
        int leftMargin;
        int topMargin;
        if (getActivity().getSystemService(Context.WINDOW_SERVICE) != null) {
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = manager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            if ((float) point.x / (float) point.y > 0.5625f) {
                height = (int) (point.x / 0.5625f);
                // -1 is MATCH_PARENT, so the width fills the screen and the height overflows it
                // instead.
                layoutParams1.width = -1;
                layoutParams1.height = height;
                topMargin = -Math.abs((int) ((point.y - height) / 2f));
                layoutParams1.topMargin = topMargin;
            } else {
                width = (int) (point.y * 0.5625f);
                layoutParams1.width = width;
                layoutParams1.height = -1;
                leftMargin = -Math.abs((int) ((point.x - width) / 2f));
                layoutParams1.leftMargin = leftMargin;
            }
        }
    }

    /**
     * If open throws, no decoder is created and the failure goes unreported.
     */
    public final void startCamera() {
        try {
            cameraSession.open(surfaceHolder, getActivity());
            if (frameDecoder == null) {
                frameDecoder = new FrameDecoder(getActivity(), cameraSession, scanIndex, resultView);
            }
        } catch (Exception e) {
            // 相机打开失败时忽略
        }
    }

    public class SurfaceStateCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            if (!surfaceReady) {
                surfaceReady = true;
                startCamera();
            }
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // The camera is released in onPause, not here.
            surfaceReady = false;
            LogUtils.e("CommonActivity", "destroy surface");
        }
    }
}

/*
 * Displays a full-screen camera SurfaceView and sweeps a scan-line image up and down over a
 * container layout while the fragment is resumed. The surfaceReady flag, kept by the inner surface
 * callback, decides whether the sweep starts at once or waits for the surface to be created.
 * onResume goes through restartPreview to start the line or register the callback. onPause
 * releases the camera controller and scan session, cancels the sweep and empties the container.
 * The preview size is fixed once in onCreateView so that a 1080x1920 frame fills the screen.
 */
package com.brivatia.scanqr.ui;

import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;

import camera.CameraController;
import camera.FrameDecoder;
import listener.ScanListenerBase;

@SuppressWarnings("deprecation")
public class CameraScanFragment extends BaseScanFragment {
    public RelativeLayout containerLayout;
    public ImageView scanLineImg;
    public ValueAnimator lineAnimator;
    /**
     * Set only by CameraSurfaceCallback: true after surfaceCreated, false after surfaceDestroyed;
     * onCreateView resets it to false for each new view.
     */
    public boolean surfaceReady;
    public boolean needClosePage;
    public SurfaceHolder surfaceHolder;
    public CameraController cameraController;
    public CameraSurfaceCallback cameraSurfaceCallback;
    /**
     * Stopped and nulled in releaseCamera so a second release skips it.
     */
    public FrameDecoder scanSession;
    public ScanListenerBase noopListener = new ScanListenerBase(){};

    public CameraScanFragment() {
        super();
    }

    @Override
    public void restartPreview() {
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        if (surfaceReady) {
            startScanLine();
        } else {
            surfaceHolder.addCallback(cameraSurfaceCallback);
        }
    }

    /**
     * Scales the preview so a 1080x1920 frame covers the whole screen, overflowing on one axis and
     * centring with a negative margin. If the window service is unavailable the layout params are
     * left unchanged.
     */
    public final void adjustPreviewSize(SurfaceView preview) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
        float expectedWidth = 1080;
        float expectedHeight = 1920;
        if (getContext().getSystemService(Context.WINDOW_SERVICE) != null) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            float widthPixels = size.x;
            float heightPixels = size.y;
            LogUtils.e("Camera1ScanFragment", "screen width = " + widthPixels + " and height = " + heightPixels);
            float widthRatio = widthPixels / expectedWidth;
            float heightRatio = heightPixels / expectedHeight;
            // Example: a 1080x2400 screen gives ratios 1.0 and 1.25, so the else branch sets width
            // 1350 and leftMargin -135; a 1200x1920 screen gives 1.11 against 1.0, so height
            // becomes 2133 and topMargin -106.
            if (widthRatio > heightRatio) {
                int previewHeight = (int) (widthRatio * expectedHeight);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = previewHeight;
                int topMargin = (int) (-(previewHeight - heightPixels) / 2);
                LogUtils.e("Camera1ScanFragment", "topMargin = " + topMargin);
                // A zero margin (equal ratios) is not written, keeping any margin from the layout.
                if (topMargin < 0) {
                    layoutParams.topMargin = topMargin;
                }
                LogUtils.e("Camera1ScanFragment", "preview width = " + layoutParams.width + " and height = " + layoutParams.height);
            } else {
                int previewWidth = (int) (heightRatio * expectedWidth);
                layoutParams.width = previewWidth;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                int leftMargin = (int) (-(previewWidth - widthPixels) / 2);
                LogUtils.e("Camera1ScanFragment", "leftMargin = " + leftMargin);
                if (leftMargin < 0) {
                    layoutParams.leftMargin = leftMargin;
                }
                LogUtils.e("Camera1ScanFragment", "preview width = " + layoutParams.width + " and height = " + layoutParams.height);
            }
        }
    }

    /**
     * Built lazily on first call and then reused; the sweep range is read once from the
     * container's measured height at that moment, e.g. 1600 px gives 400 to 1200 px over 3000 ms,
     * restarting from the top each cycle.
     */
    public final ValueAnimator getLineAnimator() {
        if (lineAnimator == null) {
            float topPosition = containerLayout.getMeasuredHeight() * 0.25f;
            float bottomPosition = containerLayout.getMeasuredHeight() * 0.75f;
            LogUtils.e("Camera1ScanFragment", "star position = " + topPosition + " and distance = " + bottomPosition);
            lineAnimator = ValueAnimator.ofFloat(topPosition, bottomPosition);
            lineAnimator.setDuration(3000);
            lineAnimator.setInterpolator(new LinearInterpolator());
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lineAnimator.setRepeatMode(ValueAnimator.RESTART);
            lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanLineImg.getLayoutParams();
                    // Moves the line by its top margin, so it assumes a RelativeLayout parent.
                    layoutParams.topMargin = (int) currentValue;
                    scanLineImg.setLayoutParams(layoutParams);
                    // 如果当前数值变换和开始的数值变化值小于 100，说明在最上面，将透明度变小
                    if (currentValue - topPosition < 100) {
                        // Example: 40 px below the start gives alpha 0.4; 50 px above the end
                        // gives 0.25; between these bands alpha keeps its last set value.
                        scanLineImg.setAlpha(((float) (currentValue - topPosition)) / 100f);
                    } else if (bottomPosition - currentValue < 200) {
                        // 如果距离底部小于 200，说明在最下面，将透明度变小
                        scanLineImg.setAlpha(((float) (bottomPosition - currentValue)) / 200f);
                    }
                }
            });
        }
        return lineAnimator;
    }

    public final void startScanLine() {
        try {
            // isRunning guards against restarting a sweep already in progress when the surface
            // callback and restartPreview both fire.
            if (!getLineAnimator().isRunning()) {
                scanLineImg.setVisibility(View.VISIBLE);
                getLineAnimator().start();
            }
        } catch (Exception e) {
            LogUtils.e("Camera1ScanFragment", "init camera failure for " + e.getMessage());
        }
    }

    /**
     * Called from onPause before super.onPause.
     */
    public final void releaseCamera() {
        if (scanSession != null) {
            scanSession.stop();
            scanSession = null;
        }
        cameraController.release();
        // The callback is still registered only when restartPreview added it and surfaceCreated
        // never fired, so it is removed here to avoid a later surfaceCreated starting the line on
        // a paused fragment.
        if (!surfaceReady) {
            surfaceHolder.removeCallback(cameraSurfaceCallback);
        }
    }

    public class CameraSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // The flag check makes repeat surfaceCreated calls start the sweep only once per ready
            // period.
            if (!surfaceReady) {
                surfaceReady = true;
                startScanLine();
            }
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            // no-op
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // Clearing the flag makes the next restartPreview register the callback again instead
            // of starting the line.
            surfaceReady = false;
            LogUtils.e("Camera1ScanFragment", "destroy surface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }
        // Requires an arguments bundle; a missing key reads as false.
        needClosePage = getArguments().getBoolean("NEED_CLOSE_PAGE_KEY");
        View rootView = inflater.inflate(R.layout.scan_model_fragment_for_camera_scan, container, false);
        containerLayout = rootView.findViewById(R.id.container);
        scanLineImg = rootView.findViewById(R.id.img_scan_line);
        cameraController = new CameraController();
        cameraSurfaceCallback = new CameraSurfaceCallback();
        SurfaceView preview = rootView.findViewById(R.id.tv_camera);
        adjustPreviewSize(preview);
        LogUtils.e("Camera1ScanFragment", "camera preview width = " + preview.getMeasuredWidth() + " and height = " + preview.getMeasuredHeight());
        surfaceHolder = preview.getHolder();
        // A new view means a new surface, so readiness waits for its callback.
        surfaceReady = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the position listener; this call creates the animator first if it was never
        // built.
        getLineAnimator().removeAllUpdateListeners();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
        // The line is hidden only when a sweep was running, so a never-started line keeps its
        // visibility.
        if (getLineAnimator().isRunning()) {
            getLineAnimator().cancel();
            scanLineImg.setVisibility(View.GONE);
        }
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restartPreview();
    }
}

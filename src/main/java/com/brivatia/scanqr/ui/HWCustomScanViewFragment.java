package com.brivatia.scanqr.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.R;
import com.brivatia.scanqr.widget.ScanBoxOverlayView;

import camera.ScanUiHelper;
import scanqr.ScanFragmentFactory;

/**
 * Fragment that wraps HMS RemoteView directly and uses {@link ScanBoxOverlayView}
 * as the reticle overlay.
 *
 * <p>The reticle geometry is computed once in {@link #onCreateView} and reused
 * for both the overlay drawing and the {@link RemoteView} bounding box.</p>
 *
 * <p>A restartable line-sweep animation runs while {@link RemoteView} is
 * scanning, and is cancelled as soon as a QR is decoded. On successful decode
 * a brief fade-out runs before {@link RemoteView#onStop()}.</p>
 *
 * <p>On rescan, {@code onStart() + onResume() + resumeContinuouslyScan()} are
 * called on the {@link RemoteView} to bring the preview back up.</p>
 */
public class HWCustomScanViewFragment extends BaseScanFragment {

    public FrameLayout previewContainer;
    public ImageView scanLine;
    public ValueAnimator scanLineAnimator;
    public ScanBoxOverlayView scanBoxOverlay;
    public RemoteView remoteView;
    public TextView hintText;
    public boolean needClosePage;
    public String hint;

    /** Cached reticle frame in pixels. */
    public final Rect frameRect = new Rect();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * States run SCANNING to FADING_OUT_ON_SUCCESS (onScanSuccess), then FADING_IN_ON_RELOAD
     * (restartPreview), then COOLDOWN, then SCANNING after 300 ms. Results are accepted only in
     * SCANNING.
     */
    public ScanState scanState = ScanState.SCANNING;

    @Override
    public void restartPreview() {
        if (remoteView == null) return;
        // Nothing to restart while already scanning
        if (scanState == ScanState.SCANNING) return;

        scanState = ScanState.FADING_IN_ON_RELOAD;

        // Reverse fade: hole fill clears and corners, scan line and hint come back
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0.5f, 0.0f);
        fadeIn.setDuration(120L);
        fadeIn.addUpdateListener(animator -> {
            float fillAlpha = (float) animator.getAnimatedValue();
            scanBoxOverlay.setHoleFillAlpha(fillAlpha);
            // Same mapping as the fade-out, run in reverse: fill goes 0.5 to 0 while corners go 0
            // to 1.
            float cornerAlpha = 1.0f - (fillAlpha / 0.5f);
            scanBoxOverlay.setCornersAlpha(cornerAlpha);
            scanLine.setAlpha(cornerAlpha);
            if (hintText.getVisibility() == View.VISIBLE) {
                hintText.setAlpha(cornerAlpha);
            }
        });
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanLine.setVisibility(View.VISIBLE);
                layoutScanLine();
                // RemoteView was stopped at the end of the success fade, so start, resume and
                // continuous scan are all re-entered here.
                remoteView.onStart();
                remoteView.onResume();
                remoteView.resumeContinuouslyScan();
                LogUtils.e("HWCustomScanView", "remoteView onStart+onResume: preview resumed");
                // COOLDOWN keeps results ignored for 300 ms after the preview comes back.
                scanState = ScanState.COOLDOWN;

                // Return to scanning after a short cooldown
                mainHandler.postDelayed(() -> {
                    // Moves to SCANNING only if nothing else changed the state during the delay.
                    if (scanState == ScanState.COOLDOWN) {
                        scanState = ScanState.SCANNING;
                    }
                }, 300L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeIn.start();
    }

    public static HWCustomScanViewFragment newInstance(boolean needClosePage, String hint) {
        HWCustomScanViewFragment fragment = new HWCustomScanViewFragment();
        Bundle args = new Bundle();
        args.putBoolean("NEED_CLOSE_PAGE_KEY", needClosePage);
        args.putString("HINT_KEY", hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.TRANSPARENT);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(getActivity());
        }
        Bundle args = getArguments();
        // Without arguments, needClosePage stays false and hint stays null, so the hint view keeps
        // its inflated visibility.
        if (args != null) {
            needClosePage = args.getBoolean("NEED_CLOSE_PAGE_KEY");
            hint = args.getString("HINT_KEY");
        }
        View rootView = inflater.inflate(R.layout.fragment_hw_custom_scan, container, false);
        previewContainer = rootView.findViewById(R.id.preview);
        scanBoxOverlay = rootView.findViewById(R.id.overlay);
        scanLine = rootView.findViewById(R.id.img_scan_line);
        hintText = rootView.findViewById(R.id.tv_hint);

        // Compute reticle frame centered horizontally (264x264dp, centered
        // 44dp above the screen's vertical center)
        float density = getResources().getDisplayMetrics().density;
        // At density 3 on a 1080x2340 screen, frameSize is 792, left is 144 and top is 1170 - 396
        // - 132 = 642. That gives the rect (144, 642, 936, 1434).
        int frameSize = (int) (264f * density);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int frameLeft = screenWidth / 2 - frameSize / 2;
        int frameTop = screenHeight / 2 - frameSize / 2 - (int) (44f * density);
        frameRect.set(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize);

        scanBoxOverlay.setFrameRect(frameRect);

        if (hint != null && !hint.isEmpty()) {
            hintText.setText(hint);
            hintText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams hintParams =
                    (RelativeLayout.LayoutParams) hintText.getLayoutParams();
            // The hint sits 26 dp below the reticle and is only shown for a non-empty hint.
            hintParams.topMargin = frameRect.bottom + (int) (26f * density);
            hintText.setLayoutParams(hintParams);
        }

        // A copy, so RemoteView holds a Rect separate from frameRect.
        Rect boundingBox = new Rect(frameRect);
        LogUtils.e("HWCustomScanView", "boundingBox=" + boundingBox.toShortString() + " frame=" + frameRect.toShortString());

        remoteView = new RemoteView.Builder().setContext(getActivity()).setBoundingBox(boundingBox).setContinuouslyScan(true).setFormat(8191).build();
        // The fragment's saved state is passed through. Later lifecycle calls are forwarded from
        // the fragment's own callbacks.
        remoteView.onCreate(savedInstanceState);
        previewContainer.addView(remoteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The boundingBox passed to RemoteView is in view coordinates (frameRect in pixels)
        LogUtils.e("HWCustomScanView", "boundingBox=" + boundingBox.toShortString() + " frame=" + frameRect.toShortString());

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] results) {
                handleScanResults(results);
            }
        });

        // Start scanning once the view has been laid out
        rootView.post(HWCustomScanViewFragment.this::onPreviewReady);

        return rootView;
    }

    /**
     * Called from {@code rootView.post(...)} once the view is laid out.
     * Resets the overlay, resumes continuous scanning and starts the moving
     * scan line. The line is stopped as soon as a QR is decoded in
     * {@link #onScanSuccess(String)}.
     */
    public final void onPreviewReady() {
        // Forces SCANNING and full overlay visibility whatever the previous state was.
        scanState = ScanState.SCANNING;
        scanBoxOverlay.setHoleFillAlpha(0f);
        scanBoxOverlay.setCornersAlpha(1f);
        scanLine.setAlpha(1f);
        scanLine.setVisibility(View.VISIBLE);
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.setAlpha(1f);
        }
        remoteView.resumeContinuouslyScan();
        layoutScanLine();
    }

    /** Constrains the scan line to the reticle's horizontal span (with inset) and starts animation. */
    public final void layoutScanLine() {
        float density = getResources().getDisplayMetrics().density;
        int insetPx = (int) (7f * density);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
        // A 7 dp inset on each side. At density 3 with a 792 px frame, the width is 750 and the
        // left margin is 144 + 21 = 165.
        params.width = frameRect.width() - insetPx * 2;
        params.leftMargin = frameRect.left + insetPx;
        scanLine.setLayoutParams(params);
        // Posted so the new layout params are applied before the animator reads the line's height.
        scanLine.post(HWCustomScanViewFragment.this::startScanLineAnimation);
    }

    /**
     * Starts the line-sweep animation. No-op if already running.
     */
    private void startScanLineAnimation() {
        // A running sweep is kept. A stopped one is replaced by a fresh animator built from the
        // current geometry.
        if (scanLineAnimator != null && scanLineAnimator.isRunning()) return;
        scanLineAnimator = createScanLineAnimator();
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
    }

    /** Cancels the line-sweep animation and clears its reference. */
    public final void cancelScanLineAnimation() {
        if (scanLineAnimator != null && scanLineAnimator.isRunning()) {
            scanLineAnimator.cancel();
        }
        // The reference is cleared even when the animator was not running, so the next start
        // always rebuilds it.
        scanLineAnimator = null;
    }

    /**
     * Builds the continuous line-sweep animation: restartable RESTART-mode loop,
     * linear interpolator (constant speed), alpha fades near top/bottom edges.
     *
     * @return the configured {@link ValueAnimator}
     */
    public final ValueAnimator createScanLineAnimator() {
        int lineHeight = scanLine.getHeight();
        float startY = frameRect.top;
        // Subtracting the line height stops the line's bottom at the reticle bottom. Before
        // measurement (height 0) it runs to the bottom edge. Top 642, bottom 1434 and height 6
        // give 642..1428.
        float endY = lineHeight > 0 ? frameRect.bottom - lineHeight : frameRect.bottom;
        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.setDuration(1400L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> updateScanLinePosition(startY, endY, animation));
        return animator;
    }

    /**
     * Updates the scan line's top margin each frame and fades it near the reticle edges.
     *
     * @param topMargin minimum Y position (reticle top edge)
     * @param bottomMargin maximum Y position (reticle bottom edge)
     * @param animation animation instance providing the current value
     */
    private void updateScanLinePosition(float topMargin, float bottomMargin, ValueAnimator animation) {
        float currentValue = (float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
        layoutParams.topMargin = (int) currentValue;
        scanLine.setLayoutParams(layoutParams);

        // The fade zone is 15% of the travel at each end: a travel of 786 gives 117.9 px. A zero
        // or negative travel keeps alpha at 1.
        float fadeRange = (bottomMargin - topMargin) * 0.15f;
        if (fadeRange > 0 && currentValue - topMargin < fadeRange) {
            scanLine.setAlpha((currentValue - topMargin) / fadeRange);
        } else if (fadeRange > 0 && bottomMargin - currentValue < fadeRange) {
            scanLine.setAlpha((bottomMargin - currentValue) / fadeRange);
        } else {
            scanLine.setAlpha(1f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // remoteView is null until onCreateView, so each lifecycle forward is guarded.
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
        cancelScanLineAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelScanLineAnimation();
        // Drops the pending cooldown callback and any posted dismissStatusOverlay so they do not
        // run after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    /**
     * Handles HMS Scan Kit results. Ignores callbacks that arrive while not
     * in the scanning state. Otherwise extracts the first non-null/non-empty
     * value and delegates to {@link #onScanSuccess(String)}.
     *
     * @param scanResults array of recognized HMS scan items, possibly empty or containing null elements
     */
    public final void handleScanResults(HmsScan[] scanResults) {
        // Null or empty arrays are ignored before the state check. Only the first element with a
        // non-empty value is used, and the rest are dropped.
        if (scanResults == null || scanResults.length == 0) return;
        if (scanState != ScanState.SCANNING) return;
        for (HmsScanBase result : scanResults) {
            if (result == null) continue;
            String value = result.getOriginalValue();
            if (value == null || value.isEmpty()) continue;
            LogUtils.e("HWCustomScanView", "scan value is " + value);
            onScanSuccess(value);
            return;
        }
    }

    /**
     * Orchestrates the success feedback sequence inside a single 120 ms fade-out:
     *
     * <ol>
     *   <li>Pause decoding & sweep immediately, set animation reference to null</li>
     *   <li>Fill the overlay hole and fade corners / scan line / hint out</li>
     *   <li>In animation onEnd, call onStop() and dispatch result to listener</li>
     * </ol>
     *
     * @param value the raw decoded QR string
     */
    public final void onScanSuccess(String value) {
        LogUtils.e("HWCustomScanView", "scan value is " + value);
        // The state is set before anything else, so results delivered during the fade are dropped
        // by handleScanResults.
        scanState = ScanState.FADING_OUT_ON_SUCCESS;
        remoteView.pauseContinuouslyScan();
        // This is posted rather than called, so ScanUiHelper runs after the current result
        // callback returns.
        mainHandler.post(HWCustomScanViewFragment.this::dismissStatusOverlay);
        cancelScanLineAnimation();
        // The line is hidden at once. The alpha updates below then only show on the fill, corners
        // and hint.
        scanLine.setVisibility(View.GONE);

        // Fade out overlay elements before remoteView.onStop()
        ValueAnimator fadeOut = ValueAnimator.ofFloat(0.0f, 0.5f);
        fadeOut.setDuration(120L);
        fadeOut.addUpdateListener(animator -> {
            float fillAlpha = (float) animator.getAnimatedValue();
            scanBoxOverlay.setHoleFillAlpha(fillAlpha);
            // This maps fill alpha 0..0.5 onto corner alpha 1..0. A fill of 0.25 gives 0.5.
            float cornerAlpha = 1.0f - (fillAlpha / 0.5f);
            scanBoxOverlay.setCornersAlpha(cornerAlpha);
            scanLine.setAlpha(cornerAlpha);
            if (hintText.getVisibility() == View.VISIBLE) {
                hintText.setAlpha(cornerAlpha);
            }
        });
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called only after the preview is stopped. The activity is then
                // finished when needClosePage is set and the fragment is still attached.
                remoteView.onStop();
                LogUtils.e("HWCustomScanView", "remoteView onStop: preview frozen");
                if (ScanFragmentFactory.getInstance().getListener() != null) {
                    ScanFragmentFactory.getInstance().getListener().onScanResult(value);
                }
                if (needClosePage && getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }

    /** Hands the host activity to {@link ScanUiHelper} after a successful scan. */
    private void dismissStatusOverlay() {
        ScanUiHelper.onScanSuccess(getActivity());
    }

    /** Scan state for guarding against stale HMS callbacks between detection and remoteView.onStop(). */
    public enum ScanState {
        SCANNING,
        FADING_OUT_ON_SUCCESS,
        FADING_IN_ON_RELOAD,
        COOLDOWN
    }
}

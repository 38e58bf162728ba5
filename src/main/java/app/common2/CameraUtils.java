/*
 * Finds out whether the camera can be used and reports the result to a QrScanListener as onSuccess
 * or onError. Below Android M it opens the camera and writes its parameters back as a probe. From
 * M on it asks for the CAMERA runtime permission through AndPermission. Both permission callbacks
 * recheck the real grant state, so the result does not depend on which callback fired.
 */
package app.common2;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import app.qrscan.QrScanListener;

import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 摄像头操作的一些工具方法
 */
public class CameraUtils {

    /**
     * 判断是否能够打开摄像头
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available;
        // Camera.open throws when the camera is busy or refused, and returns null when there is no
        // back-facing camera; the exception that follows is caught too. Writing the parameters
        // back is a second probe.
        try { // 防止被拒绝
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            available = true;
        } catch (Exception e) {
            available = false;
        }
        // The camera is released whether or not the probe succeeded, so it is not left held.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    public static void checkCameraPermission(
        Context context, QrScanListener qrScanListener) {
        // Before M, permissions are granted at install, so actually opening the camera is the only
        // test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (CameraUtils.isCameraAvailable()) {
                qrScanListener.onSuccess();
            } else {
                qrScanListener.onError();
            }
        } else {
            AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(data -> onCameraPermissionGranted(context, qrScanListener, data))
                .onDenied(data -> onCameraPermissionRejected(context, qrScanListener, data))
                .start();
        }
    }

    /**
     * Like onCameraPermissionGranted, it ignores the data list and checks the CAMERA permission
     * directly.
     */
    public static void onCameraPermissionRejected(Context context, QrScanListener qrScanListener, List data) {
        if (PermissionUtils.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            qrScanListener.onSuccess();
        } else {
            qrScanListener.onError();
        }
    }

    public static void onCameraPermissionGranted(Context context, QrScanListener qrScanListener, List data) {
        if (PermissionUtils.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            qrScanListener.onSuccess();
        } else {
            qrScanListener.onError();
        }
    }
}

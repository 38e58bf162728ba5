/*
 * Asks for Android runtime permissions while one shared explanation popup is on screen. Most
 * request methods first check the permission through isPermissionGranted and report true to the
 * PermissionCallback at once if it is held. Otherwise they show the popup from getDialog with a
 * title and description, start an AndPermission runtime request, and route the answer to a
 * matching on...Granted or on...Denied method, which dismisses the popup and then reports. Camera
 * requests go through CameraUtils instead. Calling a number places the call or shows a toast
 * rather than using a callback.
 */
package app.common2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.brivatia.common.utils.BuildConfig;
import com.yanzhenjie.permission.AndPermission;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import dandelion.com.oray.dandelion.R;

import app.qrscan.QrScanListener;

import java.util.List;

import app.popup.PermissionPopupWindow;

public class PermissionUtils {

    /**
     * One popup is shared by all requests. It is created again whenever getDialog is passed a
     * different activity from the one it was built from.
     */
    public static PermissionPopupWindow permissionDialog ;

    /**
     * True when every permission is held; otherwise they are asked for with requestCode, and the
     * answer reaches the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String[] permissions) {
        if (isPermissionGranted(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * Both location handlers re-check ACCESS_FINE_LOCATION instead of passing a fixed value, so
     * the callback gets the live state whichever branch AndPermission ran.
     */
    public static void requestLocation(final Activity activity, final PermissionCallback callback) {
        if (!isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Shown before the request starts; onLocationGranted or onLocationDenied dismisses it
            // once the system answers.
            getDialog(activity).showAtDecorView(R.string.wifi_page_location_permission, R.string.wifi_page_lcoation_permission_desc);
            AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> onLocationGranted(activity, callback, permissions))
                    .onDenied(permissions -> onLocationDenied(activity, callback, permissions))
                    .start();
        } else {
            // Called without a null check, so this method needs a non-null callback when the
            // permission is already held.
            callback.onResult(true);
        }
    }

    /**
     * Asks for the camera through CameraUtils rather than AndPermission; the anonymous
     * QrScanListener maps onError to false and onSuccess to true.
     */
    public static void requestCamera(final Activity activity, final PermissionCallback callback) {
        // From API 23 the runtime permission is checked; below that, where permissions are granted
        // at install, CameraUtils.isCameraAvailable decides instead.
        boolean permissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? isPermissionGranted(activity, Manifest.permission.CAMERA) : CameraUtils.isCameraAvailable();
        if (!permissionGranted) {
            getDialog(activity).showAtDecorView(R.string.scan_page_camera_permission, R.string.scan_page_camera_permission_desc);
            CameraUtils.checkCameraPermission(activity, new QrScanListener() {
                @Override
                public void onError() {
                    // Looked up at answer time; because getDialog compares activities, this
                    // returns the popup shown above unless a different activity requested one in
                    // between.
                    getDialogFor(activity).dismissIfShowing();
                    if (null != callback) {
                        callback.onResult(false);
                    }
                }

                @Override
                public void onSuccess() {
                    getDialogFor(activity).dismissIfShowing();
                    if (null != callback) {
                        callback.onResult(true);
                    }
                }
            });
        } else if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * Delegates straight to getDialog, so it shares the same popup and the same rebuild rule.
     */
    public static PermissionPopupWindow getDialogFor(Activity activity) {
        return getDialog(activity);
    }

    public static void requestNotification(final Activity activity, final PermissionCallback callback) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older releases
        // notifications count as allowed and true is reported without prompting.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!isPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                getDialog(activity).showAtDecorView(R.string.login_page_notification_permission, R.string.login_page_notification_permission_desc);
                AndPermission.with(activity)
                        .runtime()
                        .permission(Manifest.permission.POST_NOTIFICATIONS)
                        .onGranted(permissions -> onNotificationGranted(activity, callback, permissions))
                        .onDenied(permissions -> onNotificationDenied(activity, callback, permissions))
                        .start();
            } else if (null != callback) {
                callback.onResult(true);
            }
        } else if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * Asks for READ_PHONE_STATE; its handlers report a fixed true or false from whichever branch
     * AndPermission ran, without re-checking.
     */
    public static void requestPhoneState(final Activity activity, final PermissionCallback callback) {
        if (!isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
            getDialog(activity).showAtDecorView(R.string.login_page_read_phone_state_permission, R.string.login_page_read_phone_state_permission_desc);
            AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .onGranted(permissions -> onPhoneStateGranted(activity, callback, permissions))
                    .onDenied(permissions -> onPhoneStateDenied(activity, callback, permissions))
                    .start();
        } else if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * 请求外部读写权限
     */
    public static void requestStorage(Activity activity, final PermissionCallback callback) {
        // hasStoragePermission passes a permission group name to hasPermissions, which answers
        // true without checking when BuildConfig.hasQ() is true, so on those builds no prompt
        // appears and true is reported.
        if (!hasStoragePermission(activity)) {
            getDialog(activity).showAtDecorView(R.string.login_page_write_external_storage_permission, R.string.login_page_write_external_storage_permission_desc);
            AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> onStorageGranted(activity, callback, permissions))
                    .onDenied(permissions -> onStorageDenied(activity, callback, permissions))
                    .start();
        } else if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * 请求录音权限
     */
    public static void requestRecordAudio(final Activity activity, final PermissionCallback callback) {
        // MODIFY_AUDIO_SETTINGS is requested alongside RECORD_AUDIO, and both handlers re-check
        // the whole array, so the callback sees true only when both are held.
        final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        if (isPermissionGranted(activity, permissions)) {
            // Called without a null check, so a non-null callback is required when both
            // permissions are already held.
            callback.onResult(true);
        } else {
            getDialog(activity).showAtDecorView(R.string.record_permission_title, R.string.record_permission_desc);
            AndPermission.with(activity)
                    .runtime()
                    .permission(permissions)
                    .onGranted(permissions1 -> onRecordAudioGranted(activity, callback, permissions, permissions1))
                    .onDenied(permissions1 -> onRecordAudioDenied(activity, callback, permissions, permissions1))
                    .start();
        }
    }

    /**
     * 请求打电话权限
     */
    public static void callPhone(final String phoneNumber, final Activity activity) {
        // There is no callback here: once the permission is granted, now or later, the call is
        // placed through UiUtils.callPhone, and a denial ends in a toast from onCallPhoneDenied.
        if (isPermissionGranted(activity, Manifest.permission.CALL_PHONE)) {
            UiUtils.callPhone(phoneNumber, activity);
        } else {
            getDialog(activity).showAtDecorView(R.string.call_phone_permission_title, R.string.call_phone_permission_request_tips);
            AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.CALL_PHONE)
                    .onGranted(permissions -> onCallPhoneGranted(activity, phoneNumber, permissions))
                    .onDenied(permissions -> onCallPhoneDenied(activity, permissions))
                    .start();
        }
    }

    /**
     * Returns the shared popup and creates it on first use. Every request and result handler goes
     * through here, so they all show and dismiss the same instance while the activity stays the
     * same.
     */
    public static PermissionPopupWindow getDialog(Activity activity) {
        // The popup is rebuilt when the activity differs from the one it was created from.
        if (permissionDialog == null || permissionDialog.activity != activity) {
            permissionDialog = new PermissionPopupWindow(activity);
        }
        return permissionDialog ;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, "android.permission-group.STORAGE");
    }

    /**
     * When BuildConfig.hasQ() is true every name passed here counts as held. Otherwise it falls
     * through to isPermissionGranted, which also answers true when BuildConfig.hasM() is false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (BuildConfig.hasQ()) {
            return true;
        }
        return isPermissionGranted(context, permissions);
    }

    /**
     * 当打电话权限被允许后的回调
     */
    public static void onCallPhoneGranted(Activity activity, String phoneNumber, List<String> permissions) {
        getDialog(activity).dismissIfShowing();
        UiUtils.callPhone(phoneNumber, activity);
    }

    /**
     * 当打电话权限被拒绝后的回调
     */
    public static void onCallPhoneDenied(Activity activity, List<String> permissions) {
        getDialog(activity).dismissIfShowing();
        ToastUtils.showToastMessage(activity, R.string.call_permission_fail);
    }


    /**
     * 当录音权限被允许后回调
     */
    public static void onRecordAudioGranted(Activity activity, final PermissionCallback callback, final String[] permissions, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(isPermissionGranted(activity, permissions));
        }
    }

    /**
     * 当录音权限被拒绝后回调
     */
    public static void onRecordAudioDenied(Activity activity, final PermissionCallback callback, final String[] permissions, List<String> deniedPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(isPermissionGranted(activity, permissions));
        }
    }

    /**
     * The list AndPermission passes is ignored; the result comes from a fresh check of
     * ACCESS_FINE_LOCATION.
     */
    public static void onLocationGranted(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        }
    }

    public static void onLocationDenied(Activity activity, final PermissionCallback callback, List<String> deniedPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        }
    }

    /**
     * Notification, phone state and storage handlers report a fixed value: true from the grant
     * path and false from the denial path.
     */
    public static void onNotificationGranted(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * The list is named grantPermissions but carries what onDenied passed; it is not read, and the
     * same holds in the phone state and storage denial handlers.
     */
    public static void onNotificationDenied(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(false);
        }
    }


    public static void onPhoneStateGranted(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(true);
        }
    }

    public static void onPhoneStateDenied(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(false);
        }
    }

    public static void onStorageGranted(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(true);
        }
    }

    public static void onStorageDenied(Activity activity, final PermissionCallback callback, List<String> grantPermissions) {
        getDialog(activity).dismissIfShowing();
        if (null != callback) {
            callback.onResult(false);
        }
    }

    /**
     * 检查定位服务(GPS或网络定位)是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        // True if either the GPS or the network provider is switched on. This is the device
        // location setting, separate from the ACCESS_FINE_LOCATION permission that requestLocation
        // asks for.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 判断权限是否被允许
     */
    public static boolean isPermissionGranted(Context context, String... permissionNames) {
        // When BuildConfig.hasM() is false every permission counts as granted without asking
        // AndPermission; with several names, AndPermission.hasPermissions answers for the whole
        // set.
        return !BuildConfig.hasM() || AndPermission.hasPermissions(context, permissionNames);
    }


    /**
     * Receives the outcome of a request: true when the permission is held, false when it was
     * refused.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

}

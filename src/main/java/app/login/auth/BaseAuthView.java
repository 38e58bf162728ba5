/*
 * Base for login views that drive a PhoneNumberAuthHelper passed in by the caller. Subclasses
 * supply showLoading and handleAuthResult. Hiding the loading and the login environment check go
 * straight to the helper. updateDisplaySize works out the width and height, in dp, for the
 * orientation the page is set to, and stores them in displayWidth and displayHeight for subclasses
 * to read.
 */
package app.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import app.display.DisplayUtils2;
import app.login.page.AuthPageConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseAuthView {
    public Activity activity;
    /**
     * Taken once from the activity in the constructor; used for the screen size lookups.
     */
    public Context appContext;
    public PhoneNumberAuthHelper authHelper;

    /**
     * Stay 0 until updateDisplaySize runs.
     */
    public int displayWidth;
    public int displayHeight;

    public BaseAuthView(Activity activity, final PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    public abstract void showLoading();

    public void hideLoading() {
        authHelper.hideLoginLoading();
    }

    public void checkEnvironment() {
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    public abstract void handleAuthResult(AuthUiConfig uiConfig, AuthPageConfig pageConfig);

    public void updateDisplaySize(int configOrientation) {
        int possibleHeight = DisplayUtils2.pxToDp(appContext, DisplayUtils2.getScreenHeight(appContext));
        int possibleWidth = DisplayUtils2.pxToDp(appContext, DisplayUtils2.getScreenWidth(appContext));
        //获取当前手机是竖屏还是横屏
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // A value of 3 is replaced by the orientation the activity requested, which then goes
        // through the switch below.
        if (configOrientation == 3) {
            configOrientation = activity.getRequestedOrientation();
        }
        switch (configOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                // Landscape forces 1 (Surface.ROTATION_90) and portrait forces 2
                // (Surface.ROTATION_180), so the next switch swaps or keeps the sizes whatever the
                // real rotation is. Any other orientation keeps the display's current rotation.
                displayRotation = 1;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                displayRotation = 2;
                break;
            default:
                break;
        }
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                displayWidth = possibleWidth;
                displayHeight = possibleHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // A quarter turn swaps the measured pair. For example, 360 wide and 780 tall with
                // landscape forced gives displayWidth 780 and displayHeight 360.
                displayWidth = possibleHeight;
                displayHeight = possibleWidth;
                break;
            default:
                break;
        }
    }
}

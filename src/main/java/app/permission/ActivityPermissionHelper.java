/*
 * PermissionHelper backed by an Activity: rationale checks and activity launches go straight to
 * the wrapped activity, which also serves as the context.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityPermissionHelper extends PermissionHelper {
    public Activity activity;

    public ActivityPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Below API 23 there is no runtime permission dialog, so no rationale is shown, and the &&
        // short-circuit keeps the activity method, added in API 23, from being called on older
        // releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContext() {
        return activity;
    }
}

/*
 * PermissionHelper for a plain Context: launches add FLAG_ACTIVITY_NEW_TASK, launches for a result
 * are refused, and the rationale check is looked up on the PackageManager by reflection.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 脱离Activity环境来进行权限申请的辅助类
 */
public class ContextPermissionHelper extends PermissionHelper {
    public Context context;

    public ContextPermissionHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Class<?> clazz = pm.getClass();
        Method method = null;
        try {
            // Any lookup or invocation failure, including the method not existing on this
            // PackageManager, is caught and reported as false, so no rationale is shown.
            method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            boolean result = (boolean) method.invoke(pm, permission);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startIntent(Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        // A plain Context cannot receive activity results, so callers must use startIntent with
        // this helper.
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public Context getContext() {
        return context;
    }
}

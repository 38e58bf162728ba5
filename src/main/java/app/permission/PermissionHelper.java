package app.permission;

import android.content.Context;
import android.content.Intent;

/**
 * 权限辅助类
 */
public abstract class PermissionHelper {

    /**
     * 判断是否需要向用户展示权限申请理由
     * @param permission 权限名
     * @return true:需要展示权限申请理由
     */
    public abstract boolean shouldShowRationale(String permission);

    /**
     * 开启一个Activity
     * @param intent intent对象
     */
    public abstract void startIntent(Intent intent);

    /**
     * 开启一个Activity
     * @param intent intent对象
     * @param requestCode 请求码
     */
    public abstract void startIntentForResult(Intent intent, int requestCode);

    /**
     * 获取PermissionHelper环境中的Context对象
     * @return Context
     */
    public abstract Context getContext();
}

/*
 * Result of a page dispatch: a success flag, whether a full-screen loading window is needed, a
 * type read from a Bundle, and an optional varargs params array.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Bundle;

/**
 * 功能页面分发结果实体类
 */
public class FunctionPageResult {
    private Object[] params; // 数组形式的参数
    private boolean isSuccess; // 分发逻辑是否成功
    private boolean needShowFullLoading; // 是否需要显示全屏loading窗口

    private int type; // 界面类型

    public FunctionPageResult(boolean isSuccess, boolean needShowFullLoading, Bundle bundle) {
        this.isSuccess = isSuccess;
        this.needShowFullLoading = needShowFullLoading;
        // A null bundle leaves type at 0, and Bundle.getInt also returns 0 when FUNCTION_TYPE_KEY
        // is absent, so 0 cannot tell a missing type from a real one.
        if (null != bundle) {
            type = bundle.getInt("FUNCTION_TYPE_KEY");
        }
    }

    public Object[] getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedShowFullLoading() {
        return needShowFullLoading;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Calling setParams() with no arguments stores an empty array, while params stays null if
     * setParams is never called.
     */
    public void setParams(Object... params) {
        this.params = params;
    }

}

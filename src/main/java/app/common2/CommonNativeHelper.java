/*
 * Reads configured keys and secrets from a native library by index: each getter passes its own
 * index to CommonNativeLib.getPGYAppIdOrSecret and returns the value after
 * AppUtils.verifyAndStrip. Every getter catches any exception, logs it with its own message and
 * returns null, so callers must handle a null result.
 */
package app.common2;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.dandelion.commonlib.CommonNativeLib;

public class CommonNativeHelper {

    /**
     * 获取Wechatid
     */
    public static String getWechatId() {
        try {
            // This getter uses index 1, and the other getters use 2 to 7 and 10; changing an index
            // changes which native value comes back.
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(1));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get wechatId failure for " + e.getMessage());
            // Any exception from either the native call or verifyAndStrip ends here, so the caller
            // cannot tell the two failures apart from the null.
            return null;
        }
    }

    /**
     * 获取upush app key
     */
    public static String getUpushAppKey() {
        try {
            // This follows the same pattern as getWechatId, and only the index and the log text
            // differ.
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(2));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get upush app key failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取upush secret
     */
    public static String getUpushSecret() {
        try {
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(3));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get upush secret failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取oppo的appkey
     */
    public static String getOppoAppKey() {
        try {
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(4));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get oppo appkey failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取 oppo app secret
     */
    public static String getOppoAppSecret() {
        try {
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(5));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get oppo appSecret failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取小米的appId
     */
    public static String getMiAppId() {
        try {
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(6));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get mi appId failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取小米的appKey
     */
    public static String getMiAppKey() {
        try {
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(7));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get mi appKey failure for " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取一键登录的手机号取号secret
     */
    public static String getQuickLoginPhoneSecret() {
        try {
            // Index 10 is read directly, and no getter in this class reads index 8 or 9.
            return AppUtils.verifyAndStrip(CommonNativeLib.getPGYAppIdOrSecret(10));
        } catch (Exception e) {
            LogUtils.e("CommonNativeHelper", "get quick login phone secret failure for " + e.getMessage());
            return null;
        }
    }

}

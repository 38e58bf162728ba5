package app.common;

import android.content.Context;

import com.brivatia.vpnmanager.VPNManager;

/**
 * VPN 工作状态检查工具类
 * 统一管理 VPN 状态查询逻辑
 */
public class VpnStatus {

    /**
     * 查询当前 VPN 是否已启动并正常工作
     * @param context 上下文
     * @return true-VPN 已启动并工作正常，false-VPN 未启动或出现异常状态
     */
    public static boolean isVpnWorking(Context context) {
        if (context == null) {
            return false;
        }
        // A null context returns false without calling VPNManager.
        return VPNManager.getInstance().isWorked(context);
    }

    /**
     * 查询当前 VPN 是否已启动并正常工作
     * @param logTag 标签（未使用）
     * @param context 上下文
     * @return true-VPN 已启动并工作正常，false-VPN 未启动或出现异常状态
     */
    public static boolean isVpnWorkingFor(String logTag, Context context) {
        // logTag is never read; the result always matches isVpnWorking.
        if (context == null) {
            return false;
        }
        return VPNManager.getInstance().isWorked(context);
    }
}

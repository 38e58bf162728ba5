/*
 * Exposes readiness checks, member updates, sync start and image sending for the shared clipboard,
 * each a one-line hand-off to PgyMobileSdkHelper's single instance.
 */
package app.common;

import android.content.Context;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;

import java.util.List;

/**
 * The clipboard side of the P2P SDK, as the share screen sees it. It holds no state of its own:
 * every call goes to PgyMobileSdkHelper, which drives the one SDK client.
 */
public final class ClipboardSdkHelper {

    /**
     * Volatile so the double-checked lock in getInstance sees a fully built object; the field is
     * public, so code can also read or replace it directly.
     */
    public static volatile ClipboardSdkHelper instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ClipboardSdkHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardSdkHelper.class) {
                if (instance == null) {
                    instance = new ClipboardSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Clipboard sync runs over the VPN, so without a working local VPN there is nothing to do.
     */
    public boolean isAvailable() {
        return PgyMobileSdkHelper.getInstance().isLocalVpnReady();
    }

    public boolean initialize(Context context) {
        return PgyMobileSdkHelper.getInstance().initialize(context);
    }

    public boolean isReady() {
        return PgyMobileSdkHelper.getInstance().isServerRunning();
    }

    /**
     * Hands the member list over as is; what happens to it is decided in PgyMobileSdkHelper.
     */
    public void setMembers(List<HomeMemberBean> members) {
        PgyMobileSdkHelper.getInstance().updateMembers(members);
    }

    public void connect() {
        PgyMobileSdkHelper.getInstance().startClipboardSync();
    }

    public boolean isSyncEnabled() {
        return PgyMobileSdkHelper.getInstance().isClipboardSyncEnabled();
    }

    public void sendImage(byte[] data) {
        PgyMobileSdkHelper.getInstance().sendClipboardImage(data);
    }
}

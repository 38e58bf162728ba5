/*
 * Keeps the latest VPN member list in a process-wide singleton. After register, the receiver
 * replaces the cached list each time a members broadcast arrives. stop unregisters the receiver
 * and then asks VPNManager for members.
 */
package samba.share;

import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;

import event.EventBus;
import event.EventReceiver;

import app.common.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class VpnMemberManager {
    private final static String TAG = "a";
    /**
     * 获取VPN_MEMBER
     */
    private List<VpnMember> members;
    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args == null || args.length < 2) {
                return;
            }
            String action = (String) args[0];
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("broadcast_vpnservice_ongetmembers".equals(action)) {
                Intent intent = (Intent) args[1];
                // Replaces the cached reference instead of updating the old list, so lists handed
                // out earlier by getMembers keep their old contents.
                members = intent.getParcelableArrayListExtra("intent_vpnservice_members");
                LogUtils.d(TAG, "members size is " + members.size());
            }
        }
    };

    private VpnMemberManager() {

    }

    /**
     * The holder class delays creation until the first getInstance call, and class initialization
     * yields a single instance.
     */
    public static VpnMemberManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private final static VpnMemberManager INSTANCE = new VpnMemberManager();
    }

    /**
     * Never returns null: when no broadcast has been received, an empty list is created and kept.
     * The returned list is the cached one itself.
     */
    public List<VpnMember> getMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public void register() {
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", receiver);
    }

    public void stop() {
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", receiver);
        VPNManager.getInstance().getVpnMembers(AppInitializer.getContext());
    }
}

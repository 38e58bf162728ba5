/*
 * Fills in the SN or VPN id of hand-added share beans by matching their host against the IPs of
 * current VPN members. syncMembers stores the list and callback, registers a one-shot receiver on
 * the VPN status bus, and then asks VPNManager for the member list. On the members broadcast the
 * receiver unregisters itself and runs the matching, which ends with a true result.
 */
package samba.share;

import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;

import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import event.EventBus;
import event.EventReceiver;

import app.common.AppInitializer;
import app.common.VpnStatus;

import listener.BooleanResultCallback;

import java.util.List;

public class ShareMemberSync {
    private List<SambaNewPageFileShareBean> shareBeans;
    private BooleanResultCallback callback;
    /**
     * Other actions on the same bus are ignored and leave the receiver registered until the
     * members broadcast arrives.
     */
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
                EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", receiver);
                Intent intent = (Intent) args[1];
                List<VpnMember> members = intent.getParcelableArrayListExtra("intent_vpnservice_members");
                matchMembers(members);
            }
        }
    };

    /**
     * A null or empty shareBeans has nothing to match, and the callback reports true for it.
     */
    private void matchMembers(List<VpnMember> members) {
        if (shareBeans == null || shareBeans.isEmpty()) {
            callback.onResult(true);
            return;
        }
        // Beans already flagged as network members are skipped. On an IP match, a devType of 0
        // stores the member's SN as the bean's SN, and any other value stores it as the bean's VPN
        // id; for example, a member with devType "2" and SN S9 sets vpnId to S9.
        for (VpnMember member : members) {
            for (SambaNewPageFileShareBean shareBean : shareBeans) {
                if (shareBean.isNetworkMember()) {
                    continue;
                }
                if (member.getIp().equals(shareBean.getSourceBean().getHost())) {
                    if (Integer.parseInt(member.getDevType()) == 0) {
                        shareBean.setSn(member.getSn());
                    } else {
                        shareBean.setVpnId(member.getSn());
                    }
                }
            }
        }
        callback.onResult(true);
    }

    public void syncMembers(List<SambaNewPageFileShareBean> shareBeans, BooleanResultCallback callback) {
        // When the VPN is not running, the beans are left untouched and the result is still true.
        if (!VpnStatus.isVpnWorking(AppInitializer.getContext())) {
            callback.onResult(true);
            return;
        }
        this.callback = callback;
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", receiver);
        this.shareBeans = shareBeans;
        // Requested last, so the list, the callback and the receiver are in place before the reply
        // can arrive.
        VPNManager.getInstance().getVpnMembers(AppInitializer.getContext());
    }
}

/*
 * Implements SambaShareService using only the member list held in VpnMemberManager, with no
 * network call. Each method scans that list against the share beans and modifies the beans in
 * place. resolveHosts copies member IPs into bean hosts by matching serials, and updateMemberIds
 * does the reverse lookup from host IP to serial. checkNetworkMember marks a share whose host is a
 * member IP. Callbacks, when given, are always told true.
 */
package samba;

import com.brivatia.vpnmanager.bean.VpnMember;

import dandelion.com.oray.dandelion.bean.SambaCheckErrorBean;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import io.reactivex.Observable;

import java.util.List;

import samba.share.VpnMemberManager;

import listener.BooleanResultCallback;
import listener.SambaShareService;

public class SambaLocalChecker implements SambaShareService {
    @Override
    public void resolveHosts(final List<SambaNewPageFileShareBean> beanList, BooleanResultCallback callback) {
        List<VpnMember> members = VpnMemberManager.getInstance().getMembers();
        for (VpnMember member : members) {
            for (SambaNewPageFileShareBean bean : beanList) {
                // A member's serial is compared with both the bean's sn and its vpnId. The break
                // stops at the first matching bean, so when two beans share a serial only the
                // earlier one in beanList gets that member's IP.
                if (member.getSn().equals(bean.getSn()) || member.getSn().equals(bean.getVpnId())) {
                    bean.getSourceBean().setHost(member.getIp());
                    break;
                }
            }
        }

        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void updateMemberIds(List<SambaNewPageFileShareBean> beanList, BooleanResultCallback callback) {
        List<VpnMember> members = VpnMemberManager.getInstance().getMembers();
        for (VpnMember member : members) {
            for (SambaNewPageFileShareBean bean : beanList) {
                if (member.getIp().equals(bean.getSourceBean().getHost())) {
                    // devType is parsed as an integer, so a non-numeric value throws
                    // NumberFormatException out of this method. Type 0 fills sn and any other type
                    // fills vpnId. Without a break, a later member with the same IP overwrites
                    // what an earlier one set.
                    if (Integer.parseInt(member.getDevType()) == 0) {
                        bean.setSn(member.getSn());
                    } else {
                        bean.setVpnId(member.getSn());
                    }
                }
            }
        }

        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public Observable<SambaCheckErrorBean> checkNetworkMember(SambaNewPageFileShareBean fileShareBean) {
        // The result keeps its default networkid unless some member's IP equals the share's host,
        // in which case networkid becomes 1. The Observable emits that single bean synchronously.
        SambaCheckErrorBean result = new SambaCheckErrorBean();
        List<VpnMember> members = VpnMemberManager.getInstance().getMembers();
        for (VpnMember member : members) {
            if (member.getIp().equals(fileShareBean.getSourceBean().getHost())) {
                result.setNetworkid(1);
                break;
            }
        }
        return Observable.just(result);
    }
}

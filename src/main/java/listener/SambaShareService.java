/*
 * Two of the methods report through a BooleanResultCallback. checkNetworkMember instead returns an
 * Observable of a SambaCheckErrorBean for one share, so it can be composed into an Rx chain.
 */
package listener;

import dandelion.com.oray.dandelion.bean.SambaCheckErrorBean;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Matches Samba shares with the network's members: SambaLocalChecker answers from the members
 * known on this device, SambaNetworkChecker asks the server.
 */
public interface SambaShareService {

    /**
     * Gives each share whose sn or vpnId is a member that member's current IP as host.
     */
    void resolveHosts(List<SambaNewPageFileShareBean> beanList, BooleanResultCallback callback);

    /**
     * Gives each share the sn or vpnId of the member at its host.
     */
    void updateMemberIds(List<SambaNewPageFileShareBean> beanList, BooleanResultCallback callback);

    /**
     * Checks one share against the network's members and emits the outcome as a
     * SambaCheckErrorBean.
     */
    Observable<SambaCheckErrorBean> checkNetworkMember(SambaNewPageFileShareBean fileShareBean);
}

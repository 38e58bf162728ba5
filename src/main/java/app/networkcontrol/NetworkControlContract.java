/*
 * changeNetworkId takes the numeric network id. changeVpnState takes the whole device list
 * together with the chosen positions within it.
 */
package app.networkcontrol;

import dandelion.com.oray.dandelion.bean.MultiNetControllerBean;

import java.util.List;

/**
 * What the network control page asks of its presenter: switch the network in use, and apply the
 * VPN permission changes of the chosen rows (indexes into devices, as strings).
 */
public interface NetworkControlContract {

    void changeNetworkId(int networkId);

    void changeVpnState(List<MultiNetControllerBean> devices, List<String> forbidList);
}

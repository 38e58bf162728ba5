/*
 * Display contract the home presenter drives: replacing and appending members, the paging flag,
 * the VPN member count, usage numbers, status, hint, loading, advert, error and a full refresh.
 */
package app.home;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;

import java.util.List;

public interface HomeView {
    void setMembers(List<HomeMemberBean> members, int vpnMemberCount);

    void addMembers(List<HomeMemberBean> members);

    void showUsage(int usedRouter, int usedClient, int usedServer);

    void setVpnMemberCount(int vpnMemberCount);

    void showStatus(String status);

    void showHint(String hint);

    void setLoading(boolean loading);

    void showAdvertise(NewAdvertiseBean advertise, int fromHomeOrSwitch);

    void refresh();

    void showError(String message);

    void setHasMore(boolean hasMore);
}

/*
 * Contract through which the home page's model hands back results: usage counts, member lists with
 * paging, error, status, hint, loading and advert updates, a refresh, and a storage-permission
 * request.
 */
package app.home;

import android.view.View;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;

import java.util.List;

public interface HomeActions {
    void onStart();

    void showUsage(int usedRouter, int usedClient, int usedServer);

    void loadMembers(List<HomeMemberBean> members);

    /**
     * hasMoreMembers tells the view whether further pages remain.
     */
    void showMembers(List<HomeMemberBean> members, boolean hasMoreMembers);

    void showError(String error);

    void showStatus(String status);

    void showHint(String hint);

    void setLoading(boolean loading);

    void showAdvertise(NewAdvertiseBean advertise, int fromHomeOrSwitch);

    void refreshView();

    boolean requestVpnPermission(View decorView);
}

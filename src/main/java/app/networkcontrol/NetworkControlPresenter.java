/*
 * Loads the home member list for the network-control screen, pages it, and applies VPN join or
 * leave changes for members chosen by list position. Members come from a preferences cache keyed
 * by vpnid. On a cache miss the model's response is saved there and loadMemberList runs again to
 * parse it. Parsing counts permitted members by device type and keeps the full list in memberList,
 * from which loadMoreMembers hands out further pages of pageSize tracked by pageIndex.
 * changeVpnState builds one request per chosen member, runs them in sequence and reports each
 * result to the view as a small JSON string. It then switches the network through changeNetworkId,
 * which also reloads the network limit stats.
 */
package app.networkcontrol;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import app.common2.InputValidator;
import app.common2.JsonUtils;
import app.mvp.BaseMvpPresenter;
import app.util.RxUtils;
import app.util.SpUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.MultiNetControllerBean;
import dandelion.com.oray.dandelion.ui.fragment.networkcontrol.NetworkControlUI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkControlPresenter extends BaseMvpPresenter<NetworkControlUI, NetworkControlModel, NetworkControlContract> implements NetworkControlContract {

    public static final String TAG = "f0";

    /**
     * Full list from the last parse. loadMoreMembers reads it, so loadMemberList must have parsed
     * a list before paging starts.
     */
    public List<HomeMemberBean> memberList;
    /**
     * Number of pages already shown, starting at 1 for the first page returned by parseMemberList.
     * paginateMembers advances it.
     */
    public int pageIndex = 1;
    // 分页条数
    public int pageSize = 30;
    /**
     * True when more than 10 members were parsed, a threshold independent of pageSize.
     */
    public boolean hasMoreMembers;
    /**
     * 0 or 1, set by changeVpnState. It picks the row whose default network id is switched to
     * after all member changes finish.
     */
    public int selectedIndex = 0;
    /**
     * The three device counters are zeroed only on the cache branch of loadMemberList and then
     * incremented by parseMemberList.
     */
    public int pcDeviceCount = 0;
    public int routerDeviceCount = 0;
    public int otherDeviceCount = 0;
    public Disposable memberDisposable;

    public NetworkControlContract asContract() {
        return this;
    }

    @Override
    public NetworkControlModel createModel() {
        return new NetworkControlModel(this);
    }

    public void loadMemberList() {
        // The cache key joins the fixed prefix and the vpnid, e.g. vpnid 123 gives
        // HOME_MEMBER_CACHE_KEY123, so each account keeps its own list.
        String jsonString = SpUtils.getString2("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
        if (!TextUtils.isEmpty(jsonString)) {
            // pageIndex restarts at 1 because the first page is about to be shown again. The
            // counters are zeroed because parseMemberList only increments them.
            pageIndex = 1;
            pcDeviceCount = 0;
            routerDeviceCount = 0;
            otherDeviceCount = 0;
            Disposable disposable = Observable.just(jsonString)
                    .map(jsonStr -> parseMemberList(jsonStr))
                    .compose(RxUtils.observableTransformer())
                    .subscribe(list -> showMemberList(list),
                            throwable -> onCacheError(throwable));
            getSubscriptions().add(disposable);
        } else {
            // On a cache miss the response is stored and loadMemberList re-entered, which then
            // takes the cache branch. An empty response stores nothing and stops there.
            Disposable disposable = model.getMemberList()
                    .subscribe(s -> cacheMemberList(s),
                            throwable -> onMemberListError(throwable));
            getSubscriptions().add(disposable);
        }
    }

    public static void onCacheError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "get cache data failure for " + throwable.getMessage());
    }

    /**
     * Sends the header counters from the same parse along with the page. Nothing happens when the
     * view is detached.
     */
    private void showMemberList(List list) throws Exception {
        if (getView() != null) {
            getView().setHeaderEnabled(hasMoreMembers, pcDeviceCount, routerDeviceCount, otherDeviceCount);
            getView().setDevices(list);
        }
    }

    private List parseMemberList(String jsonStr) throws Exception {
        // Only members with VPN permission are counted, with device types 0, 1 and 2 going to the
        // pc, router and other counters; any other type is skipped.
        memberList = InputValidator.toMemberList(JsonUtils.parseHomeMembers(jsonStr));

        for (HomeMemberBean homeMemberBean : memberList) {
            if (!homeMemberBean.hasVpnPermission())
                continue;
            if (homeMemberBean.getDevicetype() == 0) {
                pcDeviceCount++;
                continue;
            }

            if (homeMemberBean.getDevicetype() == 1) {
                routerDeviceCount++;
                continue;
            }

            if (homeMemberBean.getDevicetype() == 2) {
                otherDeviceCount++;
            }
        }
        // For example 11 parsed members set hasMoreMembers true and 10 set it false.
        hasMoreMembers = memberList.size() > 10;

        // With 45 members and pageSize 30 the first 30 are returned while memberList keeps all 45.
        // With 30 or fewer, memberList itself is returned.
        if (memberList.size() > pageSize) {
            List<HomeMemberBean> paramList = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                paramList.add(memberList.get(i));
            }
            return paramList;
        }

        return memberList;
    }

    public static void onMemberListError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "get memberList failure for " + throwable.getMessage());
    }

    private void cacheMemberList(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        SpUtils.putString2("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), jsonStr);
        loadMemberList();
    }

    public void loadDefaultNetwork() {
        // The network list and the network limit stats are requested independently, and neither
        // waits for the other.
        Disposable disposable = model.getNetworkList()
                .subscribe(s -> handleDefaultNetwork(s),
                        throwable -> onDefaultNetworkError(throwable));
        getSubscriptions().add(disposable);

        loadNetworkStats();
    }


    public static void onDefaultNetworkError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "get default networkid failure for " + throwable.getMessage());
    }

    private void handleDefaultNetwork(String s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        JSONArray jsonArray = new JSONArray(s);
        if (jsonArray.length() <= 0) {
            return;
        }
        // The first entry with isdefault true sets the view's default network id and ends the
        // scan. If no entry is flagged, the view is not updated.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            boolean isdefault = jsonObject.optBoolean("isdefault");
            if (isdefault) {
                int networkid = jsonObject.optInt("networkid");
                getView().setDefaultNetworkId(networkid);
                return;
            }
        }
    }

    public void loadMoreMembers() {
        // A page is produced only while items remain past the pages shown. With 45 members and
        // pageSize 30, pageIndex 1 allows one more page and pageIndex 2 stops, since 45 is not
        // above 60.
        if (memberList.size() > pageIndex * pageSize) {
            Disposable disposable = Observable.just(memberList)
                    .map(list -> paginateMembers(list))
                    .compose(RxUtils.observableTransformer())
                    .subscribe(list -> showMorePage(list),
                            throwable -> onLoadMoreError(throwable));
            getSubscriptions().add(disposable);
        }
    }

    public static void onLoadMoreError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "load more data divide page failure for " + throwable.getMessage());
    }

    private List paginateMembers(List list) throws Exception {
        // pageIndex 1, pageSize 30 and 45 items give start 30. pageIndex then becomes 2 and end is
        // min(45, 60) = 45, so items 30 to 44 are wrapped as MultiNetControllerBean(0, member).
        int startIndex = pageSize * pageIndex;
        pageIndex++;
        int endIndex = pageIndex * pageSize;
        endIndex = Math.min(list.size(), endIndex);
        List<MultiNetControllerBean> sublist = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            MultiNetControllerBean netControllerBean = new MultiNetControllerBean(0, (HomeMemberBean) list.get(i));
            sublist.add(netControllerBean);
        }
        return sublist;
    }

    private void showMorePage(List list) throws Exception {
        if (getView() != null) {
            getView().appendDevices(list);
        }
    }

    @Override
    public void changeNetworkId(int networkId) {
        // A 204 error counts as success and is handled in onRefreshError. Loading is hidden on
        // completion or error. Stats are reloaded alongside, without waiting for this call.
        Disposable disposable = model.changeNetwork(networkId).subscribe(s -> refreshMemberList(s),
                throwable -> onRefreshError(throwable),
                () -> hideLoading());
        getSubscriptions().add(disposable);

        loadNetworkStats();
    }

    /**
     * Only announces that the member list should refresh; the response body is not read.
     */
    public static void refreshMemberList(String s) throws Exception {
        EventBus.send("REFRESH_HOME_MEMBER_LIST_KEY");
    }

    private void hideLoading() throws Exception {
        if (getView() != null) {
            getView().showInitLoadView(false);
        }
    }

    /**
     * 刷新使用网络状态的错误处理，返回码 204 视为刷新成功
     *
     * @param throwable 错误原因
     */
    private void onRefreshError(Throwable throwable) throws Exception {

        hideLoading();
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
            LogUtils.e(TAG, "refresh vpn service success");
            EventBus.send("REFRESH_HOME_MEMBER_LIST_KEY");
        } else {
            LogUtils.e(TAG, "refresh vpn service failure for " + throwable.getMessage());
            if (getView() != null) {
                getView().showRefreshVpnFailure();
            }
        }
    }

    @Override
    public void changeVpnState(List<MultiNetControllerBean> devices, List<String> forbidList) {
        // Item type 1 on the first row selects index 1 and any other type selects index 0.
        // applyMemberChanges reads the default network id of that row.
        if (devices.get(0).getItemType() == 1) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }
        // If the selected row is among the changes, its entry moves to the end of the caller's
        // list, e.g. ["1","3"] with selectedIndex 1 becomes ["3","1"]. Its request then runs last
        // within its join or leave group.
        if (forbidList.contains(String.valueOf(selectedIndex))) {
            forbidList.remove(String.valueOf(selectedIndex));
            forbidList.add(String.valueOf(selectedIndex));
        }
        // The vpn id is fetched first. Member changes start only after it arrives, and a failure
        // there is only logged.
        Disposable disposable = model.getVpnId().subscribe(vpnid ->
                        applyChange(devices, forbidList, vpnid),
                throwable -> onChangeVpnStateError(throwable));
        getSubscriptions().add(disposable);
    }

    public static void onChangeVpnStateError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "change vpn state failure for " + throwable.getMessage());
    }

    private void applyChange(List<MultiNetControllerBean> devices, List<String> provesList, String vpnid) throws Exception {
        applyMemberChanges(vpnid, devices, provesList);
    }

    public final void applyMemberChanges(String vpnId, List<MultiNetControllerBean> devices, List<String> forbidList) {
        List<Observable<String>> observables = new ArrayList<>();
        // The target network id is read before any change runs. Every forbidList entry must be a
        // decimal index into devices and becomes one request.
        int networkId = devices.get(selectedIndex).getData().getDefaultnetworkid();
        for (String ipStr : forbidList) {
            MultiNetControllerBean bean = devices.get(Integer.parseInt(ipStr));
            HomeMemberBean member = bean.getData();
            if (!member.hasVpnPermission()) {
                // Observable.create defers the model call until concat subscribes to it. Joins for
                // members without VPN permission are therefore queued before leaves, one request
                // at a time.
                observables.add(Observable.create(e -> joinMember(vpnId, member, ipStr, e)));
            }
        }

        for (String ipStr : forbidList) {
            MultiNetControllerBean bean = devices.get(Integer.parseInt(ipStr));
            HomeMemberBean member = bean.getData();
            if (member.hasVpnPermission()) {
                observables.add(Observable.create(e -> leaveMember(vpnId, member, ipStr, e)));
            }
        }

        // With no entries, nothing is sent and the network is not switched.
        if (observables.size() > 0) {
            memberDisposable = Observable.concat(observables)
                    .compose(RxUtils.observableTransformer())
                    .subscribe(s -> handleSubscribeResult(s),
                            throwable -> onChangeError(throwable),
                            () -> onChangeComplete(networkId));
            getSubscriptions().add(memberDisposable);
        }
    }

    public static void onChangeError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "change failure for " + throwable.getMessage());
    }

    /**
     * Reads the p/r JSON built by the emit methods. On success it resets that row's network id. On
     * failure it shows an extra message for three specific error codes and then toggles the row's
     * permission when a view is attached.
     */
    private void handleSubscribeResult(String jsonStr) throws Exception {
        LogUtils.e(TAG, "subscribe function");
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean result = jsonObject.optBoolean("r");
            String ipStr = jsonObject.optString("p");
            if (result) {
                if (getView() != null) {
                    getView().resetNetworkId(Integer.parseInt(ipStr));
                }
            } else {
                if (jsonObject.has("errorCode")) {
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == 400035) {
                        if (getView() != null) {
                            getView().showJoinFailureAt(Integer.parseInt(ipStr));
                        }
                    } else if (errorCode == 400123) {
                        if (getView() != null) {
                            getView().showJoinFailure();
                        }
                    } else if (errorCode == 400089) {
                        if (getView() != null) {
                            getView().showToast(R.string.network_control_join_net_failure_for_unsupport);
                        }
                    }
                }
                if (getView() != null) {
                    getView().togglePermission(Integer.parseInt(ipStr));
                }
            }
        }
    }

    private void onChangeComplete(int networkId) throws Exception {
        LogUtils.e(TAG, "change complete result");
        changeNetworkId(networkId);
    }

    /**
     * Both callbacks emit exactly one result and complete without signalling onError, so a failing
     * member does not stop the remaining requests in concat.
     */
    private void joinMember(String vpnId, HomeMemberBean member, String ipStr, ObservableEmitter<String> emitter) throws Exception {
        model.changeMemberVpn(vpnId, member).subscribe(s -> emitJoinSuccess(emitter, ipStr, s),
                throwable -> emitJoinError(emitter, ipStr, throwable));
    }

    private void emitJoinSuccess(ObservableEmitter<String> emitter, String ipStr, String s) throws Exception {
        String jsonStr = buildResultJson(ipStr, true);
        emitter.onNext(jsonStr);
        emitter.onComplete();
    }

    private void emitJoinError(ObservableEmitter<String> emitter, String ipStr, Throwable throwable) throws Exception {
        // A 204 ApiException counts as success. Any other failure reports r false without an error
        // code, so handleSubscribeResult only toggles the row.
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            if (e.getCode() == 204) {
                String jsonStr = buildResultJson(ipStr, true);
                emitter.onNext(jsonStr);
                emitter.onComplete();
            } else {
                String jsonStr = buildResultJson(ipStr, false);
                emitter.onNext(jsonStr);
                emitter.onComplete();
            }
        } else {
            String jsonStr = buildResultJson(ipStr, false);
            emitter.onNext(jsonStr);
            emitter.onComplete();
        }
    }

    /**
     * For ipStr "2" and result true this gives an object with p "2" and r true, the form
     * handleSubscribeResult parses.
     */
    public final String buildResultJson(String ipStr, boolean result) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("p", ipStr);
        jsonObject.put("r", result);
        String jsonStr = jsonObject.toString();
        return jsonStr;
    }

    /**
     * Adds errorCode for handleSubscribeResult. In this class only leave failures use it.
     */
    public final String buildErrorJson(String ipStr, boolean result, int errorCode) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("p", ipStr);
        jsonObject.put("r", result);
        jsonObject.put("errorCode", errorCode);
        String jsonStr = jsonObject.toString();
        return jsonStr;
    }

    private void leaveMember(String vpnId, HomeMemberBean member, String ipStr, ObservableEmitter<String> emitter) throws Exception {
        model.changeMemberVpn(vpnId, member).subscribe(s -> emitLeaveSuccess(emitter, ipStr, s),
                throwable -> emitLeaveError(emitter, ipStr, throwable));
    }

    private void emitLeaveSuccess(ObservableEmitter<String> emitter, String ipStr, String s) throws Exception {
        String jsonStr = buildResultJson(ipStr, true);
        emitter.onNext(jsonStr);
        emitter.onComplete();
    }

    private void emitLeaveError(ObservableEmitter<String> emitter, String ipStr, Throwable throwable) throws Exception {
        // Unlike a join, a leave that fails with a non-204 ApiException passes its code on, so it
        // can trigger one of the specific messages.
        if (throwable instanceof ApiException) {
            ApiException ex = (ApiException) throwable;
            int code = ex.getCode();
            if (code == 204) {
                String jsonStr = buildResultJson(ipStr, true);
                emitter.onNext(jsonStr);
                emitter.onComplete();
            } else {
                String jsonStr = buildErrorJson(ipStr, false, code);
                emitter.onNext(jsonStr);
                emitter.onComplete();
            }
        } else {
            String jsonStr = buildResultJson(ipStr, false);
            emitter.onNext(jsonStr);
            emitter.onComplete();
        }
    }

    /**
     * 获取网络的总数与已使用数
     */
    public final void loadNetworkStats() {
        // Failures are dropped by onStatsError, and the subscription is added with the others.
        getSubscriptions().add(model.getNetworkLimit().subscribe(s -> showNetworkStats(s), throwable -> onStatsError(throwable)));
    }

    public static void onStatsError(Throwable throwable) throws Exception {
    }

    /**
     * An empty response leaves the view unchanged, and missing total or used keys read as 0.
     */
    private void showNetworkStats(String s) throws Exception {
        if (!TextUtils.isEmpty(s)) {
            JSONObject jsonObject = new JSONObject(s);
            int totalcount = jsonObject.optInt("total");
            int usecount = jsonObject.optInt("used");
            getView().setNetworkLimit(totalcount, usecount);
        }
    }
}

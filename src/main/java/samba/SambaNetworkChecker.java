/*
 * Implements SambaShareService with server data. After getting an auth token from TokenUtils, it
 * fetches the member list through ApiRequestUtils and matches that list to share beans.
 * resolveHosts still uses the locally held VpnMemberManager list and fills hosts from serial
 * matches synchronously. updateMemberIds fills sn or vpnId from the fetched list inside an Rx
 * subscriber. checkNetworkMember parses the raw member JSON to report state and networkid for one
 * share.
 */
package samba;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.bean.VpnMember;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.SambaCheckErrorBean;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.TokenUtils;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

import samba.share.VpnMemberManager;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.BooleanResultCallback;
import listener.SambaShareService;

public class SambaNetworkChecker implements SambaShareService {
    /**
     * Log tag used for the failure message in updateMemberIds.
     */
    public static final String TAG = "f";

    @Override
    public void resolveHosts(List<SambaNewPageFileShareBean> beanList, final BooleanResultCallback callback) {
        // Each member gives its IP to the first bean whose sn or vpnId equals the member's serial;
        // the callback then runs with true before the method returns.
        List<VpnMember> members = VpnMemberManager.getInstance().getMembers();
        for (VpnMember member : members) {
            for (SambaNewPageFileShareBean bean : beanList) {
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
    public void updateMemberIds(List<SambaNewPageFileShareBean> beanList, final BooleanResultCallback callback) {
        // The callback fires from the subscriber once the fetch emits or fails, not necessarily
        // before this method returns.
        fetchMembers()
            .subscribe(memberList -> {
                for (SambaNewPageFileShareBean bean : beanList) {
                    for (HomeMemberBean member : memberList) {
                        // For each bean, members are checked in order. A public IP match sets sn
                        // and a virtual IP match sets vpnId, and either one ends the search for
                        // that bean. A bean whose host matches no member keeps its old ids.
                        if (bean.getSourceBean().getHost().equals(member.getPublicip())) {
                            bean.setSn(member.getSn());
                            break;
                        }

                        if (bean.getSourceBean().getHost().equals(member.getVirtualip())) {
                            bean.setVpnId(member.getVpnid());
                            break;
                        }
                    }
                }

                if (callback != null) {
                    callback.onResult(true);
                }
            }, throwable -> {
                // A failed fetch is only logged, and the callback still receives true, just as on
                // success.
                LogUtils.e(TAG, "query member list failure for " + throwable.getMessage());
                if (callback != null) {
                    callback.onResult(true);
                }
            });
    }

    @Override
    public Observable<SambaCheckErrorBean> checkNetworkMember(SambaNewPageFileShareBean fileShareBean) {
        // A share that is not a network member gets an empty result without any request being
        // made.
        if (!fileShareBean.isNetworkMember()) {
            return Observable.just(new SambaCheckErrorBean());
        }

        // The token Observable is flat-mapped into the member list request, and the response
        // string is then parsed against this share.
        return TokenUtils.getAuthToken().flatMap(authToken -> fetchMemberInfo(authToken))
            .map(response -> parseCheckResult(fileShareBean, response))
            .compose(RxUtils.observableTransformer());
    }

    public final Observable<List<HomeMemberBean>> fetchMembers() {
        return TokenUtils.getAuthToken().flatMap(authToken -> ApiRequestUtils.getMemberList(authToken))
            .map(response -> parseMemberList(response))
            .compose(RxUtils.observableTransformer());
    }

    /**
     * A null or empty response yields an empty list instead of reaching the JSON parser.
     */
    public static List<HomeMemberBean> parseMemberList(String memberList) throws Exception {
        List<HomeMemberBean> result = new ArrayList<>();
        if (!TextUtils.isEmpty(memberList)) {
            result = JsonUtils.parseHomeMembers(memberList);
        }
        return result;
    }

    public static SambaCheckErrorBean parseCheckResult(SambaNewPageFileShareBean fileShareBean, String response) throws Exception {
        SambaCheckErrorBean result = new SambaCheckErrorBean();

        // The response must be a JSON array; otherwise the JSONArray constructor throws
        // JSONException, which the map step turns into an Observable error.
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // An entry's id is its sn when that key exists, otherwise its vpnid.
            String memberId = jsonObject.has("sn") ? jsonObject.optString("sn") : jsonObject.optString("vpnid");
            // The first entry whose id equals the share's sn or vpnId supplies state and
            // networkid. With no match, the result keeps its defaults.
            if (memberId.equals(fileShareBean.getSn()) || memberId.equals(fileShareBean.getVpnId())) {
                int state = jsonObject.optInt("state");
                int networkId = jsonObject.optInt("networkid");
                result.setState(state);
                result.setNetworkid(networkId);
                break;
            }
        }
        return result;
    }

    /**
     * Thin wrapper that lets the token flatMap call the member list request.
     */
    public static ObservableSource<String> fetchMemberInfo(String authorization) throws Exception {
        return ApiRequestUtils.getMemberList(authorization);
    }
}

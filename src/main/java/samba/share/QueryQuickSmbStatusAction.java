/*
 * Refreshes status fields on a list of router share beans by running three queries at once and
 * reporting through one callback when all of them have ended. Online state comes from one batched
 * request keyed by SN. The bound flag, avatar and display name come from one product-info request
 * per SN. File-share and USB-disk flags come from a detail request followed by a USB Samba
 * settings request, made only when an auth token exists. Each stream sets its own done flag on
 * completion or error, checkAllDone fires the callback once all three are set, and all parsing
 * writes straight into the passed-in beans.
 */
package samba.share;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import listener.BooleanResultCallback;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.TokenUtils;
import app.common2.WebViewUtils;

public class QueryQuickSmbStatusAction {
    /**
     * Pairs a share bean with the raw response text of one request for it; setAuthResponse
     * replaces that text in place when a second request follows.
     */
    public static class RouterStatus {
        public SambaNewPageFileShareBean share;
        public String response;

        public RouterStatus(SambaNewPageFileShareBean share, String response) {
            this.share = share;
            this.response = response;
        }
    }

    /**
     * Stored only for a run that has at least one SN; the early returns in queryStatus call the
     * passed callback directly instead.
     */
    private BooleanResultCallback callback;

    /**
     * One done flag per query stream. queryStatus resets all three, and because they live on the
     * instance, a new call also restarts the count for any run still in flight.
     */
    private boolean memberStateDone;
    private boolean routerInfoDone;
    private boolean fileShareDone;

    // Reports completion once all three queries have finished
    private synchronized void checkAllDone() {
        boolean allDone = memberStateDone && routerInfoDone && fileShareDone;
        // The result is always true: an error in a stream sets its flag just as completion does,
        // so failures still count as a finished run rather than a false result.
        if (allDone) {
            callback.onResult(true);
        }
    }

    /**
     * A failed batch status request is treated as finished so the run can still complete; the
     * beans keep whatever online value they had.
     */
    private void onMemberStateError(Throwable e) throws Exception {
        memberStateDone = true;
        checkAllDone();
        LogUtils.e("QueryQuickSmbStatusAction", "getHomeRouterMemberState failure: " + e.getMessage());
    }

    private void onMemberStateComplete() throws Exception {
        LogUtils.d("QueryQuickSmbStatusAction", "getHomeRouterMemberState complete");
        memberStateDone = true;
        checkAllDone();
    }

    /**
     * The callback must be non-null. It gets true at once when the list is null or empty or no
     * bean has an SN; for example, shares [null, bean with empty SN] give an empty sns list and an
     * immediate true.
     */
    public void queryStatus(List<SambaNewPageFileShareBean> shares, BooleanResultCallback callback) {
        memberStateDone = false;
        routerInfoDone = false;
        fileShareDone = false;
        if (CollectionUtils.isCollectionEmpty(shares)) {
            callback.onResult(true);
            return;
        }
        // Only beans with a non-empty SN go into the batch request, and null beans are skipped.
        List<String> sns = new ArrayList<>();
        for (SambaNewPageFileShareBean share : shares) {
            if (share == null || TextUtils.isEmpty(share.getSn())) {
                continue;
            }
            sns.add(share.getSn());
        }
        if (sns.isEmpty()) {
            callback.onResult(true);
            return;
        }
        this.callback = callback;
        // Batched online-state request. Its single response is parsed against the full shares
        // list, so a bean whose SN is absent from the reply gets state 0.
        ApiRequestUtils.getRouterStatus(sns, TokenUtils.getAccessToken())
                .compose(RxUtils.observableTransformer())
                .subscribe(socket -> parseMemberStates(shares, socket),
                        error -> onMemberStateError(error),
                        () -> onMemberStateComplete());
        // The per-SN product-info requests run on the IO scheduler inside fetchRouterBySn and are
        // merged here, so results arrive in completion order rather than list order and are
        // applied on the main thread.
        Observable.fromIterable(shares)
                .filter(share -> hasSn(share))
                .flatMap(share -> fetchRouterBySn(share))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(socket -> parseRouterInfo(socket),
                        error -> onRouterInfoError(error),
                        () -> onRouterInfoComplete());
        // Without an auth token the file-share query is skipped and counted as done. checkAllDone
        // may then run before the other two streams finish, and it does nothing because their
        // flags are still false.
        if (LoginUtils.isAuthTokenEmpty()) {
            fileShareDone = true;
            checkAllDone();
        } else {
            // The stored token first passes through ensureOrayToken, and the token it emits feeds
            // one detail request and one settings request per share.
            WebViewUtils.ensureOrayToken(SpUtils.getString2("ORAY_AUTH_TOKEN", ""))
                    .flatMap(token -> queryAllSmbStatus(shares, token))
                    .compose(RxUtils.observableTransformer())
                    .subscribe(socket -> parseFileShareStatus(socket),
                            error -> onFileShareError(error),
                            () -> onFileShareComplete());
        }
    }

    private static boolean hasSnForQuery(SambaNewPageFileShareBean share) throws Exception {
        return share != null && !TextUtils.isEmpty(share.getSn());
    }

    /**
     * Fetches the box detail for one share. A failed request becomes an empty response, so one bad
     * SN does not end the merged stream.
     */
    private static ObservableSource<RouterStatus> queryOnlineState(String token, SambaNewPageFileShareBean share) throws Exception {
        return Observable.just(share)
                .flatMap(s -> fetchRouterStatus(token, s))
                .onErrorReturnItem("")
                .map(response -> createRouterInfoFromBean(share, response));
    }

    private static RouterStatus setAuthResponse(RouterStatus status, String response) throws Exception {
        status.response = response;
        return status;
    }

    /**
     * Passes the detail response to hasAuthorizationModule, which decides the flag sent with the
     * USB Samba settings request. The settings reply is then stored on the same RouterStatus, and
     * an error again becomes an empty string.
     */
    private static ObservableSource<RouterStatus> queryAculas(String token, RouterStatus status) throws Exception {
        return Observable.just(JsonUtils.hasAuthorizationModule(status.response))
                .flatMap(hasAula -> submitAuth(status, token, hasAula))
                .onErrorReturnItem("")
                .map(response -> setAuthResponse(status, response));
    }

    private void onFileShareError(Throwable e) throws Exception {
        fileShareDone = true;
        checkAllDone();
        LogUtils.e("QueryQuickSmbStatusAction", "query route file share status failure: " + e.getMessage());
    }

    private void onFileShareComplete() throws Exception {
        fileShareDone = true;
        checkAllDone();
        LogUtils.e("QueryQuickSmbStatusAction", "query route file share status complete");
    }

    private static boolean hasSn(SambaNewPageFileShareBean share) throws Exception {
        return share != null && !TextUtils.isEmpty(share.getSn());
    }

    private static RouterStatus createRouterInfo(SambaNewPageFileShareBean share, String response) throws Exception {
        return new RouterStatus(share, response);
    }

    /**
     * Empty responses come from failed requests and leave the bean unchanged. The display name is
     * memo, falling back to model when memo is empty; for example, memo "" and model "X1" set the
     * name to X1. Any exception while parsing or setting fields is logged with the SN and skipped.
     */
    private static void parseRouterInfo(RouterStatus status) throws Exception {
        if (TextUtils.isEmpty(status.response)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(status.response);
            boolean isbinded = obj.optBoolean("isbinded");
            obj.optBoolean("isowner");
            String avatar = obj.optString("avatar");
            String memo = obj.optString("memo");
            String remark = memo;
            if (TextUtils.isEmpty(remark)) {
                remark = obj.optString("model");
            }
            status.share.setBinded(isbinded);
            status.share.setIcon(avatar);
            status.share.getSourceBean().setName(remark);
        } catch (Exception e) {
            LogUtils.e("QueryQuickSmbStatusAction", "queryRouterInfoBySN parse error for sn: " + status.share.getSn());
        }
    }

    private static RouterStatus createRouterInfoFromBean(SambaNewPageFileShareBean share, String response) throws Exception {
        return new RouterStatus(share, response);
    }

    private static void onRouterInfoError(Throwable e) throws Exception {
        LogUtils.e("QueryQuickSmbStatusAction", "queryRouterInfoBySN stream failure: " + e.getMessage());
    }

    /**
     * Reached after every product-info request has returned or fallen back to an empty response.
     */
    private void onRouterInfoComplete() throws Exception {
        LogUtils.d("QueryQuickSmbStatusAction", "queryRouterInfoBySN stream complete");
        routerInfoDone = true;
        checkAllDone();
    }

    private static ObservableSource<String> fetchRouterStatus(String token, SambaNewPageFileShareBean share) throws Exception {
        return ApiRequestUtils.getOrayboxDetail(share.getSn(), token);
    }

    /**
     * subscribeOn(Schedulers.io()) on each inner request is what lets flatMap run the requests
     * concurrently, and the empty-string fallback keeps the merged stream alive past a single
     * failure.
     */
    private static ObservableSource<RouterStatus> fetchRouterBySn(SambaNewPageFileShareBean share) throws Exception {
        return ApiRequestUtils.getOrayboxProductInfo(share.getSn())
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem("")
                .map(response -> createRouterInfo(share, response));
    }

    /**
     * Each flag is written only when its key is present, with true mapped to 1 and false to 2, so
     * an absent key keeps the previous value. For example, {"share_enabled":false} sets
     * isFileShareOpen to 2 and leaves isAddUsb as it is.
     */
    private static void parseFileShareStatus(RouterStatus status) throws Exception {
        LogUtils.e("QueryQuickSmbStatusAction", "query route file share status is " + status.response);
        if (TextUtils.isEmpty(status.response)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(status.response);
            if (obj.has("share_enabled")) {
                boolean shareEnable = obj.optBoolean("share_enabled");
                status.share.setIsFileShareOpen(shareEnable ? 1 : 2);
            }
            if (obj.has("has_usb_disk")) {
                boolean hasDisk = obj.optBoolean("has_usb_disk");
                status.share.setIsAddUsb(hasDisk ? 1 : 2);
            }
        } catch (JSONException e) {
            LogUtils.e("QueryQuickSmbStatusAction", "parse route file share status error: " + e.getMessage());
        }
    }

    /**
     * The reply is one JSON object keyed by SN. A case-insensitive "online" maps to 1, any other
     * non-empty value to 2, and a missing or empty entry to 0. For example,
     * {"S1":"Online","S2":"offline"} gives S1 the value 1, S2 the value 2 and an S3 bean 0. An
     * unparsable reply is logged and leaves every bean unchanged.
     */
    private static void parseMemberStates(List<SambaNewPageFileShareBean> shares, String response) throws Exception {
        try {
            JSONObject obj = new JSONObject(response);
            for (SambaNewPageFileShareBean share : shares) {
                String sn = share.getSn();
                if (TextUtils.isEmpty(sn)) {
                    continue;
                }
                String stateStr = obj.optString(sn);
                if (!TextUtils.isEmpty(stateStr)) {
                    if (stateStr.toLowerCase().equals("online")) {
                        share.setIsOnline(1);
                    } else {
                        share.setIsOnline(2);
                    }
                } else {
                    share.setIsOnline(0);
                }
            }
        } catch (Exception e) {
            LogUtils.e("QueryQuickSmbStatusAction", "getHomeRouterMemberState error: " + e.getMessage());
        }
    }

    private static ObservableSource<String> submitAuth(RouterStatus status, String token, Boolean hasAula) throws Exception {
        return ApiRequestUtils.getUsbSambaSettings(status.share.getSn(), hasAula, token);
    }

    /**
     * Each share goes through two chained flatMaps, detail first and then settings. The
     * empty-string fallbacks make each step emit exactly one RouterStatus.
     */
    private static ObservableSource<RouterStatus> queryAllSmbStatus(List<SambaNewPageFileShareBean> shares, String token) throws Exception {
        return Observable.fromIterable(shares)
                .filter(share -> hasSnForQuery(share))
                .flatMap(share -> queryOnlineState(token, share))
                .flatMap(status -> queryAculas(token, status));
    }
}

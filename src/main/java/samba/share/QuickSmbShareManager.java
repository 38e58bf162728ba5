/*
 * Manages quick Samba share sources. Adding a router share chains a token check, a box detail
 * request and a USB Samba share request. Checking, bulk adding and deleting are passed to a
 * SambaShareService picked once by login state. syncSources rebuilds the caller's list from the
 * share and device caches, splits it into hand-added and router shares, runs member matching and
 * status queries side by side, and hands the whole list to addSources once both sides report. The
 * two helpers and the service are created lazily and reused.
 */
package samba.share;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.SambaCheckErrorBean;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import samba.SambaLocalChecker;
import samba.SambaNetworkChecker;

import listener.BooleanResultCallback;
import listener.SambaShareService;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.SambaCache;
import app.common2.WebViewUtils;

public class QuickSmbShareManager {
    private static final String TAG = "f1";
    private QueryQuickSmbStatusAction statusQuery;
    private ShareMemberSync memberSync;
    private SambaShareService quickSource;

    /**
     * The detail response is inspected only for an authorization module, which decides the flag
     * sent with the share request; entry is passed through unchanged.
     */
    private static ObservableSource<String> setShareState(String sn, String entry, String authInfo) throws Exception {
        return ApiRequestUtils.setUsbSambaShare(sn, entry, JsonUtils.hasAuthorizationModule(authInfo), SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }

    /**
     * Any failure in the add chain, including the token step, ends here and reports false; a null
     * callback is allowed.
     */
    private static void onShareFailure(BooleanResultCallback callback, Throwable e) throws Exception {
        LogUtils.e(TAG, "delete quick source failure for " + e.getMessage());
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * The chain runs from the stored auth token through ensureOrayToken and the detail request for
     * sn to the share request. The detail response is what reaches setShareState as authInfo.
     */
    private void addSourceWithFlag(final String sn, final String flag, final BooleanResultCallback callback) {
        WebViewUtils.ensureOrayToken(SpUtils.getString2("ORAY_AUTH_TOKEN", ""))
                .flatMap(token -> requestToken(sn, token))
                .flatMap(authInfo -> setShareState(sn, flag, authInfo))
                .compose(RxUtils.observableTransformer())
                .subscribe(token -> onAddSuccess(callback, token),
                        error -> onShareFailure(callback, error));
    }

    /**
     * addSource and addSourceAlt differ only in the flag, "0" or "1", which is passed as the share
     * request's entry value.
     */
    public void addSource(String sn, final BooleanResultCallback callback) {
        addSourceWithFlag(sn, "0", callback);
    }

    public void addSourceAlt(String sn, final BooleanResultCallback callback) {
        addSourceWithFlag(sn, "1", callback);
    }

    public Observable<SambaCheckErrorBean> checkSource(SambaNewPageFileShareBean share) {
        return getQuickSource().checkNetworkMember(share);
    }

    public void addSources(List<SambaNewPageFileShareBean> shareBeans, final BooleanResultCallback callback) {
        getQuickSource().resolveHosts(shareBeans, callback);
    }

    public void deleteSources(List<SambaNewPageFileShareBean> shareBeans, BooleanResultCallback callback) {
        getQuickSource().updateMemberIds(shareBeans, callback);
    }

    private ShareMemberSync getMemberSync() {
        if (memberSync == null) {
            memberSync = new ShareMemberSync();
        }
        return memberSync;
    }

    private QueryQuickSmbStatusAction getStatusQuery() {
        if (statusQuery == null) {
            statusQuery = new QueryQuickSmbStatusAction();
        }
        return statusQuery;
    }

    /**
     * The implementation is fixed on first use, so a later login or logout does not switch between
     * the local and network checkers.
     */
    private SambaShareService getQuickSource() {
        if (quickSource == null) {
            if (LoginUtils.isAuthTokenEmpty()) {
                quickSource = new SambaLocalChecker();
            } else {
                quickSource = new SambaNetworkChecker();
            }
        }
        return quickSource;
    }

    /**
     * Returns the box detail response, not a token; it is used as authInfo downstream.
     */
    private static ObservableSource<String> requestToken(String sn, String authToken) throws Exception {
        return ApiRequestUtils.getOrayboxDetail(sn, authToken);
    }

    private static void onAddSuccess(BooleanResultCallback callback, String token) throws Exception {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Join flags for syncSources. Each side sets its flag when done, and whichever side finishes
     * second starts addSources.
     */
    private boolean localDone;
    private boolean remoteDone;

    private void onLocalDone(List<SambaNewPageFileShareBean> shares, BooleanResultCallback callback, Object result) {
        localDone = true;
        finishIfBothDone(shares, callback);
    }

    private void onRemoteDone(final List<SambaNewPageFileShareBean> shares, final BooleanResultCallback callback, Object result) {
        remoteDone = true;
        finishIfBothDone(shares, callback);
    }

    private void finishIfBothDone(List<SambaNewPageFileShareBean> shares, BooleanResultCallback callback) {
        if (localDone && remoteDone) {
            addSources(shares, callback);
        }
    }


    /**
     * shares is cleared and refilled in place, so it must be a mutable list the caller keeps.
     * Beans built from cached devices are appended after the cached shares.
     */
    public void syncSources(final List<SambaNewPageFileShareBean> shares, final BooleanResultCallback callback) {
        localDone = false;
        remoteDone = false;
        if (!CollectionUtils.isCollectionEmpty(shares)) {
            shares.clear();
        }
        List<SambaNewPageFileShareBean> cached = SambaCache.loadSambaShares();
        if (!CollectionUtils.isCollectionEmpty(cached)) {
            shares.addAll(cached);
        }
        String vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        List<SmbDevice> devices = SambaCache.loadSmbDevices(vpnId);
        if (!CollectionUtils.isCollectionEmpty(devices)) {
            // The device cache for this VPN id is emptied after it is read, so these hand-added
            // devices are turned into share beans only once.
            SambaCache.saveSmbDevices(vpnId, new ArrayList<SmbDevice>());
            for (SmbDevice device : devices) {
                SambaNewPageFileShareBean share = new SambaNewPageFileShareBean();
                share.setSourceBean(new SambaSourceBean(device.getRemark(), device.getHost(), device.getUserName(), device.getPassword()));
                share.setAddByHand(true);
                shares.add(share);
            }
        }
        // The callback gets false before any network work starts, and the same callback is later
        // handed to addSources, so callers can receive more than one result.
        if (callback != null) {
            callback.onResult(false);
        }

        List<SambaNewPageFileShareBean> localShares = new ArrayList<>();
        List<SambaNewPageFileShareBean> remoteShares = new ArrayList<>();


        // Hand-added beans go to member matching by IP, and the rest go to the SN-based status
        // query.
        for (SambaNewPageFileShareBean share : shares) {
            if (share.isAddByHand()) {
                localShares.add(share);
            } else {
                remoteShares.add(share);
            }
        }

        // An empty side is marked done at once. For example, with no local shares, the local
        // branch sets localDone and finds remoteDone false. The remote branch then either queries
        // or, if it is also empty, calls finishIfBothDone a second time, which now starts
        // addSources.
        if (!CollectionUtils.isCollectionEmpty(localShares)) {
            getMemberSync().syncMembers(localShares, args -> onLocalDone(shares, callback, args));
        } else {
            localDone = true;
            finishIfBothDone(shares, callback);
        }

        if (!CollectionUtils.isCollectionEmpty(remoteShares)) {
            getStatusQuery().queryStatus(remoteShares, args -> onRemoteDone(shares, callback, args));
        } else {
            remoteDone = true;
            finishIfBothDone(shares, callback);
        }
    }

    /**
     * Runs the status query for one bean and reports true when it ends, whatever the individual
     * requests returned.
     */
    public void checkSourceStatus(SambaNewPageFileShareBean newPageFileShareBean, BooleanResultCallback callback) {
        List<SambaNewPageFileShareBean> shareBeans = new ArrayList<>();
        shareBeans.add(newPageFileShareBean);
        getStatusQuery().queryStatus(shareBeans, args -> onStatusSuccess(callback, args));
    }

    private static void onStatusSuccess(BooleanResultCallback callback, Object args) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}

/*
 * Drives the home page by implementing HomeActions itself: the model built in createModel receives
 * this presenter, and results are forwarded to the attached HomeView, with nothing done when no
 * view is attached. loadMembers resets paging state and trims the list to a first page of pageSize
 * items, filling in hasMoreMembers and vpnMemberCount on the way; later pages arrive through
 * showMembers. It also runs a storage-permission request behind a popup, backs off for three hours
 * after a refusal, and posts a restart event once the user answers.
 */
package app.home;

import android.view.View;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;

import app.mvp.BaseMvpPresenter;
import app.common.AppInitializer;
import app.common2.AppUtils;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.popup.PermissionPopupWindow;
import app.task.ActionType;
import app.util.RxUtils;
import app.util.SpUtils;
import io.reactivex.Observable;
import event.EventBus;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BaseMvpPresenter<BaseUIView, HomePresenter2, HomeActions> implements HomeActions {
    public static final String TAG = "a1";
    public List<HomeMemberBean> members;
    public boolean hasMoreMembers;
    public PermissionPopupWindow permissionDialog;
    public int pageNumber = 1;
    /**
     * Size of the first page: a longer list is trimmed to this and flags more members.
     */
    public int pageSize = 10;
    /**
     * Members with VPN permission in the full list; reset to 0 on each load and counted again in
     * pageMembers.
     */
    public int vpnMemberCount = 0;

    @Override
    public HomePresenter2 createModel() {
        return new HomePresenter2(this);
    }

    public HomeActions asView() {
        return this;
    }

    @Override
    public void onStart() {
        // onStart reports onFailure to the model (the member list again); requestHomeData reports
        // onSuccess (everything the home page shows).
        model.getView().onFailure();
    }

    public void requestHomeData() {
        model.getView().onSuccess();
    }

    @Override
    public void showUsage(int userRouter, int userClient, int userServer) {
        LogUtils.d(TAG, "usedRouter = " + userRouter + " usedClient = " + userClient + " usedServer = " + userServer);

        // Sets LoginUtils.wechatBound from the counts: when usedClient is below lastErrorCode,
        // only the router count is compared with retryCount; otherwise router plus client must
        // reach both thresholds added together. With thresholds 2 and 3, counts (1, 5) take the
        // second branch and 6 >= 5 gives true; counts (4, 1) take the first and 4 >= 3 gives true.
        if (userClient < LoginUtils.lastErrorCode) {
            LoginUtils.wechatBound = userRouter >= LoginUtils.retryCount;
        } else {
            boolean isBoundOther = (userRouter + userClient - (LoginUtils.lastErrorCode + LoginUtils.retryCount)) >= 0;
            LoginUtils.wechatBound = isBoundOther;
        }

        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).showUsage(userRouter, userClient, userServer);
        }
    }

    @Override
    public void loadMembers(List<HomeMemberBean> members) {
        // The old list is cleared before the new one is taken. Paging state is then reset, so
        // pageMembers computes hasMoreMembers and vpnMemberCount fresh.
        if (this.members != null && this.members.size() > 0) {
            this.members.clear();
        }
        this.members = members;
        this.pageNumber = 1;
        this.vpnMemberCount = 0;
        hasMoreMembers = false;
        // Paging runs inside the Rx chain. The disposable joins the presenter's subscriptions, and
        // errors are only logged.
        Disposable subscribe = Observable.just(members).map(this::pageMembers)
                .compose(RxUtils.observableTransformer()).subscribe(this::updateMembers, HomePresenter::logRefreshError);
        getSubscriptions().add(subscribe);
    }

    /**
     * Pushes the first page in this order: the count, then the list with the count, then the
     * more-pages flag set by pageMembers.
     */
    private void updateMembers(List<HomeMemberBean> it) throws Exception {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).setVpnMemberCount(vpnMemberCount);
            ((HomeView) getView().getContract()).setMembers(it, vpnMemberCount);
            ((HomeView) getView()).setHasMore(hasMoreMembers);
        }
    }

    public static void logRefreshError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "refresh data divide page failure for " + throwable.getMessage());
    }

    @Override
    public void showMembers(List<HomeMemberBean> members, boolean show) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView()).setHasMore(show);
            ((HomeView) getView().getContract()).addMembers(members);
        }
    }

    /**
     * Counts VPN-permission members across the whole stored list, then trims to pageSize. For
     * example, 23 members yield the first 10 and set hasMoreMembers to true. Exactly 10 are
     * returned as they are and leave it false, because the test is strictly greater.
     */
    private List pageMembers(List<HomeMemberBean> list) throws Exception {
        for (HomeMemberBean bean : members) {
            if (bean.hasVpnPermission())
                vpnMemberCount++;
        }
        if (list.size() > pageSize) {
            hasMoreMembers = true;
            List<HomeMemberBean> objects = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                objects.add(list.get(i));
            }
            return objects;
        }
        return list;
    }

    @Override
    public void showError(String error) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView()).showError(error);
        }
    }

    @Override
    public void showStatus(String status) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).showStatus(status);
        }
    }

    @Override
    public void showHint(String hint) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).showHint(hint);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView()).setLoading(loading);
        }
    }

    @Override
    public void showAdvertise(NewAdvertiseBean advertise, int homeOrSwitch) {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).showAdvertise(advertise, homeOrSwitch);
        }
    }

    @Override
    public void refreshView() {
        if (getView() != null && getView() instanceof HomeView) {
            ((HomeView) getView().getContract()).refresh();
        }
    }

    @Override
    public boolean requestVpnPermission(View decorView) {
        if (BuildConfig.hasQ()) {
            AppUtils.initLogger();
            return false;
        }

        // Defaults to 0 when no refusal was stored, so the elapsed time is huge and the request
        // goes ahead; 3 * 60 * 60 * 1000 is 10,800,000 ms.
        long rejectTime = SpUtils.getLongWithContext("REJECT_PERMISSION", 0L, AppInitializer.getContext());
        //用户拒绝过权限3h后重新弹框申请
        boolean shouldReRequest = (System.currentTimeMillis() - rejectTime) > 3 * 60 * 60 * 1000;
        if (shouldReRequest && BuildConfig.hasM()) {
            if (PermissionUtils.hasStoragePermission(AppInitializer.getContext())) {
                AppUtils.initLogger();
                return false;
            } else {
                setPermissionLoading(true, decorView);
                AndPermission.with(AppInitializer.getContext()).runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(it -> onPermissionGranted(decorView, it))
                        .onDenied(it -> onPermissionDenied(decorView, it))
                        .start();
                return true;
            }
        }
        return false;
    }

    /**
     * Both outcomes close the popup and post the same restart event. Only a grant initializes the
     * logger, and only a refusal stores the timestamp.
     */
    private void onPermissionGranted(View decorView, List<String> permissions) {
        setPermissionLoading(false, decorView);
        AppUtils.initLogger();
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
    }

    private void onPermissionDenied(View decorView, List<String> permissions) {
        setPermissionLoading(false, decorView);
        //点击"拒绝"后，3小时后再次申请权限
        SpUtils.putLongWithContext("REJECT_PERMISSION", System.currentTimeMillis(), AppInitializer.getContext());
        LogUtils.i(TAG, "user denie permissions !");
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
    }

    public final void setPermissionLoading(boolean isShow, View decorView) {
        if (isShow) {
            requestStoragePermission(decorView);
        } else {
            getPermissionDialog().dismiss();
        }
    }

    public final void requestStoragePermission(View decorView) {
        getPermissionDialog().dismiss();
        getPermissionDialog().showAtView(decorView, R.string.login_page_write_external_storage_permission, R.string.login_page_write_external_storage_permission_desc);
    }

    public final PermissionPopupWindow getPermissionDialog() {
        // Created on first use from the attached view's activity, so a view must be attached then;
        // later calls reuse it.
        if (permissionDialog == null) {
            permissionDialog = new PermissionPopupWindow(getView().getActivity());
        }
        return permissionDialog;
    }
}

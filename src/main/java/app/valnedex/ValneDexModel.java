/*
 * Backs a resource list screen by fetching data from the network and the local VPN manager and
 * passing results to the presenter's view-facing methods. The presenter calls the
 * ResourceListActions methods through asContract(). Each one starts an Rx chain, registers its
 * Disposable with the presenter's subscriptions and reports back through
 * presenter.asPresenterApi(). Those contract names do not match what the methods do. For example,
 * showProgress loads the home list, showError submits a password and isTargetView runs the
 * storage-permission check. Some results are also written to shared static fields on LoginUtils
 * and MqttCallbackImpl.
 */
package app.valnedex;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.RSAUtils;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.BizExperienceBean;
import dandelion.com.oray.dandelion.bean.LoginDeviceInfo;
import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import app.common.AppInitializer;
import event.EventBus;
import app.mvp.PresenterHolder;
import app.popup.PermissionPopupWindow;
import app.task.ActionType;
import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.AppUtils;
import app.common2.LoginUtils;
import app.common2.MqttCallbackImpl;
import app.common2.NetResourceConverter;
import app.common2.PermissionUtils;
import app.common2.TokenUtils;

public class ValneDexModel extends PresenterHolder<ValneDexPresenter, ResourceListActions> implements ResourceListActions {
    private static final String TAG = "ValneDexModel";

    /**
     * Only overwritten when a service-info response contains "buyurl", so a later response without
     * the key leaves the earlier value in place.
     */
    public String buyUrl;
    /**
     * Used only to map the visitor device list JSON onto LoginDeviceInfo.
     */
    public Gson gson = new Gson();
    /**
     * Created lazily by getPermissionDialog and stays null unless the presenter's view is a
     * Fragment.
     */
    public PermissionPopupWindow permissionDialog;

    /**
     * The presenter reaches every action through this interface view of the model.
     */
    public ResourceListActions asContract() {
        return this;
    }
    public ValneDexModel(ValneDexPresenter valneDexPresenter) {
        super(valneDexPresenter);
    }

    /**
     * Builds the home list. The notice item and the login-device item are collected in arrival
     * order, then two fixed items of types 4 and 3 are appended on completion. The list is shown
     * only from the completion callback. If the combined stream errors, handleError reports the
     * failure and nothing is shown. Icon and network-count lookups start here as well,
     * independently of the list.
     */
    private void loadHome() {
        List<ResourceMultiEnpty> list = new ArrayList<>();
        Disposable disposable = loadHomeItems().subscribe(entity -> {
            // Entities whose isEmptyMsgInfo() is true are skipped, so an empty notice placeholder
            // never reaches the list.
            if (null != entity && !entity.isEmptyMsgInfo()) {
                list.add(entity);
            }
        }, throwable -> handleError(throwable), () -> {
            list.add(new ResourceMultiEnpty(4));
            list.add(new ResourceMultiEnpty(3));
            presenter.asPresenterApi().showItems(list);
        });
        // Registering the disposable lets the presenter cancel the request together with its other
        // subscriptions.
        presenter.getSubscriptions().add(disposable);
        loadUserIcon();
        loadMultiRouterState();
    }

    /**
     * concat subscribes to the device-list source only after the notice source completes, so the
     * notice item is always emitted before the device item. Each inner source catches its own
     * request error, emits a placeholder and completes, so one failed request does not stop the
     * other from running.
     */
    public final Observable<ResourceMultiEnpty> loadHomeItems() {
        return Observable.concat(
                Observable.<ResourceMultiEnpty>create(emitter -> {
                    ApiRequestUtils.getNetworkNotice()
                            .subscribe(s -> {
                                JSONObject jsonObject = new JSONObject(s);
                                ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(1);
                                // Each of the three branches emits one type-1 item. Only a
                                // non-empty object with non-empty content carries a title, time
                                // and text; the other cases emit a bare item.
                                if (jsonObject.length() > 0) {
                                    String content = jsonObject.getString("content");
                                    if (!TextUtils.isEmpty(content)) {
                                        String subject = jsonObject.getString("subject");
                                        String updateTime = JsonUtils.getString(jsonObject, "updatetime");
                                        // Prefers "updatetime" and falls back to "createtime" when
                                        // it is empty. The result is the localized label, a
                                        // full-width colon, then the raw value.
                                        String createTime = AppInitializer.getContext().getString(R.string.resource_module_update_time) + "：" + (TextUtils.isEmpty(updateTime) ? JsonUtils.getString(jsonObject, "createtime") : updateTime);
                                        resourceMultiEnpty.setMsgInfoTitle(subject);
                                        resourceMultiEnpty.setMsgInfoCreateTime(createTime);
                                        resourceMultiEnpty.setMsgContent(content);
                                        emitter.onNext(resourceMultiEnpty);
                                    }else{
                                        emitter.onNext(resourceMultiEnpty);
                                    }
                                }else{
                                    emitter.onNext(resourceMultiEnpty);
                                }
                            }, throwable -> {
                                // A failed notice request still emits a bare type-1 item and
                                // completes, so concat goes on to the device request.
                                emitter.onNext(new ResourceMultiEnpty(1));
                                emitter.onComplete();
                            }, () -> emitter.onComplete());
                }).compose(RxUtils.observableTransformer()),
                Observable.<ResourceMultiEnpty>create(emitter -> {
                    ApiRequestUtils.getVisitorDeviceList(1)
                            .subscribe(s -> {
                                // The secret-style name is set on the item whether or not any
                                // device is returned.
                                int type = UserInfoController.getInstance().getUserInfo().getEncrypt_type();
                                final String typeName = AppUtils.getSecretStyleName(AppInitializer.getContext(), type);
                                LoginDeviceInfo loginDeviceInfo = gson.fromJson(s, LoginDeviceInfo.class);
                                ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(2);
                                resourceMultiEnpty.setSecretStyle(typeName);
                                if (loginDeviceInfo.getList() != null && loginDeviceInfo.getList().size() > 0) {
                                    LoginDeviceInfo.DeviceListInfo deviceInfo = loginDeviceInfo.getList().get(0);
                                    resourceMultiEnpty.setAddress(deviceInfo.getLocation());
                                    // Only the first device in the list is used. A time made of
                                    // exactly two space-separated parts keeps only the part before
                                    // the space (for "A B" that is "A"); any other shape is kept
                                    // whole.
                                    String[] split = deviceInfo.getLastlogintime().split(" ");
                                    resourceMultiEnpty.setLoginTime(split != null && split.length == 2 ? split[0] : deviceInfo.getLastlogintime());
                                    emitter.onNext(resourceMultiEnpty);
                                }else{
                                    emitter.onNext(resourceMultiEnpty);
                                }
                            }, throwable -> {
                                // The error path rebuilds the same type-2 item with only the
                                // secret style, so the list always gets a device row.
                                int type = UserInfoController.getInstance().getUserInfo().getEncrypt_type();
                                final String typeName = AppUtils.getSecretStyleName(AppInitializer.getContext(), type);
                                ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(2);
                                resourceMultiEnpty.setSecretStyle(typeName);
                                emitter.onNext(resourceMultiEnpty);
                                emitter.onComplete();
                            }, () -> emitter.onComplete());
                }).compose(RxUtils.observableTransformer())
        );
    }

    /**
     * Forwards the stream error to the view. Because this runs instead of the completion callback,
     * the fixed items are not appended.
     */
    private void handleError(Throwable throwable) throws Exception {
        presenter.asPresenterApi().onLoadFailed(throwable);
    }

    /**
     * 查询服务信息，计算设备用量并获取购买链接
     */
    public final void loadClientLimit() {
        // Needs an auth token first; the service-info request runs inside flatMap with that token.
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(s -> ApiRequestUtils.getServiceInfo(s))
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int usedclient = jsonObject.optInt("usedclient");
                    int usedrouter = jsonObject.optInt("usedrouter");
                    // If usedclient is below LoginUtils.lastErrorCode, the flag becomes usedrouter
                    // >= LoginUtils.retryCount. Otherwise it is true when usedclient + usedrouter
                    // reaches the sum of both thresholds. Example with thresholds 5 and 2:
                    // usedclient 3 and usedrouter 2 gives 3 < 5, then 2 >= 2, so true. usedclient
                    // 6 and usedrouter 0 gives 6 - 7 = -1, so false. optInt treats missing keys as
                    // 0.
                    LoginUtils.wechatBound = usedclient <LoginUtils.lastErrorCode ? usedrouter >= LoginUtils.retryCount : usedclient + usedrouter - (LoginUtils.lastErrorCode + LoginUtils.retryCount) >= 0;
                    if (jsonObject.has("buyurl")) {
                        buyUrl = jsonObject.optString("buyurl");
                    }
                    // The value only signals that parsing finished; the subscriber reads the
                    // buyUrl field instead.
                    return Boolean.TRUE;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(value -> {
                    // Uses the field, so a URL kept from an earlier call is sent again when the
                    // current response had none.
                    if (!TextUtils.isEmpty(buyUrl)) {
                        presenter.asPresenterApi().setTitle(buyUrl);
                    }
                }, throwable -> LogUtils.e(TAG, "get oray server info failure for " + throwable.getMessage()));
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * 查询体验资格
     */
    public final void loadBizExperience() {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(s -> ApiRequestUtils.checkBizExperience(s))
                .map(s -> {
                    // An empty response produces a default bean. A missing "allow" key counts as
                    // false, so only an explicit true shows the URL.
                    BizExperienceBean bizExperienceBean = new BizExperienceBean();
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean allow = jsonObject.has("allow") ? jsonObject.optBoolean("allow") : false;
                        bizExperienceBean.setUrl(jsonObject.optString("url"));
                        bizExperienceBean.setAllow(allow);
                    }
                    return bizExperienceBean;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(bizExperienceBean -> {
                    if (bizExperienceBean.isAllow()) {
                        presenter.asPresenterApi().showToast(bizExperienceBean.getUrl());
                    }
                }, throwable -> LogUtils.e(TAG, "query biz experience failure for " + throwable.getMessage()));
        presenter.getSubscriptions().add(disposable);
    }

    public final void loadMultiRouterState() {
        // Cleared before the request, so a failed, empty or single-element response leaves the
        // flag false.
        LoginUtils.sessionActive = false;
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(s -> ApiRequestUtils.getNetworkList(s))
                .compose(RxUtils.observableTransformer())
                .subscribe(s -> {
                    if (!TextUtils.isEmpty(s)) {
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray.length() > 0) {
                            // The flag turns true only when more than one network is returned;
                            // exactly one leaves it false.
                            if (jsonArray.length() > 1) {
                                LoginUtils.sessionActive = true;
                            }
                        }
                    }
                }, throwable -> LogUtils.e(TAG, "get default networkid failure for " + throwable.getMessage()));
        presenter.getSubscriptions().add(disposable);
    }

    public final void loadUserIcon() {
        // The cache key is the fixed prefix plus the stored "icontype" value, so each icon type
        // caches its own path.
        final String localPath = SpUtils.getString2("KEY_LIGHT_USER_ICON" + SpUtils.getString2("icontype", ""), "");
        if (!TextUtils.isEmpty(localPath)) {
            // A cached path is shown directly and no network request is made.
            presenter.asPresenterApi().setPath(localPath);
        } else {
            Disposable disposable = ApiRequestUtils.getIcons()
                    .compose(RxUtils.observableTransformer())
                    .subscribe(s -> {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject lightObject = jsonObject.getJSONObject("light");
                        // Takes the value stored under key "96" in the "light" object; a missing
                        // key throws and ends in the error log.
                        final String path = lightObject.getString("96");
                        // Caches the path under the same key read above, so the next call takes
                        // the cached branch.
                        SpUtils.putString2("KEY_LIGHT_USER_ICON" + SpUtils.getString2("icontype", ""), path);
                        presenter.asPresenterApi().setPath(path);
                    }, throwable -> LogUtils.e(TAG, "request user icon failure for " + throwable.getMessage()));
            presenter.getSubscriptions().add(disposable);
        }
    }

    @Override
    public void showProgress() {
        // Entry point for the home list load.
        loadHome();
    }

    @Override
    public void hideProgress() {
        // Converts the agreed network resources from the VPN manager into list data and wraps them
        // in one type-3 item. The view always gets one item: data is set only for a non-empty
        // list, and an error produces a bare type-3 item.
        Disposable disposable = Observable.fromCallable(() -> NetResourceConverter.convertNetResources(PgySdwanManager.getInstance().getAgreeNetResources()))
                .map(lists -> {
                    ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(3);
                    if (lists != null && lists.size() > 0) {
                        resourceMultiEnpty.setData(lists);
                    }
                    return resourceMultiEnpty;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(resourceMultiEnpty -> presenter.asPresenterApi().onItemDeleted(resourceMultiEnpty), throwable -> {
                    ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(3);
                    presenter.asPresenterApi().onItemDeleted(resourceMultiEnpty);
                });
        presenter.getSubscriptions().add(disposable);
    }

    @Override
    public void showEmptyState() {
        // Refreshes only the notice. An empty JSON object delivers null to the view. A non-empty
        // object with empty content delivers nothing at all. A request failure is logged and also
        // delivers null.
        Disposable disposable = ApiRequestUtils.getNetworkNotice()
                .compose(RxUtils.observableTransformer())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    ResourceMultiEnpty resourceMultiEnpty = new ResourceMultiEnpty(1);
                    if (jsonObject.length() > 0) {
                        String content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            String subject = jsonObject.getString("subject");
                            String updateTime = JsonUtils.getString(jsonObject, "updatetime");
                            String createTime = AppInitializer.getContext().getString(R.string.resource_module_update_time) + "：" + (TextUtils.isEmpty(updateTime) ? JsonUtils.getString(jsonObject, "createtime") : updateTime);
                            resourceMultiEnpty.setMsgInfoTitle(subject);
                            resourceMultiEnpty.setMsgInfoCreateTime(createTime);
                            resourceMultiEnpty.setMsgContent(content);
                            presenter.asPresenterApi().onItemClicked(resourceMultiEnpty);
                        }
                    } else {
                        presenter.asPresenterApi().onItemClicked(null);
                    }
                }, throwable -> {
                    LogUtils.i(TAG, "refresh notice request error");
                    presenter.asPresenterApi().onItemClicked(null);
                });
        presenter.getSubscriptions().add(disposable);
    }

    @Override
    public void showError(String value) {
        // The new password is RSA-encrypted with the server's public key before it is sent, so the
        // key request must succeed first; its failure takes the same error path as the update.
        Disposable disposable = ApiRequestUtils.getLoginPublicKey()
                .flatMap(s -> {
                    String publicKey = JsonUtils.parseString(s, "publickey");
                    return ApiRequestUtils.updateDefaultPassword(RSAUtils.encryptByPublic(value, publicKey));
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(s -> {
                    // The response string is passed to LoginUtils.reportErrorMessage even on
                    // success.
                    LoginUtils.reportErrorMessage(s);
                    presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_first_save_pwd);
                    presenter.asPresenterApi().setRefreshing(true);
                }, throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        int code = apiException.getCode();
                        // An ApiException with code 204 is handled exactly like a successful
                        // update.
                        if (apiException.getCode() == 204) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_first_save_pwd);
                            presenter.asPresenterApi().setRefreshing(true);
                        } else if (code == 400023) {
                            // Each listed error code maps to its own message resource. Any other
                            // code, and any error that is not an ApiException, falls back to
                            // connect_server_error.
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_change_pass_exceed_time);
                        } else if (code == 400015) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_change_pass_wrong_params);
                        } else if (code == 400016) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_add_account_missing_params);
                        } else if (code == 404008) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_no_vpnid);
                        } else if (code == 400001) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_change_page_wrong_pass);
                        } else if (code == 400088) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_pass_format_error_desc_1);
                        } else if (code == 400089) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_pass_format_error_desc_2);
                        } else if (code == 400036) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_pass_format_error_desc_0);
                        } else if (code == 400070) {
                            presenter.asPresenterApi().onPageChanged(R.string.resource_module_resource_page_pass_format_error_desc_3);
                        } else {
                            presenter.asPresenterApi().onPageChanged(R.string.connect_server_error);
                        }
                    } else {
                        presenter.asPresenterApi().onPageChanged(R.string.connect_server_error);
                    }
                });
        presenter.getSubscriptions().add(disposable);
    }

    @Override
    public void refresh() {
        loadClientLimit();
        loadBizExperience();
    }

    @Override
    public void loadMore() {
        // Checks whether a PC client is online. An empty string or "{}" means none and does
        // nothing.
        Disposable disposable = ApiRequestUtils.getAlreadyOnlinePc()
                .compose(RxUtils.observableTransformer())
                .subscribe(s -> {
                    if (!TextUtils.isEmpty(s) && !s.equals("{}")) {
                        LogUtils.i(TAG, "pc client is online");
                        JSONObject jsonObject = new JSONObject(s);
                        // The client id is stored on the shared MQTT callback singleton for later
                        // use outside this class.
                        MqttCallbackImpl.getInstance().pcClientId = jsonObject.optString("client_id");
                        // Renames the response fields for the dialog: "client_name" becomes
                        // "device_name", and location and timestamp are copied. "platform" falls
                        // back to the localized unknown-name string when absent.
                        JSONObject deviceDetail = new JSONObject();
                        deviceDetail.put("device_name", jsonObject.optString("client_name"));
                        deviceDetail.put("location", jsonObject.optString("location"));
                        deviceDetail.put("timestamp", jsonObject.optString("timestamp"));
                        deviceDetail.put("platform", jsonObject.has("platform") ? jsonObject.optString("platform") : AppInitializer.getContext().getString(R.string.resource_module_resource_pc_unknow_name));
                        presenter.asPresenterApi().showDialogMessage(deviceDetail.toString());
                    }
                }, throwable -> LogUtils.i(TAG, "request pc online status failure"));
        presenter.getSubscriptions().add(disposable);
    }

    @Override
    public boolean isTargetView(View view) {
        // Returns true only when the permission prompt has been started. Every path that returns
        // false without prompting first initializes the logger, except when fewer than three hours
        // have passed since a denial or the BuildConfig.hasM() check fails.
        if (BuildConfig.hasQ()) {
            AppUtils.initLogger();
            return false;
        } else {
            // Defaults to 0 when no denial has been stored, so the interval is the whole current
            // time and the prompt is allowed.
            long time = SpUtils.getLongWithContext("REJECT_PERMISSION", 0, AppInitializer.getContext());
            long intervalMillis = System.currentTimeMillis() - time;
            // 3 * 60 * 60 * 1000 = 10,800,000 ms, i.e. three hours. A denial recorded less than
            // that long ago suppresses the prompt.
            if (intervalMillis > 3 * 60 * 60 * 1000 && BuildConfig.hasM()) {
                if (PermissionUtils.hasStoragePermission(AppInitializer.getContext())) {
                    AppUtils.initLogger();
                    return false;
                } else {
                    // The explanatory popup is shown before the runtime request starts and is
                    // dismissed in both result callbacks.
                    togglePermissionDialog(true, presenter.getView());
                    AndPermission.with(AppInitializer.getContext())
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(this::onPermissionGranted)
                            .onDenied(this::onPermissionDenied).start();
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * After a grant, the logger is initialized and the same event as on denial is posted.
     */
    private void onPermissionGranted(List<String> data) {
        togglePermissionDialog(false, presenter.getView());
        AppUtils.initLogger();
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
    }

    private void onPermissionDenied(List<String> data) {
        togglePermissionDialog(false, presenter.getView());
        // Records the denial time that isTargetView compares against its three-hour window.
        SpUtils.putLongWithContext("REJECT_PERMISSION", System.currentTimeMillis(), AppInitializer.getContext());
        LogUtils.i(TAG, "user denie permissions !");
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
    }

    public final void togglePermissionDialog(boolean show, Object view) {
        // A Fragment is replaced by its root view. Does nothing unless the result is an Android View.
        if (view instanceof Fragment) {
            view = ((Fragment) view).getView();
        }
        if (view instanceof View) {
            if (show) {
                // Showing also replaces any dialog that is already open; hiding only dismisses it.
                requestStoragePermission((View) view);
            } else {
                if (getPermissionDialog() != null) {
                    getPermissionDialog().dismissIfShowing();
                }
            }
        }
    }

    /**
     * Does nothing when no dialog can be created. Dismissing first keeps a second popup from
     * opening over the first.
     */
    public final void requestStoragePermission(View view) {
        if (getPermissionDialog() != null) {
            getPermissionDialog().dismissIfShowing();
            getPermissionDialog().showAtView(view, R.string.login_page_write_external_storage_permission, R.string.login_page_write_external_storage_permission_desc);
        }
    }

    /**
     * Creates the popup only when the presenter's view is a Fragment, using its activity.
     * Otherwise null is returned and every dialog call is skipped.
     */
    public final PermissionPopupWindow getPermissionDialog() {
        if (presenter.getView() instanceof Fragment && permissionDialog == null) {
            permissionDialog = new PermissionPopupWindow(presenter.getView().getActivity());
        }
        return permissionDialog;
    }

}

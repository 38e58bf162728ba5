/*
 * Drives the VPN network screen by checking whether the network has expired, then downloading and
 * storing static routes, a force-forward list and the VPN config in sequence. It also fetches
 * network settings and user info and keeps the group and member lists the page shows. Results
 * reach the page through observable fields and single-shot live events, and reach a host through
 * the one ResultCallback set with setCallback. checkExpiry leads into fetchVpnConfig only when the
 * stored expiry count is positive, and a config load that finds a changed group name calls
 * loadSavedPreferences, which resets every list event to an empty list. Member lists are filled
 * from the database or from a service intent, and search and navigation then read back whatever
 * the root, group and member events hold at that moment.
 */
package dandelion.com.oray.dandelion.ui.fragment.network;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.navigation.Navigation;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import app.util.CollectionUtils;
import app.common2.PrefsUtil;
import app.util.RxUtils;
import com.brivatia.common.utils.BuildConfig;
import dandelion.com.oray.dandelion.utils.LogManager;
import com.brivatia.common.utils.LogUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.KodMember;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import com.brivatia.vpnmanager.database.VpnBeanDataBase;
import dandelion.com.oray.dandelion.helper.PreferenceUtils;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.StaticRouterUI;
import dandelion.com.oray.dandelion.utils.DeviceUtils;
import dandelion.com.oray.dandelion.utils.FileUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import dandelion.com.oray.dandelion.utils.NetworkApi;
import dandelion.com.oray.dandelion.utils.ParseUtils;
import dandelion.com.oray.dandelion.utils.PermissionUtils;
import dandelion.com.oray.dandelion.utils.StatisticsUtils;
import com.brivatia.common.utils.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;



import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetWorkViewModel extends BaseViewModel<NetWorkModel> {

    public static final String TAG = "NetWorkViewModel";

    /**
     * Both names are filled from preferences by loadSavedPreferences; groupName is also compared
     * in onConfigLoaded to detect that the stored group changed.
     */
    public ObservableField<String> serviceName = new ObservableField<>();
    public ObservableField<String> groupName = new ObservableField<>();

    /**
     * The single receiver of outcomes: onSuccess after a config is stored, onError when the config
     * chain or the expiry request fails, and onFinish after the settings load whether it worked or
     * not. Every use checks it for null, so with no callback set these outcomes reach no host.
     */
    public ResultCallback callback;
    public ObservableField<String> sessionKey = new ObservableField<>();
    public ObservableField<String> statusText = new ObservableField<>();
    public ObservableField<String> hintText = new ObservableField<>();

    /**
     * Each event field starts null and is filled by its getter. Code in this class goes through
     * the getters except buildMemberMap, which reads ipEvent directly and so depends on the
     * constructor having already created it.
     */
    public SingleLiveEvent<Throwable> errorEvent;
    public SingleLiveEvent<Boolean> expiredEvent;//网络过期
    public SingleLiveEvent<Boolean> loadingEvent;
    public SingleLiveEvent<String> ipEvent;
    public SingleLiveEvent<ArrayList<VpnMember>> searchResultsEvent;
    public SingleLiveEvent<ArrayList<VpnGroup>> groupsEvent;
    public SingleLiveEvent<ArrayList<VpnMember>> membersEvent;
    public SingleLiveEvent<ArrayList<VpnGroup>> rootGroupsEvent;
    public SingleLiveEvent<ArrayList<VpnMember>> rootMembersEvent;
    public SingleLiveEvent<List<KodMember>> kodMembersEvent;
    public SingleLiveEvent<HashMap<String, String>> configEvent;
    public SingleLiveEvent<HashMap<String, String>> userInfoEvent;

    /**
     * Field initializers have run before this body, so serviceName and groupName exist when
     * loadSavedPreferences sets them. That call also creates the four list events and the IP event
     * and seeds them.
     */
    public NetWorkViewModel(Application application, NetWorkModel model) {
        super(application, model);
        loadSavedPreferences();
    }

    /**
     * Each getter passes the current field to createLiveData and stores the result back into the
     * field, so a direct field read sees the same object the getter last returned.
     */
    public SingleLiveEvent<HashMap<String, String>> getUserInfoEvent() {
        return userInfoEvent = createLiveData(userInfoEvent);
    }

    public SingleLiveEvent<Throwable> getErrorEvent() {
        return errorEvent = createLiveData(errorEvent);
    }

    public SingleLiveEvent<String> getIpEvent() {
        return ipEvent = createLiveData(ipEvent);
    }

    public SingleLiveEvent<List<KodMember>> getKodMembersEvent() {
        return kodMembersEvent = createLiveData(kodMembersEvent);
    }

    public SingleLiveEvent<Boolean> getLoadingEvent() {
        return loadingEvent = createLiveData(loadingEvent);
    }

    public SingleLiveEvent<ArrayList<VpnGroup>> getGroupsEvent() {
        return groupsEvent = createLiveData(groupsEvent);
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getMembersEvent() {
        return membersEvent = createLiveData(membersEvent);
    }

    /**
     * The auto-login flag is cleared before navigating, so it stays off even when navigation
     * throws. In that case the catch also skips finishing the activity and starting
     * MainPerActivity.
     */
    public void logout(View view, int controllId, Activity mActivity) {
        PrefsUtil.putBoolean("intent_setting_auto_login", false, mActivity);
        try {
            Navigation.findNavController(view).navigate(controllId);
            mActivity.finish();
            MainPerActivity.start("default");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getSearchResultsEvent() {
        return searchResultsEvent = createLiveData(searchResultsEvent);
    }

    public void searchMembers(String searchKey) {
        final Flowable<ArrayList<VpnMember>> observable = Flowable.just(true)
                .map(new io.reactivex.functions.Function<Boolean, ArrayList<VpnMember>>() {
                    @Override
                    public ArrayList<VpnMember> apply(Boolean isSwitch) throws Exception {
                        // The list held by searchResultsEvent is cleared and refilled in place, so
                        // anything still holding that list sees it empty during the search. The
                        // same list object is then set back as the new value.
                        ArrayList<VpnMember> searchResults = getSearchResultsEvent().getValue();
                        if (searchResults == null) {
                            searchResults = new ArrayList<>();
                        } else {
                            searchResults.clear();
                        }
                        ArrayList<VpnMember> vpnMembers = getRootMembersEvent().getValue();
                        ArrayList<VpnGroup> vpnGroups = getRootGroupsEvent().getValue();
                        // With no root members the mapper returns null. RxJava 2 does not pass a
                        // null to the success consumer; it goes to the error consumer instead, so
                        // only a log line results and any earlier results stay cleared.
                        if (CollectionUtils.isEmpty(vpnMembers)) {
                            return null;
                        }
                        for (VpnMember vpnMember : vpnMembers) {
                            // Every member needs non-null SN, name, IP and LAN IP here, since an
                            // exception on any one of them ends the whole search in the error
                            // consumer.
                            if (vpnMember.getSn().toUpperCase().contains(searchKey.toUpperCase())
                                    || vpnMember.getName().toUpperCase().contains(searchKey.toUpperCase())
                                    || vpnMember.getIp().contains(searchKey)
                                    || vpnMember.getLanIP().contains(searchKey)) {
                                String groupPath = "";
                                // A matched member takes the path of the first root group whose id
                                // equals its groupId. If no group matches, the member keeps
                                // whatever path it had. The shared member objects in the root list
                                // are changed directly, not copies.
                                if (!CollectionUtils.isEmpty(vpnGroups)) {
                                    for (VpnGroup vpnGroup : vpnGroups) {
                                        if (vpnGroup.getId() == vpnMember.getGroupId()) {
                                            groupPath = vpnGroup.getPath();
                                            break;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(groupPath)) {
                                    vpnMember.setGroupPath(groupPath);
                                }
                                searchResults.add(vpnMember);
                            }
                        }
                        return searchResults;
                    }
                });

        accept(observable
                .compose(RxUtils.flowableTransformer())
                .subscribe(new io.reactivex.functions.Consumer<ArrayList<VpnMember>>() {
                    @Override
                    public void accept(ArrayList<VpnMember> members) throws Exception { //结果搜索成功
                        getSearchResultsEvent().setValue(members);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception { //结果搜索失败
                        LogUtils.e(TAG, throwable.getMessage());
                    }
                }));
    }

    public SingleLiveEvent<ArrayList<VpnGroup>> getRootGroupsEvent() {
        return rootGroupsEvent = createLiveData(rootGroupsEvent);
    }

    /**
     * Any failed request in this chain ends in onConfigError, and so does an exception thrown
     * inside onConfigLoaded, because RxJava 2 routes a failing success consumer to the error
     * consumer. Bad route or force-forward JSON does not stop the chain, because those parsers
     * catch and log their own exceptions.
     */
    public final void fetchVpnConfig() {
        // Each step parses the previous response and returns the next request: the static-route
        // response is parsed as static routes, the force-forward response as the force-forward
        // list, and the config response as the VPN config.
        accept(NetworkApi.staticRouterSource()
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String json) throws Exception { //解析静态路由数据
                        return parseStaticRouters(json);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception { //静态路由解析成功，请求强制转发数据链接

                        return parseForceForwardList(s);
                    }
                })
                .map(new io.reactivex.functions.Function<String, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> apply(String json) throws Exception {//获取强制转发成功，解析Vpnconfig

                        return JsonUtils.parseConfig(json);
                    }
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(new io.reactivex.functions.Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> config) throws Exception { //Vpnconfig解析成功
                        onConfigLoaded(config);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {//Vpnconfig解析异常
                        onConfigError(throwable);
                    }
                }));
    }

    /**
     * Parsing runs as a side effect before the next request is returned, so the force-forward
     * request is made even when the route JSON could not be parsed.
     */
    private ObservableSource<String> parseStaticRouters(String json) throws Exception {
        parseStaticRouterJson(json);
        return NetworkApi.forceForwardSource();
    }

    /**
     * 强制转发列表获取成功，解析json
     */
    private ObservableSource<String> parseForceForwardList(String json) throws Exception {
        parseForceForwardListJson(json);

        return NetworkApi.fetchConfig();
    }

    private void onConfigLoaded(HashMap<String, String> config) throws Exception {
        DeviceUtils.saveConfig(config, getApplication());
        // When the stored group name differs from the one shown, loadSavedPreferences refreshes
        // both names and the IP. It also replaces every member and group list with an empty one,
        // so the page must load members again after a network switch.
        if (!groupName.get().equals(PrefsUtil.getString("sp_group_name", ""))) {
            loadSavedPreferences();
        }
        getConfigEvent().setValue(config);
        if (callback != null)
            callback.onSuccess(config);
    }

    private void onConfigError(Throwable throwable) throws Exception {
        if (callback != null)
            callback.onError(throwable);
    }

    public SingleLiveEvent<HashMap<String, String>> getConfigEvent() {
        return configEvent = createLiveData(configEvent);
    }

    /**
     * Fetches the network settings and stores them through saveSettings. onFinish is sent on
     * success and on failure, and also when saveSettings throws on bad JSON, since that exception
     * is routed to the error consumer.
     */
    public void loadServiceName() {
        accept(mModel.getNetworkList()
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        onSettingsSaved(json);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onSettingsError(throwable);
                    }
                }));
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getRootMembersEvent() {
        return rootMembersEvent = createLiveData(rootMembersEvent);
    }

    private void onSettingsSaved(String responseModel) throws Exception {
        saveSettings(responseModel);
        if (callback != null)
            callback.onFinish();
    }

    private void onSettingsError(Throwable exception) throws Exception {
        if (callback != null)
            callback.onFinish();
    }

    /**
     * Starts the file logger under the root directory. On Q and above it starts at once; below
     * that it depends on the storage permission. For example, after a denial at time T, the prompt
     * is skipped at T plus 2 hours and shown again at T plus 3 hours and 1 minute.
     */
    public void initLog() {
        final String PATH = FileUtils.getRootDir() + "/pgylog/dandelion.log";
        if (BuildConfig.hasQ()) {
            LogManager.getDefault(PATH, "PgyClient")
                    .init();
        } else {
            final long reject = PrefsUtil.getLong("REJECT_PERMISSION", 0L, getApplication());
            // 距上次拒绝授权超过3小时
            if (System.currentTimeMillis() - reject > 10800000L && BuildConfig.hasM()) {
                if (PermissionUtils.hasStoragePermission(getApplication())) {
                    LogManager.getDefault(PATH, "PgyClient")
                            .init();
                } else {
                    // The loading state covers the permission prompt and is cleared in both
                    // outcomes before anything else runs.
                    getLoadingEvent().setValue(true);
                    AndPermission.with(getApplication())
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(permissions -> {
                                getLoadingEvent().setValue(false);
                                LogManager.getDefault(PATH, "PgyClient")
                                        .init();
                            })
                            .onDenied(permissions -> {
                                getLoadingEvent().setValue(false);
                                // Recording the denial time starts the three-hour wait checked
                                // above. The pre-M branch below records nothing, so it requests
                                // again on every call.
                                PrefsUtil.putLong("REJECT_PERMISSION", System.currentTimeMillis(), getApplication());
                                LogUtils.i(TAG, "user denie permissions !");
                            })
                            .start();
                }
            } else if (!BuildConfig.hasM()) {
                AndPermission.with(getApplication())
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(permissions -> {
                            LogManager.getDefault(PATH, "PgyClient")
                                    .init();
                        })
                        .onDenied(permissions -> {
                            LogUtils.i(TAG, "user denie permissions !");
                        })
                        .start();
            }
        }
    }

    public SingleLiveEvent<Boolean> getExpiredEvent() {
        return expiredEvent = createLiveData(expiredEvent);
    }

    /**
     * Fetches the remaining days and maps them to a flag. A positive count continues to
     * fetchVpnConfig through onExpireChecked, while a request failure goes to the callback's
     * onError.
     */
    public void checkExpiry() {
        accept(NetworkApi.fetchExpireDays()
                .map(new io.reactivex.functions.Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String json) throws Exception {
                        return checkExpireDays(json);
                    }
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean expired) throws Exception {
                        onExpireChecked(expired);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception { // 网络非正常过期
                        onExpireError(throwable);
                    }
                }));
    }

    /**
     * 解析强制转发列表并保存
     *
     * @param json 强制转发列表数据
     */
    public final void parseForceForwardListJson(String json) {
        try {
            List<String> forceForwardList = new ArrayList<>();// 强制转发列表
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    forceForwardList.add(jsonObject.getString("target"));
                }
            }
            // An empty array still stores an empty list, replacing any earlier one. If the JSON is
            // malformed or an element lacks "target", nothing is stored and the earlier list
            // stays.
            PrefsUtil.putList("target_force_forward_list", forceForwardList, PreferenceUtils.getAppContext());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 检测过期返回结果，当过期时长不大于0时将触发网络过期事件
     *
     * @param expireDays 过期时长
     * @throws Exception 解析异常时抛出
     */
    private Boolean checkExpireDays(String expireDays) throws Exception {
        // The flag comes from the stored expiredays preference read back after saving, not from
        // the response directly. A stored "15" gives true; "0" or a negative count gives false.
        DeviceUtils.saveExpireDays(JsonUtils.getExpireDays(expireDays), getApplication());
        return ParseUtils.toInt(PrefsUtil.getString("expiredays", "")) > 0;
    }

    /**
     * 调用接口失败
     */
    private void onExpireError(Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * Only the false case posts to expiredEvent, and the value it carries is false. Observers
     * should treat the event itself as the expiry signal.
     */
    private void onExpireChecked(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            fetchVpnConfig();
        } else {
            //网络已过期,提醒用户
            getExpiredEvent().setValue(aBoolean);
        }
    }

    /**
     * 提交IP信息
     */
    public void submitMessage(final String ip) {
        // The response is ignored; only a failure is logged.
        accept(mModel.getNetwork(ip)
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String aBoolean) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(TAG, throwable.getMessage());
                    }
                }));
    }

    /**
     * 设置网络模块配置信息
     *
     * @param jsonResult 配置数据
     * @throws Exception 解析异常时抛出
     */
    public final void saveSettings(String jsonResult) throws Exception {
        // Copies six settings from the response into preferences under the same key names.
        // Malformed JSON throws here, before anything is written.
        final JSONObject data = new JSONObject(jsonResult);
        PrefsUtil.putString("submit_frequency",
                JsonUtils.getString(data, "submit_frequency"), getApplication());
        PrefsUtil.putString("packet_lost_rate",
                JsonUtils.getString(data, "packet_lost_rate"), getApplication());
        PrefsUtil.putString("transfer",
                JsonUtils.getString(data, "transfer"), getApplication());
        PrefsUtil.putString("no_transfer",
                JsonUtils.getString(data, "no_transfer"), getApplication());
        PrefsUtil.putString("calc_packet_quantity",
                JsonUtils.getString(data, "calc_packet_quantity"), getApplication());
        PrefsUtil.putString("delayed",
                JsonUtils.getString(data, "delayed"), getApplication());
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // Loads user info as a map. The result and any error are posted to their events rather
        // than set, unlike most events in this class.
        accept(mModel.getNetworkMap()
                .subscribe(new io.reactivex.functions.Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> responseMap) throws Exception {
                        onUserInfoLoaded(responseMap);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onUserInfoError(throwable);
                    }
                }));
    }

    private void onUserInfoError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
        getErrorEvent().postValue(throwable);
    }

    private void onUserInfoLoaded(HashMap<String, String> responseMap) throws Exception {
        // The user id is saved only when present and non-empty, so a response without it keeps the
        // earlier id.
        if (!TextUtils.isEmpty(responseMap.get("userid")))
            PreferenceUtils.saveUserId(responseMap.get("userid"), getApplication());
        if (!CollectionUtils.isMapEmpty(responseMap) && responseMap.containsKey("type"))
            PrefsUtil.putString("type", ParseUtils.toInt(responseMap.get("type")), getApplication());
        getUserInfoEvent().postValue(responseMap);
    }

    /**
     * Turns the route array into StaticRouter objects and hands them to StaticRouterUI. An empty
     * array passes null instead of a list.
     */
    public final void parseStaticRouterJson(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                ArrayList<StaticRouter> list = new ArrayList<StaticRouter>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StaticRouter staticRouter = new StaticRouter(
                            jsonObject.getString("sn"),
                            jsonObject.getString("target"),
                            jsonObject.getString("netmask"),
                            jsonObject.getString("virtualip"));
                    list.add(staticRouter);
                }
                // An exception from any element skips this call entirely, so a single bad entry
                // leaves the earlier route state untouched.
                StaticRouterUI.openStaticRouter("STATIC_ROUTER", PreferenceUtils.getAppContext(), list);
            } else {
                StaticRouterUI.openStaticRouter("STATIC_ROUTER", PreferenceUtils.getAppContext(), null);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Reads the filtered groups and all members from the database and publishes them as the root
     * lists. The two lists travel in a map keyed "VPNMEMBER_GROUP" and "VPNMEMBER_LIST" until the
     * subscriber unpacks them.
     */
    public void loadVpnMembersFromDb() {
        Observable.just(VpnBeanDataBase.getInstance(null))
                .flatMap(new io.reactivex.functions.Function<VpnBeanDataBase, ObservableSource<Map<String, Object>>>() {
                    @Override
                    public ObservableSource<Map<String, Object>> apply(VpnBeanDataBase vpnBeanDataBase) throws Exception {
                        Map<String, Object> objectMap = new HashMap<>();
                        // Groups come from getFilterGroups(true), while members are the full list
                        // from getAllMembers.
                        ArrayList<VpnGroup> vpnGroups = (ArrayList<VpnGroup>) VpnBeanDataBase.getInstance(null).getVpnGroupDao().getFilterGroups(true);
                        ArrayList<VpnMember> vpnMembers = (ArrayList<VpnMember>) VpnBeanDataBase.getInstance(null).getVpnMemberDao().getAllMembers();
                        objectMap.put("VPNMEMBER_GROUP", vpnGroups);
                        objectMap.put("VPNMEMBER_LIST", vpnMembers);
                        return Observable.just(objectMap);
                    }
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(new io.reactivex.functions.Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> objectMap) throws Exception {
                        ArrayList<VpnGroup> vpnGroups = (ArrayList<VpnGroup>) objectMap.get("VPNMEMBER_GROUP");
                        ArrayList<VpnMember> vpnMembers = (ArrayList<VpnMember>) objectMap.get("VPNMEMBER_LIST");
                        getRootGroupsEvent().setValue(vpnGroups);
                        // IP matching runs before the root members are set, so observers receive a
                        // list that has already been matched against the current IP.
                        StringUtils.matchIp(vpnMembers, getIpEvent().getValue());
                        getRootMembersEvent().setValue(vpnMembers);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public void handleVpnServiceIntent(Intent intent) {
        // Takes the group and member lists a VPN service placed in the intent extras and publishes
        // them as the root lists. It then merges KOD data and splits the root level out for the
        // page.
        final ArrayList<VpnGroup> vpnGroups = (ArrayList<VpnGroup>) intent.getSerializableExtra("intent_vpnservice_groups");
        final ArrayList<VpnMember> vpnMembers = (ArrayList<VpnMember>) intent.getSerializableExtra("intent_vpnservice_members");
        // A missing or empty member extra leaves every event as it was.
        if (CollectionUtils.isEmpty(vpnMembers)) return;

        getRootGroupsEvent().setValue(vpnGroups);
        getRootMembersEvent().setValue(vpnMembers);
        final List<KodMember> value = getKodMembersEvent().getValue();
        // With no KOD members known yet, an empty list is used. The merge then does nothing, but
        // paths and the root split are still built.
        final Flowable<Map<String, Object>> observable = Flowable.just(value == null ? new ArrayList<KodMember>() : value)
                .map(new io.reactivex.functions.Function<List<KodMember>, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(List<KodMember> kodMembers) throws Exception {
                        // buildMemberMap reads the root members back from rootMembersEvent rather
                        // than capturing vpnMembers. It therefore works on whatever that event
                        // holds when the map runs.
                        return buildMemberMap(vpnGroups, kodMembers);
                    }
                });
        accept(observable
                .compose(RxUtils.flowableTransformer())
                .subscribe(new io.reactivex.functions.Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> objectMap) throws Exception {
                        onVpnMembersLoaded(objectMap);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(TAG, "handleVpnServiceGetMembers :" + throwable.getMessage());
                    }
                }));
    }

    @SuppressWarnings("unchecked")
    private void onVpnMembersLoaded(Map<String, Object> objectMap) throws Exception {
        // Unpacks the three lists under the keys written by buildMemberMap.
        final ArrayList<VpnMember> vpnMembers = (ArrayList<VpnMember>) objectMap.get("VPN_REFRESH_ORIGIN_MEMBERS_KEY");
        // The message tag is TAG followed by "VPNMEMBER_LIST", so subscribers must match
        // "NetWorkViewModelVPNMEMBER_LIST".
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusMsg(TAG + "VPNMEMBER_LIST", vpnMembers));
        getRootMembersEvent().setValue(vpnMembers);
        final ArrayList<VpnGroup> groups = (ArrayList<VpnGroup>) objectMap.get("intent_vpnservice_groups");
        getGroupsEvent().setValue(groups);
        final ArrayList<VpnMember> members = (ArrayList<VpnMember>) objectMap.get("intent_vpnservice_members");
        getMembersEvent().setValue(members);
        LogUtils.i("getRootVpnMemberLiveEvent\n" + members);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Copies KOD state onto the root members by SN, builds a path for every group, and returns the
     * full member list together with the root group's direct child groups and direct members.
     */
    private Map<String, Object> buildMemberMap(ArrayList<VpnGroup> vpnGroups, List<KodMember> kodMembers) throws Exception {
        final ArrayList<VpnMember> vpnMembers = getRootMembersEvent().getValue();
        if (CollectionUtils.isEmpty(vpnMembers)) return null;
        for (KodMember kodMember : kodMembers) {
            for (VpnMember vpnMember : vpnMembers) {
                // The inner scan stops at the first member with an empty SN, so members after it
                // in list order get no KOD data for that KOD member.
                if (TextUtils.isEmpty(vpnMember.getSn())) break;
                if (kodMember.getSn().equals(vpnMember.getSn())) {
                    vpnMember.setKodEnable(kodMember.isEnable());
                    vpnMember.setKodExist(kodMember.isExist());
                    vpnMember.setPath(kodMember.getPath());
                }
            }
        }
        // Reads ipEvent directly; the constructor has already created it through
        // loadSavedPreferences.
        StringUtils.matchIp(vpnMembers, ipEvent.getValue());
        //分别保存设备成员及组成员, in new lists: the ones the page shows are not cleared from this thread
        ArrayList<VpnMember> members = new ArrayList<>();
        ArrayList<VpnGroup> groups = new ArrayList<>();
        // 获取根组id并给根组设置path
        int rootId = 0;
        for (VpnGroup group : vpnGroups) {
            if (group.getParent() != -1) continue;
            rootId = group.getId();
            if (!TextUtils.isEmpty(group.getName()))
                group.setPath(group.getName());
            break;
        }
        // 递归给子组设置path
        for (VpnGroup group : vpnGroups) {
            buildGroupPath(group, vpnGroups);
        }
        // Only the root's direct child groups and direct members go to the page lists. Deeper
        // levels are reached through navigateToMultistage, which passes the full lists.
        for (VpnGroup group : vpnGroups) {
            if (group.getParent() == rootId) groups.add(group);
        }
        for (VpnMember member : vpnMembers) {
            if (member.getGroupId() == rootId) members.add(member);
        }
        final Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("VPN_REFRESH_ORIGIN_MEMBERS_KEY", vpnMembers);
        objectMap.put("intent_vpnservice_members", members);
        objectMap.put("intent_vpnservice_groups", groups);
        return objectMap;
    }


    /**
     * Opens the device page for the member at the given position in either the search results or
     * the current members list.
     */
    public void navigateToDeviceInfo(int position, boolean search, View view) {
        ArrayList<VpnMember> members;
        if (search) {
            members = getSearchResultsEvent().getValue();
        } else {
            members = getMembersEvent().getValue();
        }
        if (CollectionUtils.isEmpty(members)) {
            return;
        }
        Bundle vpnBundle = new Bundle();
        // The position must index the chosen list. The get sits outside the try, so an
        // out-of-range position throws to the caller.
        vpnBundle.putParcelable("vpn_member", members.get(position));
        try {
            Navigation.findNavController(view).navigate(R.id.action_vpnMain_to_deviceInfo, vpnBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The statistics event is recorded even when navigation throws.
        StatisticsUtils.onEvent("VPN网络", "VPN网络_设备信息");
    }

    /**
     * Sets each child's path to the parent's path, a separator and the child's name, then recurses
     * into that child. Assumes the parent links contain no cycle, since nothing stops repeated
     * visits. For example, root "HQ", child "Sales" and grandchild "East" give "HQ/Sales/East".
     */
    public final void buildGroupPath(VpnGroup group, List<VpnGroup> vpnGroups) {
        for (VpnGroup g : vpnGroups) {
            if (g.getParent() != group.getId()) {
                continue;
            }
            final String path = group.getPath() + File.separator + g.getName();
            if (!TextUtils.isEmpty(path))
                g.setPath(path);
            buildGroupPath(g, vpnGroups);
        }
    }


    /**
     * Opens the subgroup page for the group at the given position. It passes that group along with
     * the full root member and group lists, so the next page can build its own levels.
     */
    public void navigateToMultistage(int position, View view) {
        final ArrayList<VpnMember> vpnMembers = getRootMembersEvent().getValue();
        final ArrayList<VpnGroup> rootGroups = getRootGroupsEvent().getValue();
        // Any empty list among root groups, root members or current groups makes this do nothing.
        if (CollectionUtils.isEmpty(rootGroups) || CollectionUtils.isEmpty(vpnMembers))
            return;
        ArrayList<VpnGroup> groups = getGroupsEvent().getValue();
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VPN_GROUP", groups.get(position));
        bundle.putParcelableArrayList("VPNMEMBER_LIST", vpnMembers);
        bundle.putParcelableArrayList("VPNMEMBER_GROUP", rootGroups);

        try {
            Navigation.findNavController(view).navigate(R.id.action_vpnMain_to_multistage, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the names and the IP from preferences and replaces the four list events with fresh
     * empty lists. Anything shown earlier is dropped until members are loaded again.
     */
    public final void loadSavedPreferences() {
        serviceName.set(PrefsUtil.getString("servicename", "", getApplication()));
        groupName.set(PrefsUtil.getString("sp_group_name", "", getApplication()));
        getMembersEvent().setValue(new ArrayList<>());
        getRootMembersEvent().setValue(new ArrayList<>());
        getRootGroupsEvent().setValue(new ArrayList<>());
        getGroupsEvent().setValue(new ArrayList<>());
        getIpEvent().setValue(PrefsUtil.getString("SP_IP", "", getApplication()));
    }

    /**
     * Receives the outcomes described on the callback field. onSuccess gets the parsed VPN config
     * map after it has been saved.
     */
    public interface ResultCallback {
        void onSuccess(HashMap<String, String> vpnConfig);

        void onError(Throwable e);

        void onFinish();
    }

}

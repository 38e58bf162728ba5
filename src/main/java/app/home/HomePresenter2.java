/*
 * Runs the home screen's data loading for a presenter. It shows a cached member list, then reloads
 * service usage and the member list and fills each member bean in place with login, online and
 * traffic-package flags from two batched query passes run one after the other. When those passes
 * complete it saves the list back to the cache. Alongside this it loads advertisements, the
 * default network, a user icon, a scene banner and a business-experience link. Usage counts and
 * buyUrl are written during the usage parse and read when members arrive, and most request
 * disposables are added to the presenter's subscriptions.
 */
package app.home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.BizExperienceBean;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.bean.SimCardLite;
import dandelion.com.oray.dandelion.bean.routerguider.X1GuiderBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import app.util.SpUtils;

import app.util.RxUtils;

import event.EventBus;

import app.common2.AppUtils;
import app.common2.ApiRequestUtils;
import app.common2.InputValidator;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.TokenUtils;

import app.mvp.PresenterHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter2 extends PresenterHolder<HomePresenter, HomeCallback> implements HomeCallback{
    public static final String TAG = "u0";

    /**
     * Written only when the usage response contains "buyurl", so a value from an earlier load
     * stays if a later response omits the key.
     */
    public String buyUrl;

    /**
     * Set by parseUsageResponse from "usedrouter", "usedclient" and "usedserver" (0 when absent),
     * then passed to showUsage once the member list has loaded.
     */
    public int usedRouterCount;

    public int usedClientCount;

    public int usedServerCount;

    /**
     * Serializes the filtered, sorted member list that cacheMembers stores for the next startup.
     */
    public Gson gson = new Gson();

    public HomePresenter2(HomePresenter presenter) {
        super(presenter);
    }

    /**
     * Returns this object, because the presenter itself implements the HomeCallback it serves.
     */
    public HomeCallback getView() {
        return this;
    }

    /**
     * Entry point for a full home refresh. The cache is keyed per vpnid, so each account reads
     * only its own list. The cached list is parsed and shown asynchronously while onFailure starts
     * the network reload, and neither waits for the other. The remaining loaders each start their
     * own independent request.
     */
    @Override
    public void onSuccess() {
        // 加载缓存数据
        String cacheData = SpUtils.getString("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
        // An empty string means nothing is cached yet, so only the network path fills the list.
        if (!TextUtils.isEmpty(cacheData)) {
            Disposable disposable = Observable.just(cacheData)
                    .map(JsonUtils::parseHomeMembers)
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::showFirstMembers,
                            throwable -> logCacheError(throwable));
            presenter.getSubscriptions().add(disposable);
        }
        // 加载成员设备
        onFailure();
        // 加载广告
        loadAdvertise(102);
        // Each advertisement type is requested, parsed and shown on its own, so one failing does
        // not block the other.
        loadAdvertise(52);
        // 默认网络
        loadNetworkInfo();
        // 用户图标
        loadLightUserIcon();
        // x1 场景
        loadX1Scene();
        // 业务体验
        subscribeBizExperience();
    }

    @Override
    public void onFailure() {
        // Fetches a token, then the service info, records the usage fields, then fetches the
        // member list with the token that parseUsageResponse returns. Any failure in the chain
        // goes to onMemberDataError instead.
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getServiceInfo)
                .map(this::parseUsageResponse)
                .flatMap(ApiRequestUtils::getMemberList)
                .map(HomePresenter2::parseMemberData)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onMemberDataLoaded, this::onMemberDataError);
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * An empty response becomes an empty list rather than a parse error. The list is stored under
     * "memberData", the key onMemberDataLoaded reads.
     */
    public static Map parseMemberData(String result) throws Exception {
        List members = new ArrayList<>();
        if(!TextUtils.isEmpty(result)){
            members = JsonUtils.parseHomeMembers(result);
        }
        Map map = new HashMap<>();
        map.put("memberData", members);
        return map;
    }

    /**
     * Runs after parseUsageResponse in the same chain, so buyUrl and the counts already hold this
     * response's values when they are shown.
     */
    private void onMemberDataLoaded(Map data) throws Exception {
        if(!TextUtils.isEmpty(buyUrl)){
            presenter.asView().showHint(buyUrl);
        }
        presenter.asView().showUsage(usedRouterCount, usedClientCount, usedServerCount);
        // 刷新登录状态
        List<HomeMemberBean> members = (List<HomeMemberBean>) data.get("memberData");
        refreshMemberStatus(members);
    }

    /**
     * Logs the failure and asks the view to redraw. No status refresh or cache write happens on
     * this path.
     */
    private void onMemberDataError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
        presenter.asView().refreshView();
    }

    /**
     * Used as a map step only for its side effects. It stores the counts, posts the scene-dialog
     * event when "expireurl" is present and non-empty, and keeps "buyurl". The returned string is
     * the token read from storage, which the next flatMap passes to getMemberList.
     */
    private String parseUsageResponse(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        usedClientCount = jsonObject.optInt("usedclient");
        usedRouterCount = jsonObject.optInt("usedrouter");
        usedServerCount = jsonObject.optInt("usedserver");
        if (jsonObject.has("expireurl")) {
            X1GuiderBean bean = new X1GuiderBean();
            bean.setBanner_url(jsonObject.optString("expireurl"));
            bean.setWebviewHeight(122);
            if (!TextUtils.isEmpty(bean.getBanner_url())) {
                EventBus.post("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", bean);
            }
        }

        if (jsonObject.has("buyurl")) {
            buyUrl = jsonObject.optString("buyurl");
        }
        return SpUtils.getString("ORAY_AUTH_TOKEN","");
    }

    /**
     * Mutates the beans in the given list. The completion action then caches and shows that same
     * list. If the split or query building throws, the error handler runs and cacheMembers does
     * not.
     */
    public final void refreshMemberStatus(List<HomeMemberBean> members) {
        Disposable disposable = Observable.just(members)
                .map(HomePresenter2::splitMembersByDevice)
                .flatMap(this::buildMemberStatusQuery)
                .compose(RxUtils.observableTransformer())
                .subscribe(HomePresenter2::logMemberStatus,
                        HomePresenter2::logMemberStatusError,
                        () -> cacheMembers(members));
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * Sorts members, skipping self, into two groups. Device type 1 or 2 goes to list 0. Type 0
     * with a serial goes to list 0 when its model type is 4, otherwise to list 1. Anything else,
     * or type 0 without a serial, is dropped. Example: types 1, 0 with model 4 and 0 with model 3,
     * all with serials, give two entries in list 0 and one in list 1.
     */
    public static List splitMembersByDevice(List members) throws Exception {
        List sunFlowerMembers = new ArrayList<>();
        List endPointMembers = new ArrayList<>();
        for (HomeMemberBean homeMemberBean : (List<HomeMemberBean>) members) {
            if (homeMemberBean.isSelf()) {
                continue;
            }
            if (homeMemberBean.getDevicetype() == 1 || homeMemberBean.getDevicetype() == 2) {
                sunFlowerMembers.add(homeMemberBean);
            }else if(homeMemberBean.getDevicetype() == 0 && !TextUtils.isEmpty(homeMemberBean.getSn())){
                if(homeMemberBean.getModeltype() == 4){
                    sunFlowerMembers.add(homeMemberBean);
                }else{
                    endPointMembers.add(homeMemberBean);
                }
            }
        }
        // Position matters: index 0 is read by queryPlatformChunk and index 1 by queryMemberChunk.
        List list = new ArrayList();
        list.add(sunFlowerMembers);
        list.add(endPointMembers);
        return list;
    }

    /**
     * concat subscribes to the second source only after the first completes, so the platform query
     * finishes before the terminal query starts. Each source emits one Boolean and completes, even
     * on request failure.
     */
    private ObservableSource<Boolean> buildMemberStatusQuery(List members) throws Exception {
        return Observable.concat(Observable.<Boolean>create(emitter -> queryPlatformChunk(members, emitter)),
                Observable.<Boolean>create(emitter -> queryMemberChunk(members, emitter)));
    }

    private void queryPlatformChunk(List members, ObservableEmitter emitter) throws Exception {
        queryPlatformStatus((List) members.get(0), emitter);
    }

    private void queryMemberChunk(List members, ObservableEmitter emitter) throws Exception {
        queryMemberStatusChunk((List) members.get(1), emitter);
    }

    public static void logMemberStatus(Boolean value) throws Exception {
        LogUtils.d(TAG, "get member status value = " + value);
    }

    public static void logMemberStatusError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "query state bean failure for " + throwable.getMessage());
    }

    /**
     * Online members are also marked logged in before sorting, so the view and the cache see the
     * merged flag. The saved JSON becomes the list onSuccess restores next time.
     */
    private void cacheMembers(List<HomeMemberBean> members) throws Exception {
        LogUtils.d(TAG, "home model refresh member state");
        List<HomeMemberBean> homeMemberBeans = InputValidator.filterMembers(members);
        for (HomeMemberBean member : homeMemberBeans) {
            if (member.isOnline()){
                member.setLogin(true);
            }
        }
        AppUtils.sortMembers(homeMemberBeans);
        presenter.asView().loadMembers(homeMemberBeans);
        String cacheData = gson.toJson(homeMemberBeans);
        SpUtils.putString("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), cacheData);
    }

    /**
     * 查询终端设备（最多50个）的登录状态、在线状态和流量包状态
     */
    public final void queryMemberStatusChunk(List<HomeMemberBean> members, ObservableEmitter<Boolean> emitter) {
        // An empty group still emits false and completes; otherwise the concat in
        // buildMemberStatusQuery would never reach completion.
        if(members.size() > 0){
            // Only the first 50 members are queried. With 70 terminal members, members 51 to 70
            // keep whatever flags they already had.
            List<HomeMemberBean> allMembers = subList(members, 50);
            final List<String> listSn = new ArrayList<>();
            for (HomeMemberBean homeMemberBean : allMembers) {
                listSn.add(homeMemberBean.getSn());
            }
            // Sets login state from serial online status, then traffic-package flags, then client
            // online state. Each step passes the token or result along to drive the next request.
            Disposable disposable = TokenUtils.getAuthToken()
                    .flatMap(token -> queryOnlineStatus(listSn, allMembers, token)) // 获取在线状态
                    .flatMap(token -> queryClientStatus(listSn, allMembers, token))
                    .flatMap(ignore -> queryOnlineMembers(allMembers, ignore))
                    .map(ignore -> parseClientStatus(allMembers, ignore))
                    .subscribe(result -> emitMemberStatusSuccess(emitter, result),
                            throwable ->  emitMemberStatusFailure(emitter, throwable));
            presenter.getSubscriptions().add(disposable);
        }else{
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * The incoming result is not used; the step only switches to the client-status request for the
     * same members.
     */
    public static ObservableSource<String> queryOnlineMembers(List members,String result) throws Exception {
        return ApiRequestUtils.getClientStatus(members);
    }

    /**
     * Both outcomes end with onComplete rather than onError, so the outer concat keeps going and
     * refreshMemberStatus always reaches cacheMembers.
     */
    public static void emitMemberStatusSuccess(ObservableEmitter emitter, Boolean result) throws Exception {
        emitter.onNext(true);
        emitter.onComplete();
    }

    public static void emitMemberStatusFailure(ObservableEmitter emitter, Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
        emitter.onNext(false);
        emitter.onComplete();
    }

    /**
     * Applies the package flags and passes the token through unchanged for the next step.
     */
    private String applyClientStatus(List connections, String authToken, String result) throws Exception {
        applyTrafficPackageFlags(result, connections);
        return authToken;
    }

    /**
     * 处理云平台登录状态
     */
    public final void queryPlatformStatus(List<HomeMemberBean> members, ObservableEmitter<Boolean> emitter) {
        if(members.size() > 0){
            // Caps the platform query at 40 members. subList copies a prefix, so index i in
            // subMembers and in members refer to the same bean, which applyLoginStatus relies on.
            List subMembers = subList(members, 40);
            // Sets online state from client status first, then requests login status for the same
            // capped list and merges it.
            Disposable disposable = ApiRequestUtils.getClientStatus((List<HomeMemberBean>) subMembers)
                    .map(ignore -> parseCloudStatus(subMembers, ignore))
                    .flatMap(ignore -> queryPlatformsForList(subMembers, ignore))
                    .map(ignore -> applyLoginStatus(subMembers, members, ignore))
                    .subscribe(result -> emitPlatformSuccess(emitter, result),
                            throwable -> emitPlatformFailure(emitter, throwable));
            presenter.getSubscriptions().add(disposable);
        }else{
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    // 获取客户端登录
    public static ObservableSource<String> queryPlatformsForList(List members, Boolean result) throws Exception {
        return ApiRequestUtils.getMemberLoginStatus(members);
    }

    public static void emitPlatformSuccess(ObservableEmitter emitter, Boolean result) throws Exception {
        emitter.onNext(true);
        emitter.onComplete();
    }

    public static void emitPlatformFailure(ObservableEmitter emitter, Throwable throwable) throws Exception {
        emitter.onNext(false);
        LogUtils.e(TAG, throwable.getMessage());
        emitter.onComplete();
    }

    /**
     * Copies the first min(size, count) elements into a new list. For example, 45 members with
     * count 40 give 40, and 12 members give all 12.
     */
    public final List<HomeMemberBean> subList(List<HomeMemberBean> members, int count) {
        List<HomeMemberBean> subMembers = new ArrayList<>();
        int len = Math.min(members.size(), count);
        for (int i = 0; i < len; i++) {
            subMembers.add(members.get(i));
        }
        return subMembers;
    }

    private Boolean parseCloudStatus(List members, String result) throws Exception {
        applyClientOnlineStatus(result, members);
        return true;
    }

    /**
     * The response maps each vpnid to an array of endpoints. Only vpnids present with a non-empty
     * array change the bean. The loop bound is the capped list, while beans are read from the full
     * list by the same index.
     */
    public static Boolean applyLoginStatus(List members, List allMembers, String result) throws Exception {
        JSONObject root = new JSONObject(result);
        List deleteVpnIds = new ArrayList();
        Map<String,Integer> subIndexMap = new HashMap<>();
        // 遍历请求列表
        for (int i = 0; i < members.size(); i++) {
            final HomeMemberBean homeMemberBean = (HomeMemberBean) allMembers.get(i);
            
            final String vpnid = homeMemberBean.getVpnid();
            if(root.has(vpnid)){
                JSONArray endpointArray = root.optJSONArray(vpnid);
                // 没有终端数据
                if (endpointArray == null || endpointArray.length() == 0) {
                    continue;
                }
                // 单终端
                if(endpointArray.length() == 1){
                    JSONObject jsonObject = endpointArray.getJSONObject(0);
                    String platformName = AppUtils.getOsPlatformName(jsonObject.optInt("terminal"));
                    final String clientName = jsonObject.optString("client_name");
                    if (TextUtils.isEmpty(homeMemberBean.getPlatform())) {
                        homeMemberBean.setPlatform(AppUtils.getOsPlatformName(jsonObject.optInt("terminal")));
                        homeMemberBean.setMemo(clientName);
                    }
                    if(!platformName.equals(homeMemberBean.getPlatform())){
                        continue;
                    }
                    homeMemberBean.setLogin(jsonObject.has("is_online") && jsonObject.optBoolean("is_online"));
                }else{
                    // 多终端
                    for (int j = 0; j < endpointArray.length(); j++) {
                        JSONObject recvJson = endpointArray.getJSONObject(j);
                        final String platformName = AppUtils.getOsPlatformName(recvJson.optInt("terminal"));
                        if (TextUtils.isEmpty(homeMemberBean.getPlatform())) {
                            deleteVpnIds.add(vpnid);
                            if ((!subIndexMap.containsKey(vpnid) || subIndexMap.get(vpnid) < j)) {
                                homeMemberBean.setPlatform(platformName);
                                homeMemberBean.setMemo(recvJson.optString("client_name"));
                                homeMemberBean.setLogin(recvJson.has("is_online") && recvJson.optBoolean("is_online"));
                                subIndexMap.put(vpnid, j);
                                break;
                            }
                        }else{
                            if(platformName.equals(homeMemberBean.getPlatform())){
                                homeMemberBean.setLogin(recvJson.has("is_online") && recvJson.optBoolean("is_online"));
                                break;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Looks up each bean's client id as a string key under "client". Only a case-insensitive
     * "online" sets online true; a missing or other value sets false.
     */
    public final void applyClientOnlineStatus(String statuses, List<HomeMemberBean> members) throws JSONException {
        JSONObject clients = new JSONObject(statuses).optJSONObject("client");
        for (HomeMemberBean connection : members) {
            String status = clients.optString(String.valueOf(connection.getClientid()));
            if (!TextUtils.isEmpty(status) && status.toLowerCase().equals("online")) {
                connection.setOnline(true);
            } else {
                connection.setOnline(false);
            }
        }
    }

    /**
     * A null parse result or a missing serial clears the flag. Otherwise the flag is set when any
     * non-null card for that serial qualifies.
     */
    public final void applyTrafficPackageFlags(String result, List<HomeMemberBean> connections) {
        boolean enabled;
        Map<String, List<SimCardLite>> packageCache = JsonUtils.parseSimCards(result);
        Long currentUserId = getCurrentUserId();
        for (HomeMemberBean con : connections) {
            enabled = false;
            if ((packageCache == null) || TextUtils.isEmpty(con.getSn())) {
                con.setHasTrafficPackageToReceive(false);
                continue;
            }
            List<SimCardLite> packageEntry = packageCache.get(con.getSn());
            if (packageEntry == null || packageEntry.isEmpty()) {
                con.setHasTrafficPackageToReceive(false);
                continue;
            }
            // Because && binds tighter than ||, a card qualifies when it has pending packages and
            // no package name, or when it is a gift package whose mode is not 5 and that is not
            // owned by another user.
            for (SimCardLite simCardLite : packageEntry) {
                if (simCardLite == null) {
                    continue;
                }
                // 存在待领取的流量包
                if ((simCardLite.getPendingPackageCount() > 0) && TextUtils.isEmpty(simCardLite.getPackageName())
                        || (simCardLite.isGivePackage() && simCardLite.getMode() != 5 && !isPackageOwnedByOther(simCardLite, currentUserId))) {
                    enabled = true;
                    break;
                }
            }
            con.setHasTrafficPackageToReceive(enabled);
        }
    }

    /**
     * A missing card counts as foreign, while an owner id that is null or 0 counts as not foreign.
     * Without a current user id nothing is foreign. Example: owner 7 with current user 9 gives
     * true; owner 7 with current user 7 gives false.
     */
    public final boolean isPackageOwnedByOther(SimCardLite simCardLite, Long currentUserId) {
        // 流量包信息为空，认定为其他用户流量包
        if (simCardLite == null) {
            return true;
        }
        Long oppositeUserId = simCardLite.getUserId();
        if (oppositeUserId == null) {
            return false;
        }
        if (oppositeUserId == 0) {
            return false;
        }
        return (currentUserId == null) ? false : !oppositeUserId.equals(currentUserId);
    }

    /**
     * 查询设备在线状态并写入登录状态
     */
    public static ObservableSource<String> queryOnlineStatus(List snlist, List conns, String accessToken) throws Exception {
        // Maps the serial-status response onto the beans and then passes the token, not the
        // response, downstream.
        return ApiRequestUtils.getSnOnlineStatus((List<String>) snlist,accessToken)
                .map(ignore -> applyOnlineStatus(conns, accessToken, ignore));
    }

    /**
     * Keys are serials. Only a case-insensitive "online" status sets login true; a missing serial
     * sets it false.
     */
    public static String applyOnlineStatus(List conns, String accessToken, String result) throws Exception {
        JSONObject onlineState = new JSONObject(result);
        for (int i = 0; i < conns.size(); i++) {
            HomeMemberBean member = (HomeMemberBean) conns.get(i);
            String status = onlineState.optString(member.getSn());
            if (TextUtils.isEmpty(status) || !status.toLowerCase().equals("online")) {
                member.setLogin(false);
            } else {
                member.setLogin(true);
            }
        }
        return accessToken;
    }

    private ObservableSource<String> queryClientStatus(List sns, List clients, String authToken) throws Exception {
        // A failed SIM-card request is replaced by an empty list response, so the package step
        // still runs and the chain continues to the client-status request.
        return ApiRequestUtils.getSimCardList((List<String>) sns,authToken)
                .onErrorReturnItem("{\"list\":[]}")
                .map(ignore -> applyClientStatus(clients, authToken, ignore));
    }

    /**
     * Ends the chain with true once online flags are written.
     */
    private Boolean parseClientStatus(List clients, String responseData) throws Exception {
        applyClientOnlineStatus(responseData, clients);
        return true;
    }

    /**
     * Fetches a token, then the business-experience response. The parsed bean is handed to the
     * view only when it allows access.
     */
    public final void subscribeBizExperience() {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(HomePresenter2::queryBizExperience)
                .map(HomePresenter2::parseBizExperience)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::handleBizExperience,
                        HomePresenter2::logBizExperienceError);
        presenter.getSubscriptions().add(disposable);
    }

    public static ObservableSource<String> queryBizExperience(String token) throws Exception {
        return ApiRequestUtils.getBizExperience(token);
    }

    /**
     * An empty response yields a default bean. "allow" counts only when present and true.
     */
    public static BizExperienceBean parseBizExperience(String result) throws Exception {
        BizExperienceBean bean = new BizExperienceBean();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = new JSONObject(result);
            boolean allow = jsonObject.has("allow") && jsonObject.optBoolean("allow");
            String url = jsonObject.optString("url");
            bean.setAllow(allow);
            bean.setUrl(url);
        }
        return bean;
    }

    private void handleBizExperience(BizExperienceBean bizExperienceBean) throws Exception {
        if (bizExperienceBean.isAllow()) {
            presenter.asView().showStatus(bizExperienceBean.getUrl());
        }
    }

    public static void logBizExperienceError(Throwable e) throws Exception {
        LogUtils.e(TAG, "query biz experience failure for " + e.getMessage());
    }

    /**
     * The type travels through both the parse and display steps, so each advertisement slot is
     * resolved separately.
     */
    public final void loadAdvertise(int type) {
        Disposable disposable = ApiRequestUtils.getAdvertise(type)
                .map(ignore -> parseAdvertise(type, ignore))
                .compose(RxUtils.observableTransformer())
                .subscribe(newAdvertiseBean -> showAdvertise(type, newAdvertiseBean),
                        HomePresenter2::logAdvertiseError);
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * Parses against the stored display counts from queryAdvertiseTimes for this type.
     */
    public static NewAdvertiseBean parseAdvertise(int type, String result) throws Exception {
        return JsonUtils.parseAdvertise(result, JsonUtils.queryAdvertiseTimes(), false,type);
    }

    public static void logAdvertiseError(Throwable e) throws Exception {
        LogUtils.e("home request advertise failure for " + e.getMessage());
    }

    /**
     * Nothing is shown when isAdvertiseShowable rejects the parsed bean.
     */
    private void showAdvertise(int type, NewAdvertiseBean newAdvertiseBean) throws Exception {
        if(JsonUtils.isAdvertiseShowable(newAdvertiseBean)){
            presenter.asView().showAdvertise(newAdvertiseBean, type);
        }
    }

    // 缓存成员超过10个时只显示前10个
    private void showFirstMembers(List members) throws Exception {
        // More than 10 cached members shows the first 10 with the flag true. For example, 15
        // cached gives 10 shown and true, while 8 gives all 8 and false.
        int size = members.size();
        if (size > 10) {
            List<HomeMemberBean> firstMembers = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                firstMembers.add((HomeMemberBean) members.get(i));
            }
            presenter.asView().showMembers(firstMembers, true);
        } else {
            presenter.asView().showMembers(members, false);
        }
    }

    public static void logCacheError(Throwable e) throws Exception {
        LogUtils.e(TAG, "get cache data failure for " + e.getMessage());
    }

    /**
     * Requests the scene string with a null first argument and the current token.
     */
    public final void loadX1Scene() {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(HomePresenter2::queryX1Scene)
                .compose(RxUtils.observableTransformer())
                .subscribe(HomePresenter2::showX1Scene,
                        HomePresenter2::logX1SceneError);
        presenter.getSubscriptions().add(disposable);
    }

    public static ObservableSource<String> queryX1Scene(String token) throws Exception {
        return ApiRequestUtils.getX1SceneUrl(null, token);
    }

    /**
     * The event is posted only if the bean reports a non-empty banner url after the scene string
     * is set.
     */
    public static void showX1Scene(String s) throws Exception {
        if (!TextUtils.isEmpty(s)) {
            X1GuiderBean bean = new X1GuiderBean();
            bean.setX1_scene_str(s);
            if (!TextUtils.isEmpty(bean.getBanner_url())) {
                EventBus.post("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", bean);
            }
        }
    }

    public static void logX1SceneError(Throwable e) throws Exception {
        LogUtils.e(TAG, "query x1 scene url failure for " + e.getMessage());
    }

    public void loadLightUserIcon() {
        // The cache key includes the stored icon type, so each type keeps its own icon url. A
        // cached value skips the network request.
        String userIcon = SpUtils.getString("KEY_LIGHT_USER_ICON" + SpUtils.getString("icontype", ""), "");
        if (!TextUtils.isEmpty(userIcon)) {
            presenter.asView().showError(userIcon);
        } else {
            ApiRequestUtils.getUserIcon()
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::cacheLightUserIcon, HomePresenter2::logUserIconError);
        }
    }

    /**
     * Reads light."96" from the response, caches it under the same key used by loadLightUserIcon,
     * and then passes it to the view.
     */
    private void cacheLightUserIcon(String s) throws Exception {
        JSONObject result = new JSONObject(s).getJSONObject("light");
        String light96 = result.getString("96");
        SpUtils.putString("KEY_LIGHT_USER_ICON" + SpUtils.getString("icontype", ""), light96);
        presenter.asView().showError(light96);
    }

    public static void logUserIconError(Throwable e) throws Exception {
        LogUtils.e(TAG, "request user icon failure for " + e.getMessage());
    }

    public void loadNetworkInfo() {
        // Resets the default network id and loading state before the request, so a failed or
        // default-less response leaves 0 and false rather than earlier values.
        LoginUtils.loginStyle = 0;
        presenter.asView().setLoading(false);
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(HomePresenter2::queryNetworkInfo)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::parseNetworks,
                        HomePresenter2::logNetworkError);
        presenter.getSubscriptions().add(disposable);
    }

    public static ObservableSource<String> queryNetworkInfo(String authToken) throws Exception {
        return ApiRequestUtils.getNetworkList(authToken);
    }

    /**
     * More than one network turns loading on. The first entry with "isdefault" true supplies the
     * network id, and later defaults are ignored.
     */
    private void parseNetworks(String s) throws Exception {
        if (!TextUtils.isEmpty(s)) {
            JSONArray array = new JSONArray(s);
            if (array.length() > 0) {
                if (array.length() > 1) {
                    presenter.asView().setLoading(true);
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json.optBoolean("isdefault")) {
                        LoginUtils.loginStyle = json.optInt("networkid");
                        break;
                    }
                }
            }
        }
    }

    public static void logNetworkError(Throwable e) throws Exception {
        LogUtils.e(TAG, "get default networkid failure for " + e.getMessage());
    }

    /**
     * 获取当前用户ID，用于过滤赠送流量包
     */
    public final Long getCurrentUserId() {
        // Returns null when the user controller or user info is missing, the id is empty, or the
        // id is not a number. For example, "12345" gives 12345 and "abc" gives null.
        try {
            if (UserInfoController.getInstance() == null || UserInfoController.getInstance().getUserInfo() == null) {
                return null;
            }
            final String userid = UserInfoController.getInstance().getUserInfo().getUserid();
            if (TextUtils.isEmpty(userid)) {
                return null;
            }
            return Long.parseLong(userid);
        } catch (Exception e) {
            return null;
        }
    }
}

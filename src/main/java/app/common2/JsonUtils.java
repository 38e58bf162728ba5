/*
 * Static helpers that turn server JSON into maps, beans and stored settings, and build small JSON
 * payloads. The login parsers write results into SpUtils keys, LoginUtils static fields,
 * TokenUtils and the UserInfoController singleton as side effects, besides returning values.
 * Advertisement handling is a pipeline: queryAdvertiseTimes loads per-ad view and click records
 * for the current vpnid, parseAdvertise filters campaigns and ads by validity, time window,
 * schedule and frequency, and selectAdvertise picks one ad from the remaining campaigns by their
 * rotation rules. The null-tolerant getters near the end back most of the org.json parsing above
 * them.
 */
package app.common2;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.AdvertiseTime;
import dandelion.com.oray.dandelion.bean.CampaignBean;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.bean.SimCardLite;
import dandelion.com.oray.dandelion.bean.WindowMessage;
import dandelion.com.oray.dandelion.database.advertisetime.AdvertiseTimeDateBase;

import io.reactivex.Observable;

import app.util.CollectionUtils;
import app.util.SpUtils;
import app.util.RxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Shared Gson created lazily by getGson; the other Gson-based methods here build their own
     * instance instead of reading this field.
     */
    public static Gson gson;

    /**
     * 解析用户等级信息
     *
     * @param levelInfo 等级信息，json格式
     * @throws JSONException json格式解析异常
     */
    public static HashMap<String, String> parseLevelInfo(String levelInfo)
            throws JSONException {
        if (LogUtils.isDebugType) {
            LogUtils.i("levelInfo:" + levelInfo);
        }
        // A malformed string throws JSONException to the caller before any SpUtils or LoginUtils
        // state is touched.
        JSONObject jsonObject = new JSONObject(levelInfo);
        HashMap<String, String> levelMap = new HashMap<>();
        levelMap.put("userid", getStringOrEmpty(jsonObject, "userid"));
        levelMap.put("typeid", getStringOrEmpty(jsonObject, "typeid"));
        levelMap.put("statuscode", getStringOrEmpty(jsonObject, "statuscode"));
        levelMap.put("routernum", getStringOrEmpty(jsonObject, "routernum"));
        levelMap.put("clientnum", getStringOrEmpty(jsonObject, "clientnum"));
        levelMap.put("serviceid", getStringOrEmpty(jsonObject, "serviceid"));
        levelMap.put("expiredtime", getStringOrEmpty(jsonObject, "expiredtime"));
        levelMap.put("visitorserviceid", getStringOrEmpty(jsonObject, "visitorserviceid"));
        levelMap.put("visitorexpiredtime", getStringOrEmpty(jsonObject, "visitorexpiredtime"));
        levelMap.put("istry", getStringOrEmpty(jsonObject, "istry"));
        levelMap.put("updatetime", getStringOrEmpty(jsonObject, "updatetime"));
        levelMap.put("createtime", getStringOrEmpty(jsonObject, "createtime"));
        levelMap.put("expiredays", getStringOrEmpty(jsonObject, "expiredays"));
        levelMap.put("isstandard", getStringOrEmpty(jsonObject, "isstandard"));
        levelMap.put("servicename", getStringOrEmpty(jsonObject, "servicename"));

        // Each missing or unparsable count contributes -1, so the sum can be off; e.g. routernum
        // 3, clientnum 5 and no servernum gives 3 + 5 - 1 = 7.
        int num = getIntOrMinusOne(jsonObject, "routernum") +
                getIntOrMinusOne(jsonObject, "clientnum") +
                getIntOrMinusOne(jsonObject, "servernum");
        LoginUtils.maxRouterNum = getIntOrMinusOne(jsonObject, "routernum");
        LoginUtils.maxClientNum = getIntOrMinusOne(jsonObject, "clientnum");
        LoginUtils.maxServerNum = getIntOrMinusOne(jsonObject, "servernum");
        // The same router and client allowances under the names the "allowance used up" flag reads.
        LoginUtils.retryCount = LoginUtils.maxRouterNum;
        LoginUtils.lastErrorCode = LoginUtils.maxClientNum;

        // The stored network limit is that combined total, while the device limit is stored from
        // its own key.
        SpUtils.putInt2("USER_MAX_ADD_NETWORK_NUM_KEY", num);
        SpUtils.putInt2("USER_MAX_ADD_DEVICE_NUM_KEY", getIntOrMinusOne(jsonObject, "devicenum"));

        SpUtils.putString2("ORAY_ACCOUNT_NAME_KEY", getStringOrEmpty(jsonObject, "account"));
        // The account is both persisted and returned under a map key that the server JSON does not
        // use.
        levelMap.put("ORAY_ACCOUNT", getStringOrEmpty(jsonObject, "account"));
        SpUtils.putString2("icontype", getStringOrEmpty(jsonObject, "icontype"));
        return levelMap;
    }

    /**
     * Copies entries by index into a JSONObject; a null or empty map, or any failure while
     * putting, yields the empty string rather than "{}".
     */
    public static String mapToJsonString(ArrayMap<String, Object> map) {
        String mapJsonStr = "";
        try {
            if (map != null && map.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < map.size(); i++) {
                    jsonObject.put(map.keyAt(i), map.valueAt(i));
                }
                mapJsonStr = String.valueOf(jsonObject);
            }

        } catch (Exception e) {

        }
        return mapJsonStr;
    }

    /**
     * 解析出结果码
     *
     * @param result 包含结果码的json串
     * @return 服务器返回的结果码
     */
    public static int parseResultCode(String result) {
        LogUtils.d("parseResultCode ：" + result);
        if (TextUtils.isEmpty(result)) {
            return -1;
        }

        try {
            JSONObject res = new JSONObject(result);
            if (res.has("code")) {
                return res.getInt("code");
            }
            return -1;
        } catch (Exception e) {
            LogUtils.e("JsonUtils", "parseResultCode failure: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Malformed JSON gives null, whereas a missing key or a literal "null" value gives "", so
     * callers can tell a bad body from an absent field.
     */
    public static String parseResultString(String str, String key) {
        try {
            JSONObject res = new JSONObject(str);
            return getStringOrEmpty(res, key);
        } catch (JSONException e) {
            LogUtils.e("JsonUtils", "parseResultString failure: " + e.getMessage());
            return null;
        }
    }

    /**
     * 判断设备详情是否有Authorization模块
     */
    public static boolean hasAuthorizationModule(String str) {
        try {
            JSONObject root = new JSONObject(str);
            JSONArray modeles = root.optJSONArray("modules");
            if (modeles != null) {
                for (int i = 0; i < modeles.length(); i++) {
                    // optString yields "" for an entry that is absent, so equals never runs on
                    // null.
                    String module = modeles.optString(i);
                    if (module.equals("new-authorization")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("JsonUtils", "parse device detail info failure for " + e.getMessage());
        }
        return false;
    }


    /**
     * 处理vpn信息
     *
     * @param routerInfo 含有vpn信息的json串
     * @return 含有vpn信息的map表
     * @throws JSONException json解析异常
     */
    public static HashMap<String, String> handleVpnInfo(final String routerInfo)
            throws JSONException {
        if (LogUtils.isDebugType) {
            LogUtils.i("JsonUtils", "routerInfo:" + routerInfo);
        }
        JSONObject jsonObject = new JSONObject(routerInfo);
        final String vpnid = getStringOrEmpty(jsonObject, "vpnid");
        HashMap<String, String> vpnMap = new HashMap<>();
        vpnMap.put("vpnid", vpnid);

        vpnMap.put("apiaddress", getStringOrEmpty(jsonObject, "apiaddress"));
        String baseApi = getStringOrEmpty(jsonObject, "apiaddress");
        if (TextUtils.isEmpty(baseApi)) {
            baseApi = SpUtils.getString2("PRIVATIZATION_API", "");
        } else {
            baseApi = "https://" + baseApi;
        }
        SpUtils.putString2("BASE_API", baseApi);
        // A missing flag is stored as false explicitly, so a value left by a previous login does
        // not carry over; the member id is written only when the flag is true.
        if (jsonObject.has("is_network_export")) {
            boolean isUnifyNet = getBooleanOrFalse(jsonObject, "is_network_export");
            SpUtils.putBoolean2("IS_UNIFY_NETEXPORT_KEY", isUnifyNet);
            if (isUnifyNet) {
                SpUtils.putString2("UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY", getStringOrEmpty(jsonObject, "network_export_sn"));
            }
        } else {
            SpUtils.putBoolean2("IS_UNIFY_NETEXPORT_KEY", false);
        }

        LogUtils.e("JsonUtils", "handle vpn info response get userinfo");
        //清除上一个登录用户的登录状态
        if (UserInfoController.getInstance().getUserInfo() != null) {
            LogUtils.e("JsonUtils", "handle vpn info response get userinfo not null");
            UserInfoController.getInstance().getUserInfo().setCurrentLogin(0);
        }
        UserInfoController.getInstance().resetLoginStatus();
        // On success the found user is marked current and refreshed from the raw response text; on
        // failure nothing happens and the map is still returned.
        UserInfoController.getInstance().getUserInfoByVpnidSync(vpnid, new IResultCallback() {
            @Override
            public void callbackSuccess(Object o) {
                UserInfo userInfo = (UserInfo) o;
                userInfo.setCurrentLogin(1);
                userInfo.refreshParams(routerInfo);
                UserInfoController.getInstance().setCurrentLoginUserInfo(userInfo);
            }

            @Override
            public void callbackFialure(Throwable throwable) {

            }
        });
        // The map carries only vpnid and apiaddress; everything else from the response is written
        // to storage or the user record.
        return vpnMap;
    }

    /*
    解析游客登录，保存token
     */
    public static int parseVisitorLogin(String result) {
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String access_token = getStringOrEmpty(jsonObject, "access_token");
            String refresh_token = getStringOrEmpty(jsonObject, "refresh_token");
            // The uid tokens are saved before the optional auth block is checked, so they persist
            // even if that block is absent.
            TokenUtils.saveUidToken(access_token, refresh_token, true);
            // 解析认证Token
            if (jsonObject.has("oray_auth")) {
                JSONObject authObject = jsonObject.optJSONObject("oray_auth");
                String authToken = getStringOrEmpty(authObject, "access_token");
                String authRefreshToken = getStringOrEmpty(authObject, "refresh_token");
                // The auth token is saved with the current time as its issue time.
                long time = System.currentTimeMillis();
                TokenUtils.saveAuthToken(authToken, authRefreshToken, time, true);
            } else {
                // Without an auth block the three stored auth values are cleared so a previous
                // session's token is not reused.
                SpUtils.putString2("ORAY_AUTH_TOKEN", "");
                SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", "");
                SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_TOKEN", "");
            }
            return 0;
        } catch (JSONException e) {
            LogUtils.e("JsonUtils", "parseVisitorLogin failure: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Parses a JSON array with Gson; null or empty input yields an empty list, while malformed
     * JSON throws JsonSyntaxException. Each member gets setSelf called before the list is sorted
     * by HomeMemberBean's own ordering.
     */
    public static List<HomeMemberBean> parseHomeMembers(String data) {
        Gson gson = new Gson();
        List<HomeMemberBean> list = gson.fromJson(data, new TypeToken<List<HomeMemberBean>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        for (HomeMemberBean member : list) {
            member.setSelf();
        }
        Collections.sort(list);
        return list;
    }


    /**
     * Returns null for malformed JSON, and Gson itself returns null for null or empty input, so
     * callers must null-check.
     */
    public static <T> T jsonToObject(String json, Class<T> clazz) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.e("JsonUtils", "JsonToObject failure: " + e.getMessage());
            return null;
        }
    }


    /**
     * 判断当前广告是否可以在设置的时间段中展示
     *
     * @return 是否能展示
     */
    public static boolean isAdvertiseShowable(NewAdvertiseBean advertiseBean) {

        //先判断开始时间和结束时间
        if (advertiseBean.isValid()) {
            if (DateUtils.isExpired(String.valueOf(advertiseBean.getEffective_time_ts())) || (advertiseBean.getEffective_time_ts() == 0)) {
                if (!DateUtils.isExpired(String.valueOf(advertiseBean.getExpire_time_ts())) || (advertiseBean.getExpire_time_ts() == 0)) {
                    if (advertiseBean.isParseTiming()) {
                        String key;
                        if (advertiseBean.getTiming_type_id() == 1) {
                            key = String.valueOf(DateUtils.getDayOfWeek());
                        } else {
                            key = String.valueOf(DateUtils.getDayOfMonth());
                        }
                        Long values = advertiseBean.getTimings().get(key);
                        if (values != null) {
                            return DateUtils.isHourEnabled(values);
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 该广告是否满足展示间隔条件
     *
     * @param advertiseTime 该广告的次数数据
     * @param frequency     广告展示间隔
     * @param type          广告展示时间单位
     */
    public static boolean isFrequencyAllowed(long currentTime, AdvertiseTime advertiseTime, int frequency, String type) {
        if (advertiseTime == null) {
            return true;
        }
        if (frequency == 0) {
            return true;
        }

        long enableTimeBetween = currentTime - advertiseTime.getLastTime();

        if ("d".equals(type)) {
            return (DateUtils.getDayMillis() * frequency) < enableTimeBetween;
        } else if ("m".equals(type)) {
            return DateUtils.getDayMillis() * frequency * 30L < enableTimeBetween;
        }
        return true;

    }

    /*
    判断当前广告是否未生效或者已经过期
     */
    public static boolean isOutsideEffectivePeriod(long effective_time_ts, long expire_time_ts) {
        if (!DateUtils.isExpired(String.valueOf(effective_time_ts)) && effective_time_ts != 0) {
            return true;
        } else return DateUtils.isExpired(String.valueOf(expire_time_ts)) && expire_time_ts != 0;
    }

    /**
     * 从广告组（场景）中选择可以显示的广告
     *
     * @param campaigns    广告组（场景）
     * @param localAdtimes 本地广告数据依次
     * @return 匹配的广告
     */
    public static NewAdvertiseBean selectAdvertise(List<CampaignBean> campaigns, Map<Integer, AdvertiseTime> localAdtimes) {
        NewAdvertiseBean selectedBean = null;
        int minSort = campaigns.get(0).getSort();
        List<CampaignBean> minSortCampaigns = new ArrayList<>();
        for (CampaignBean campaign : campaigns) {
            if (campaign.getSort() == minSort) {
                minSortCampaigns.add(campaign);
            }
        }
        campaignLoop:
        for (CampaignBean minSortCampaign : minSortCampaigns) {
            boolean isLoop = minSortCampaign.isLoop();
            LogUtils.d("JsonUtils", "advertise size is " + minSortCampaign.getAdvertiseBeans().size());
            // An ad is taken at once when it has no rules, has no local record, has a null record,
            // or its rules are not yet met. An ad whose rules are met is only a tentative choice:
            // the loop goes on and the next ad replaces it. E.g. ads A, B, C where A's rules are
            // met and B has no record selects B.
            for (int j = 0; j < minSortCampaign.getAdvertiseBeans().size(); j++) {
                LogUtils.e("JsonUtils", "current advertise position is " + j);
                NewAdvertiseBean bean = minSortCampaign.getAdvertiseBeans().get(j);
                if (bean != null) {
                    if (bean.getRules() != null && bean.getRules().size() != 0) {
                        //设置轮询规则
                        if (localAdtimes.containsKey(bean.getAdvertisement_id())) {
                            AdvertiseTime time = localAdtimes.get(bean.getAdvertisement_id());
                            if (time != null) {
                                int viewNum = localAdtimes.get(bean.getAdvertisement_id()).getViewNum();
                                int clickNum = localAdtimes.get(bean.getAdvertisement_id()).getClickNum();
                                LogUtils.d("JsonUtils", "advertise viewnum is " + viewNum + " and clickNum is " + clickNum);
                                //如果已满足该广告设置的规则，则流转到下一个广告
                                if (RuleUtil.matchRules(bean.getRules(), viewNum, clickNum)) {
                                    //如果该广告为最后一个广告,且该广告组为循环广告
                                    if (j == minSortCampaign.getAdvertiseBeans().size() - 1) {
                                        if (isLoop) {
                                            Observable.just(bean.getCampaignId())
                                                    .map(campaignId -> {
                                                        deleteAdvertiseTime(campaignId);
                                                        return campaignId;
                                                    })
                                                    .compose(RxUtils.observableTransformer())
                                                    .subscribe(campaignId -> {
                                                        logDeleteSuccess(campaignId);
                                                    }, throwable ->
                                                            logDeleteFailure(throwable));
                                            //将列表滚动到初始值
                                            selectedBean = minSortCampaign.getAdvertiseBeans().get(0);
                                        } else {
                                            //不循环，无可展示广告
                                            selectedBean = null;
                                        }
                                    } else {
                                        //使用该广告
                                        selectedBean = bean;
                                    }
                                } else {
                                    selectedBean = bean;
                                    break campaignLoop;
                                }
                            } else {
                                selectedBean = bean;
                                break campaignLoop;
                            }
                        } else {
                            selectedBean = bean;
                            break campaignLoop;
                        }
                    } else {
                        selectedBean = bean;
                        break campaignLoop;
                    }

                }
            }
        }
        // An empty bean is returned instead of null, so callers always receive an object.
        if (selectedBean == null) {
            //没有匹配的广告，返回空广告
            selectedBean = new NewAdvertiseBean();
        }
        LogUtils.d("JsonUtils", "广告流转规则筛选出的广告=" + selectedBean.toString());
        return selectedBean;
    }

    /**
     * 生成一个json串
     *
     * @param key   键
     * @param value 值
     * @return json格式的字符串
     */
    public static String buildSingleJson(String key, String value) {
        JSONObject result = new JSONObject();
        try {
            result.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("JsonUtils", "generationJSon failure: " + e.getMessage());
        }
        return result.toString();
    }

    /**
     * Logging callbacks for the Rx deletion chain in selectAdvertise, declared to throw Exception
     * so they fit its callbacks.
     */
    public static void logDeleteSuccess(Integer integer) throws Exception {
        LogUtils.d("JsonUtils", "delete advertise num success for compaign id is " + integer);
    }

    public static void logDeleteFailure(Throwable throwable) throws Exception {
        LogUtils.e("JsonUtils", "delete advertise num failure for " + throwable.getMessage());

    }


    /**
     * Returns an empty map when no user is logged in or the query fails. Keys are each record's
     * id, and parseAdvertise and selectAdvertise look them up by advertisement id; duplicate ids
     * keep the last record.
     */
    public static Map<Integer, AdvertiseTime> queryAdvertiseTimes() {
        Map<Integer, AdvertiseTime> advertiseMaps = new HashMap<>();
        try {
            if (UserInfoController.getInstance().getUserInfo() != null) {
                List<AdvertiseTime> advertiseTimes = AdvertiseTimeDateBase.getInstance(AppInitializer.getContext()).advertiseTimeDao().queryByVpnid(UserInfoController.getInstance().getUserInfo().getVpnid());
                if (advertiseTimes != null && advertiseTimes.size() > 0) {
                    for (AdvertiseTime time : advertiseTimes) {
                        advertiseMaps.put(time.getId(), time);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("JsonUtils", "query advertise times failure for " + e.getMessage());
        }
        return advertiseMaps;
    }

    /**
     * Creates the shared Gson on the first call and returns the same instance afterwards.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * 读取文本文件
     *
     * @param filePath 读取的文件路径
     * @return 文本 空为error
     */
    public static String readFileToString(String filePath) {
        StringBuilder lineString = new StringBuilder();
        File file = new File(filePath);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lineString.append(line);
            }
        } catch (IOException e) {
            LogUtils.e("JsonUtils", "getJSON failure: " + e.getMessage());
        } finally {
            CloseUtils.closeQuietly(reader);
        }
        return lineString.toString();
    }

    /*
    解析广告
     */
    public static NewAdvertiseBean parseAdvertise(String result, Map<Integer, AdvertiseTime> maps, boolean isOray, int onlineType) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (!jsonObject.has("campaigns")) {
            return new NewAdvertiseBean();
        }
        JSONArray jsonArray = jsonObject.optJSONArray("campaigns");
        if (jsonArray == null || jsonArray.length() == 0) {
            return new NewAdvertiseBean();
        }
        List<CampaignBean> campaignBeans = new ArrayList<>();
        // One timestamp is taken for the whole pass so every frequency check compares against the
        // same moment.
        long currentTime = System.currentTimeMillis();
        // Personal advertising counts as enabled when the setting has never been stored.
        boolean isOpenPersonAdvertise = SpUtils.getBoolean2("PERSON_ADVICE_OPEN_STATUS_KEY", true);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject campaign = jsonArray.optJSONObject(i);
            long effective_time_ts = campaign.optLong("effective_time_ts");
            long expire_time_ts = campaign.optLong("expire_time_ts");
            boolean is_valid = campaign.optBoolean("is_valid");
            if (!is_valid || isOutsideEffectivePeriod(effective_time_ts, expire_time_ts)) {
                continue;
            }
            String type = campaign.optString("type");
            if (!TextUtils.isEmpty(type) && "marketing".equals(type) && !isOpenPersonAdvertise) {
                continue;
            }
            JSONArray jsonArrayAdvertises = campaign.optJSONArray("advertisements");
            if (jsonArrayAdvertises == null || jsonArrayAdvertises.length() <= 0) {
                continue;
            }
            CampaignBean campaignBean = new CampaignBean();
            campaignBean.setType(type);
            campaignBean.setSort(campaign.optInt("sort"));
            boolean isLoop = false;
            int interval = campaign.optInt("interval_value");
            String interval_unit = campaign.optString("interval_unit");
            int campaign_id = campaign.optInt("campaign_id");
            // Loop stays false unless "is_loop" is present.
            if (campaign.has("is_loop")) {
                isLoop = campaign.optBoolean("is_loop");
            }
            campaignBean.setLoop(isLoop);
            JSONObject positionObj = null;
            if (campaign.has("position")) {
                positionObj = campaign.optJSONObject("position");
            }
            NewAdvertiseBean.PositionBean positionBean = null;
            if (positionObj != null) {
                int position_id = positionObj.optInt("position_id");
                String position_key = positionObj.optString("position_key");
                String position_name = positionObj.optString("position_name");
                positionBean = new NewAdvertiseBean.PositionBean(position_id, position_key, position_name);
            }

            List<NewAdvertiseBean> advertiseBeans = new ArrayList<>();
            for (int j = 0; j < jsonArrayAdvertises.length(); j++) {
                JSONObject advertises = jsonArrayAdvertises.optJSONObject(j);
                NewAdvertiseBean advertiseBean = new NewAdvertiseBean(advertises, campaign_id, isOray, onlineType);
                if (advertiseBean.isValid()) {
                    if (isOutsideEffectivePeriod(advertiseBean.getEffective_time_ts(), advertiseBean.getExpire_time_ts())) {
                        continue;
                    }
                    if (!isAdvertiseShowable(advertiseBean)) {
                        continue;
                    }
                    // The campaign's interval and unit apply to each ad that has a local record.
                    // Failing that check stops the scan of this campaign's later ads, not just
                    // this one, while earlier accepted ads are kept.
                    if (maps.containsKey(advertiseBean.getAdvertisement_id())) {
                        if (!isFrequencyAllowed(currentTime, maps.get(advertiseBean.getAdvertisement_id()), interval, interval_unit)) {
                            break;
                        }
                    }
                    //符合条件的广告
                    advertiseBean.setType(campaignBean.getType());
                    advertiseBean.setPositionBean(positionBean);
                    advertiseBeans.add(advertiseBean);

                }
            }
            campaignBean.setAdvertiseBeans(advertiseBeans);
            campaignBeans.add(campaignBean);
        }

        if (campaignBeans.isEmpty()) {
            //判空
            return new NewAdvertiseBean();
        }
        NewAdvertiseBean advertiseBean = selectAdvertise(campaignBeans, maps);
        return advertiseBean;
    }


    /**
     * 从token中提取ser
     *
     * @param jsonToken 待处理的token
     */
    public static String extractSerFromToken(String jsonToken) throws JSONException {
        String role_token_b64 = jsonToken.substring(jsonToken.indexOf("."), jsonToken.lastIndexOf(".") + 1);
        String payloadJson = new String(Base64.decode(role_token_b64, Base64.URL_SAFE));
        JSONObject jsonPayload = new JSONObject(payloadJson);
        return getStringOrEmpty(jsonPayload, "ser");
    }

    /**
     * Deletes every stored record of the campaign for the current user's vpnid and returns the id
     * unchanged so it can flow on through the Rx map step.
     */
    public static Integer deleteAdvertiseTime(Integer campaignId) throws Exception {
        List<AdvertiseTime> advertiseTimes = AdvertiseTimeDateBase.getInstance(null).advertiseTimeDao().queryByCampaignId(campaignId, UserInfoController.getInstance().getUserInfo().getVpnid());
        if (advertiseTimes != null && advertiseTimes.size() > 0) {
            AdvertiseTimeDateBase.getInstance(null).advertiseTimeDao().delete(advertiseTimes.toArray(new AdvertiseTime[0]));
        }
        return campaignId;
    }

    /**
     * 解析弹窗消息
     */
    public static WindowMessage parseWindowMessage(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        WindowMessage message = new WindowMessage();
        int action = root.optInt("action");
        if (action == 0) {
            //无需处理
            message.setNeedDeal(false);
        } else if (action == 1) {
            //需要处理
            message.setNeedDeal(true);
            JSONObject args = root.optJSONObject("args");
            int type = args.optInt("type");
            message.setType(type);
            String url = args.optString("url");
            message.setUrl(url);
            int delay = args.optInt("delay");
            message.setDelay(delay);
            if (type == 3) {
                String jump_url = args.optString("jump_url");
                message.setJumpUrl(jump_url);
                message.setNeedGuide(false);
            }
        }
        return message;
    }


    /**
     * False when the key is missing, false or not coercible to a boolean; org.json also accepts
     * the strings "true" and "false".
     */
    public static boolean getBooleanOrFalse(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key) && jsonObject.getBoolean(key)) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    public static int getIntOrMinusOne(JSONObject jsonObject, String key) {
        return getIntOrDefault(jsonObject, key, -1);
    }

    public static String getStringOrEmpty(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    /**
     * Non-string values are returned as their text, while a missing key, JSON null or the literal
     * string "null" all give the default.
     */
    public static String getStringOrDefault(JSONObject jsonObject,
                                            String key, String defaultValue) {
        try {
            if (jsonObject.has(key)
                    && !TextUtils.equals("null", jsonObject.getString(key))) {
                return jsonObject.getString(key);
            }
        } catch (JSONException ignored) {
        }
        return defaultValue;
    }

    /**
     * org.json coerces numbers and numeric strings, truncating fractions, e.g. "3" or 3.9 gives 3;
     * a missing key or non-numeric value gives the default.
     */
    public static int getIntOrDefault(JSONObject jsonObject,
                                      String key, int defaultValue) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getInt(key);
            }
        } catch (JSONException ignored) {
        }
        return defaultValue;
    }

    /**
     * Null when the key is missing or its value is not an object.
     */
    public static JSONObject getJsonObjectOrNull(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getJSONObject(key);
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Maps each "sn" to its cards; blank input, a non-object root or a missing "list" gives an
     * empty map. Items that are not objects or lack an sn are skipped, a repeated sn replaces the
     * earlier entry, and any parse exception is swallowed so entries parsed before it remain.
     */
    public static Map<String, List<SimCardLite>> parseSimCards(String data) {
        Map<String, List<SimCardLite>> result = new HashMap<>();
        if (data == null || data.trim().isEmpty()) return result;
        try {
            JsonElement rootElement = JsonParser.parseString(data);
            if (!rootElement.isJsonObject()) return result;
            JsonObject root = rootElement.getAsJsonObject();
            JsonArray list = root.getAsJsonArray("list");
            if (list == null) return result;
            for (JsonElement item : list) {
                if (!item.isJsonObject()) continue;
                JsonObject obj = item.getAsJsonObject();
                JsonElement snEl = obj.get("sn");
                if (snEl == null || snEl.isJsonNull()) continue;
                String sn = snEl.getAsString();
                if (sn == null || sn.isEmpty()) continue;

                List<SimCardLite> cards = new ArrayList<>();
                JsonArray iccids = obj.getAsJsonArray("iccids");
                if (iccids != null) {
                    for (JsonElement e : iccids) {
                        if (!e.isJsonObject()) continue;
                        JsonObject c = e.getAsJsonObject();
                        // Absent or null fields take defaults: not given, mode 0, no user id, 0
                        // pending packages and no package name.
                        boolean isGive = c.has("is_give_package") && !c.get("is_give_package").isJsonNull() && c.get("is_give_package").getAsBoolean();
                        int mode = c.has("mode") && !c.get("mode").isJsonNull() ? c.get("mode").getAsInt() : 0;
                        Long userId = c.has("user_id") && !c.get("user_id").isJsonNull() ? Long.valueOf(c.get("user_id").getAsLong()) : null;
                        int pending = c.has("pending_package_count") && !c.get("pending_package_count").isJsonNull() ? c.get("pending_package_count").getAsInt() : 0;
                        String pkgName = c.has("package_name") && !c.get("package_name").isJsonNull() ? c.get("package_name").getAsString() : null;
                        cards.add(new SimCardLite(isGive, mode, userId, pending, pkgName));
                    }
                }
                result.put(sn, cards);
            }
        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * DNS配置格式，例如：{"isauto":"no","dns": [ "10.0.0.1", "8.8.8.8" ],"domains":[ "example.com", "domain.local" ]}
     * 手动：
     * {
     * "dns":[
     * "1.1.1.1"
     * ],
     * "domains":[
     * ""
     * ]
     * }
     *
     * @param isAuto  是否自动执行
     * @param dns     dns列表
     * @param domains 域名列表
     * @return json
     */
    public static JSONObject buildDnsJson(String isAuto, List<String> dns, List<String> domains) {
        JSONObject result = new JSONObject();
        JSONArray dnsArr = new JSONArray();
        JSONArray domainsArr = new JSONArray();
        if (!CollectionUtils.isCollectionEmpty(dns)) {
            for (String item : dns) {
                dnsArr.put(item);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(domains)) {
            for (String item : domains) {
                domainsArr.put(item);
            }
        }
        try {
            result.put("isauto", isAuto);
            result.put("dns", dnsArr);
            result.put("domains", domainsArr);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }


    /**
     * Input must be a JSON array, otherwise parsing throws; each element is converted to a String
     * through Gson in array order.
     */
    public static ArrayList<String> parseStringList(String str) {
        ArrayList<String> stringList = new ArrayList<>();
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(str).getAsJsonArray();
        for (final JsonElement elem : array) {
            stringList.add(gson.fromJson(elem, String.class));
        }
        return stringList;
    }


}

/*
 * Handles the app's advertising: it decides whether a hot-start ad may show, loads and shows
 * rewarded ads, and records ad views, clicks and expiry in database rows keyed by ad id and the
 * user's vpnid. refreshConfig loads the saved per-day show counts and requests the campaign and
 * frequency settings. Those responses set the shared static fields external, showQuota and
 * frequencyTime, which shouldShowAd checks together with lastShowTime and today's count. Database
 * writes run inside one-item Observables whose map step does the work and whose subscribers only
 * log the outcome. Rewarded ads go loadAndShowRewardAd, then loadRewardAd, startRewardAd and
 * showRewardAd, guarded by a 7-second main-thread timeout.
 */
package app.common2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.ad.listener.CommonRewardAdListenerWrapper;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.AdvertiseTime;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.database.advertisetime.AdvertiseTimeDateBase;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;

import app.util.SpUtils;
import app.util.RxUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.common.AppInitializer;

import app.dialog.DialogHelper;

import org.json.JSONObject;

// 广告帮助类
public class AdManager {
    /**
     * Maximum hot-start ad shows per calendar day. parseFrequencyConfig replaces it with
     * "quantity", and a missing key gives 0, which blocks every show.
     */
    public static int showQuota = 10;
    /**
     * Minimum gap in seconds between shows, compared with lastShowTime, which is also in seconds.
     * It is replaced by "frequency", and a missing key gives 0, so the gap check always passes.
     */
    public static long frequencyTime = 360;
    /**
     * Gate for hot-start ads. applyExternalFlag sets it from the campaign response; it is forced
     * false for customizable builds, for non-zero typeid channels and when the campaign request
     * fails.
     */
    public static boolean external;
    /**
     * Main-looper handler that carries the reward-ad timeout. Posting and removing must use this
     * same instance, or removeCallbacks will not find the task.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Epoch seconds of the last show, as stored by updateLastShowTime. 0 means it was never set,
     * and shouldShowAd then refuses.
     */
    public static long lastShowTime;
    //激励广告sdk准备成功
    public static boolean rewardAdReady;
    /**
     * Maps a date string to that day's show count; it is loaded from and saved under
     * KEY_HOT_START_AD_SHOW_TIMES. Only refreshConfig assigns it, so it stays null until that
     * method gets past its early returns. After a new-day reset it holds only today's key.
     */
    public static Map<String, Integer> dailyShowCounts;

    public static void onSaveClickSuccess(Boolean needShow) throws Exception {
        LogUtils.d("ADUtil", "save advertise click num success");
    }

    public static void onSaveClickFailure(Throwable throwable) throws Exception {
        LogUtils.e("ADUtil", "save advertise click num failure for " + throwable.getMessage());
    }

    /**
     * Only raises the click count of a row that already exists for this ad id and vpnid; with no
     * row, nothing is inserted. Every path that does not throw returns true, so the stream reaches
     * onSaveClickSuccess.
     */
    public static Boolean saveClickNum(Integer id) throws Exception {
        //如果userinfo为空则不保存广告时间
        if (UserInfoController.getInstance().getUserInfo() == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        //根据id去数据库查询数据
        AdvertiseTime advertiseTime = AdvertiseTimeDateBase.getInstance(null)
            .advertiseTimeDao().queryAdvertiseTime(id, UserInfoController.getInstance().getUserInfo().getVpnid());
        if (advertiseTime != null) {
            //如果有，则更新这个广告的点击数并保存
            advertiseTime.setClickNum(advertiseTime.getClickNum() + 1);
            AdvertiseTimeDateBase.getInstance(null).advertiseTimeDao().update(advertiseTime);
        }
        return true;
    }

    public static void onSaveViewRecordSuccess(Boolean needShow) throws Exception {
        LogUtils.d("ADUtil", "save advertise time success");
    }

    public static void onSaveViewFailure(Throwable throwable) throws Exception {
        LogUtils.e("ADUtil", "save advertise time failure for " + throwable.getMessage());
    }

    /**
     * Example: a stored row with viewNum 4 and isCouldAddClick true becomes viewNum 5 with
     * clickNum one higher and lastTime set to now. A first view inserts viewNum 1 and sets
     * clickNum 1 only when clicks also count.
     */
    public static Boolean saveViewRecord(final NewAdvertiseBean newAdvertiseBean) throws Exception {
        //这个广告不计入浏览数保存时间则不保存
        if (!newAdvertiseBean.isCouldAddViewNum()) {
            return true;
        }
        //userinfo为空也不保存
        if (UserInfoController.getInstance().getUserInfo() == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        //通过广告id去数据库中查询这条广告数据
        AdvertiseTime advertiseTime = AdvertiseTimeDateBase.getInstance(null)
            .advertiseTimeDao().queryAdvertiseTime(newAdvertiseBean.getAdvertisement_id(), UserInfoController.getInstance().getUserInfo().getVpnid());
        //如果有不为空，即已经保存过，则跟新这条数据
        if (advertiseTime != null) {
            //更新时间
            advertiseTime.setLastTime(currentTimeMillis);
            //浏览数增加
            advertiseTime.setViewNum(advertiseTime.getViewNum() + 1);
            if (newAdvertiseBean.isCouldAddClick()) {
                //如果满足可以同时增加浏览数但更新点击数的条件则更新点击数
                advertiseTime.setClickNum(advertiseTime.getClickNum() + 1);
            }
            //跟新表
            AdvertiseTimeDateBase.getInstance(null)
                .advertiseTimeDao().update(advertiseTime);
        } else {
            //第一次曝光该广告，需要存入表中
            AdvertiseTime advertiseTimeInsert = new AdvertiseTime();
            // The expiry is copied from the bean; deleteExpiredRecords later finds the row through
            // queryExpired.
            advertiseTimeInsert.setExpireTime(newAdvertiseBean.getExpire_time_ts());
            advertiseTimeInsert.setLastTime(currentTimeMillis);
            advertiseTimeInsert.setId(newAdvertiseBean.getAdvertisement_id());
            advertiseTimeInsert.setCampaignId(newAdvertiseBean.getCampaignId());
            advertiseTimeInsert.setViewNum(1);
            // The vpnid ties the row to the signed-in user; every query here passes the same
            // vpnid.
            advertiseTimeInsert.setVpnid(UserInfoController.getInstance().getUserInfo().getVpnid());
            if (newAdvertiseBean.isCouldAddClick()) {
                //点击数也要同时计入
                advertiseTimeInsert.setClickNum(1);
            }
            AdvertiseTimeDateBase.getInstance(null)
                .advertiseTimeDao().insert(advertiseTimeInsert);
        }
        return true;
    }

    public static void onDeleteExpiredSuccess(Boolean needShow) throws Exception {
        LogUtils.d("ADUtil", "delete expired advertime success");
    }

    public static void onDeleteExpiredFailure(Throwable throwable) throws Exception {
        LogUtils.e("ADUtil", "delete expired advertime failure for " + throwable.getMessage());
    }

    /**
     * 删除过期广告记录
     */
    public static Boolean deleteExpiredRecords(Long currentTime) throws Exception {
        //查询数据库中已过期广告
        final List<AdvertiseTime> deletes =
            AdvertiseTimeDateBase.getInstance(null).advertiseTimeDao().queryExpired(currentTime);
        if (deletes != null && deletes.size() > 0) {
            for (AdvertiseTime advertiseTime : deletes) {
                LogUtils.d("ADUtil", "delete time id is " + advertiseTime.getId() +
                    " and currenttime is " + currentTime + " and expired time is " + advertiseTime.getExpireTime());
            }
            //将已过期的广告记录全部删除
            AdvertiseTimeDateBase.getInstance(null).advertiseTimeDao().delete(deletes.toArray(new AdvertiseTime[0]));
        }
        return true;
    }

    /**
     * Null or empty data keeps the current values. Otherwise both fields are overwritten, and
     * optInt yields 0 for a missing or non-numeric key. Example: {"quantity":5,"frequency":600}
     * allows 5 shows a day, at least 600 seconds apart.
     */
    public static void parseFrequencyConfig(String data) throws Exception {
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = new JSONObject(data);
            showQuota = jsonObject.optInt("quantity");
            frequencyTime = jsonObject.optInt("frequency");
        }
    }

    public static void onFrequencyFailure(Throwable throwable) throws Exception {
        LogUtils.e("ADUtil", "request hot startup ad frequency failure for " + throwable.getMessage());
    }

    /**
     * Runs when the 7-second timeout fires: it hides the loading indicator on MainPerActivity,
     * then shows a one-button dialog with no click listener.
     */
    public static void showNoAdDialog(Activity activity) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(false);
        }
        DialogHelper.showSingleDialog(activity, activity.getString(R.string.g_dialog_title),
            activity.getString(R.string.ad_dialog_no_ad_resource_desc),
            activity.getString(R.string.OK), null);
    }

    public static NewAdvertiseBean parseAdvertise(String ad) throws Exception {
        // Delegates to JsonUtils.parseAdvertise with a fresh empty map, true and 0; the result
        // only feeds applyExternalFlag.
        return JsonUtils.parseAdvertise(ad, new HashMap<>(), true, 0);
    }

    public static void applyExternalFlag(NewAdvertiseBean bean) throws Exception {
        external = bean.isExternal();
    }

    public static void onConfigError(Throwable throwable) throws Exception {
        // Any failure in the campaign request or its parsing turns hot-start ads off until a later
        // refresh succeeds.
        external = false;
    }

    public static void updateLastShowTime() {
        // Stored in seconds to match frequencyTime in shouldShowAd.
        lastShowTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Loads today's counts, then starts two independent requests whose callbacks update external
     * and the quota fields as each one arrives, in either order. A shouldShowAd call made before
     * they finish sees the earlier values.
     */
    public static void refreshConfig() {
        //当前版本为定制版时不显示启动页广告，不更新配置
        if (Customization.getInstance().isCustomizable()) {
            external = false;
            return;
        }
        String channel = SpUtils.getStringWithContext("typeid",
            "", AppInitializer.getContext());
        // A non-empty typeid other than "0" turns external off, and neither request is sent.
        if (!TextUtils.isEmpty(channel) && Integer.parseInt(channel) != 0) {
            external = false;
            return;
        }
        // Restores the counts that increaseDailyShowCount saved; when nothing is stored, it starts
        // an empty map so the count methods have a map to use.
        dailyShowCounts = (Map<String, Integer>) SpUtils.getObject("KEY_HOT_START_AD_SHOW_TIMES");
        if (dailyShowCounts == null) {
            dailyShowCounts = new HashMap<>();
        }
        //请求自有广告配置信息
        ApiRequestUtils.getCampaignMaterial("PGYVPN_ANDROID_HOTSTARTUP")
            .map(s -> parseAdvertise(s))
            .compose(RxUtils.observableTransformer())
            .subscribe(bean -> applyExternalFlag(bean),
                throwable -> onConfigError(throwable));

        //请求广告显示次数配置
        ApiRequestUtils.getDisplayFrequency()
            .compose(RxUtils.observableTransformer())
            .subscribe(data -> parseFrequencyConfig(data),
                throwable -> onFrequencyFailure(throwable));
    }

    /**
     * Applies the same typeid rule as refreshConfig, so those channels report not ready whatever
     * setRewardAdReady stored.
     */
    public static boolean isRewardAdReady() {
        String channel = SpUtils.getStringWithContext("typeid",
            "", AppInitializer.getContext());
        if (!TextUtils.isEmpty(channel) && Integer.parseInt(channel) != 0) {
            return false;
        }
        return rewardAdReady;
    }

    public static void setRewardAdReady(boolean rewardAdReady) {
        AdManager.rewardAdReady = rewardAdReady;
    }

    /**
     * Most callbacks only log. onAdShow cancels the load timeout, and onCancel, onVideoError and
     * onAdShow hide the loading indicator on MainPerActivity.
     */
    public static void showRewardAd(final Activity activity, final Runnable outTimeTask) {
        RewardAdUtils.showRewardAd(activity, new CommonRewardAdListenerWrapper() {
            @Override
            public void onLoad(boolean isSuccess, int errorCode, String errorMsg) {
                super.onLoad(isSuccess, errorCode, errorMsg);
                LogUtils.i("ADUtil", "on reward ad load result = " + isSuccess);
            }

            @Override
            public void onAdComplete() {
                super.onAdComplete();
                LogUtils.i("ADUtil", "on reward ad complete");
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                LogUtils.i("ADUtil", "on reward ad close");
            }


            @Override
            public void onCancel(boolean isComplete, int duration, String adTag) {
                super.onCancel(isComplete, duration, adTag);
                LogUtils.i("ADUtil", "on reward ad cancel");
                if (activity instanceof MainPerActivity) {
                    ((MainPerActivity) activity).showLoading(false);
                }
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                if (activity instanceof MainPerActivity) {
                    ((MainPerActivity) activity).showLoading(false);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                LogUtils.i("ADUtil", "on reward ad show");
                EventTracker.trackEvent("第三方广告", "激励广告显示广告");
                // Removing the task here stops the no-ad dialog from appearing over an ad that did
                // show within 7 seconds.
                getMainHandler().removeCallbacks(outTimeTask);
                if (activity instanceof MainPerActivity) {
                    ((MainPerActivity) activity).showLoading(false);
                }
            }
        });
    }

    /**
     * On a new day this resets the map to today's key with 0 and drops earlier days, but does not
     * save the reset; increaseDailyShowCount saves it. It needs dailyShowCounts loaded by
     * refreshConfig.
     */
    public static int getDailyShowCount() {
        String todayDate = getTodayDate();
        int todayCount = 0;
        if (!dailyShowCounts.containsKey(todayDate)) {
            dailyShowCounts.clear();
            dailyShowCounts.put(todayDate, 0);
        } else {
            todayCount = dailyShowCounts.get(todayDate);
        }
        return todayCount;
    }

    /**
     * Example: with today's entry at 2, it stores 3; with only an earlier day's entry, the map is
     * cleared and today starts at 1. Each call writes the whole map back to preferences.
     */
    public static void increaseDailyShowCount() {
        String todayDate = getTodayDate();
        int todayCount;
        if (!dailyShowCounts.containsKey(todayDate)) {
            dailyShowCounts.clear();
            todayCount = 1;
            dailyShowCounts.put(todayDate, todayCount);
        } else {
            todayCount = dailyShowCounts.get(todayDate);
            dailyShowCounts.put(todayDate, ++todayCount);
        }
        SpUtils.putObject("KEY_HOT_START_AD_SHOW_TIMES", dailyShowCounts);
    }

    public static String getTodayDate() {
        // Keys use yyyy-MM-dd in the default time zone, so the count rolls over at local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Checks in order: external is on, lastShowTime is set, today's count is under showQuota, and
     * at least frequencyTime seconds have passed. Example: quota 10, count 3, last show 400 s ago
     * and frequency 360 give true; with the last show 300 s ago the result is false.
     */
    public static boolean shouldShowAd() {
        // Because this returns first, the count map is not read while ads are off, which covers
        // builds where refreshConfig returned before loading it.
        if (!external) {
            return false;
        }
        int todayCount = getDailyShowCount();
        LogUtils.i("ADUtil", "has show count value = "
            + todayCount + " and frequencyTime is = " + frequencyTime);
        if (lastShowTime == 0) {
            return false;
        }
        // 计算时间间隔(s)
        long timeInterval = System.currentTimeMillis() / 1000 - lastShowTime;
        return external && showQuota > todayCount && timeInterval >= frequencyTime;
    }

    /**
     * Needs signed-in user info; an empty vpnid returns before the loading indicator or the
     * timeout is set up.
     */
    public static void loadAndShowRewardAd(Activity activity) {
        String uid = UserInfoController.getInstance().getUserInfo().getVpnid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(true);
        }
        Runnable requestAdTimeOutTask = () -> showNoAdDialog(activity);
        // 7s为请求广告的超时时间，若过了这么久广告还没有显示出来，就弹提示框
        mainHandler.postDelayed(requestAdTimeOutTask, 7000);
        RewardAdUtils.loadRewardAd(activity, uid, new CommonRewardAdListenerWrapper() {
            @Override
            public void onLoad(boolean isSuccess, int errorCode, String errorMsg) {
                super.onLoad(isSuccess, errorCode, errorMsg);
                LogUtils.e("ADUtil", "preloadRewardAd result = " + isSuccess);
                EventTracker.trackEventWithLabel("第三方广告", "激励广告预加载", isSuccess ? "成功" : "失败");
                if (!isSuccess) {
                    getMainHandler().removeCallbacks(requestAdTimeOutTask);
                    LogUtils.e("ADUtil", "preloadRewardAd failure for " + errorMsg);
                    if (activity instanceof MainPerActivity) {
                        ((MainPerActivity) activity).showLoading(false);
                    }
                } else {
                    //广告加载成功
                    EventTracker.trackEvent("第三方广告", "激励广告开始加载");
                    // Passes the same Runnable on so the show listener can remove it.
                    startRewardAd(activity, requestAdTimeOutTask);
                }
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                getMainHandler().removeCallbacks(requestAdTimeOutTask);
                if (activity instanceof MainPerActivity) {
                    ((MainPerActivity) activity).showLoading(false);
                }
            }
        });
    }

    public static void startRewardAd(Activity activity, Runnable outTimeTask) {
        showRewardAd(activity, outTimeTask);
    }


    public static void reportClick(int advertiseId) {
        // saveClickNum runs in map, so a database exception goes to onSaveClickFailure rather than
        // to the caller; results are only logged.
        Observable.just(advertiseId)
            .map(AdManager::saveClickNum)
            .compose(RxUtils.observableTransformer())
            .subscribe(AdManager::onSaveClickSuccess,
                AdManager::onSaveClickFailure);
    }

    public static void recordAdView(NewAdvertiseBean newAdvertiseBean) {
        LogUtils.d("ADUtil", "add ad num action and could add viewnum value is " + newAdvertiseBean.isCouldAddViewNum());
        Observable.just(newAdvertiseBean)
            .map(AdManager::saveViewRecord)
            .compose(RxUtils.observableTransformer())
            .subscribe(AdManager::onSaveViewRecordSuccess,
                AdManager::onSaveViewFailure);
    }

    public static void clearExpiredRecords() {
        // Passes the current time in whole seconds, not milliseconds.
        Observable.just(System.currentTimeMillis() / 1000)
            .map(AdManager::deleteExpiredRecords)
            .compose(RxUtils.observableTransformer())
            .subscribe(AdManager::onDeleteExpiredSuccess,
                AdManager::onDeleteExpiredFailure);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}

/*
 * Keeps one shared rewarded-video ad object and the current callback listener in static fields.
 * loadRewardAd builds the ad and attaches the SDK listener only while rewardAd is null, then
 * requests a load on every call. The SDK listener forwards each event to whichever listener is
 * stored when the event fires, so a later load or show call redirects callbacks from the existing
 * ad. showRewardAd plays only when an ad exists and reports ready; otherwise it does nothing and
 * fires no callback. destroyRewardAd, which clearLoginState calls, releases the ad so the next
 * load creates a new one.
 */
package app.common2;

import android.app.Activity;
import android.util.Log;

import com.brivatia.ad.listener.CommonRewardAdListenerWrapper;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

public class RewardAdUtils {
    /**
     * Null before the first load and after destroyRewardAd.
     */
    public static WMRewardAd rewardAd;
    /**
     * Replaced by every load or show call and read through getListener at callback time, so it can
     * be null.
     */
    public static CommonRewardAdListenerWrapper listener;

    /**
     * 预加载广告
     */
    public static void loadRewardAd(Activity activity, final String rewardId, CommonRewardAdListenerWrapper listenerWrapper) {
        // Assigned before the null check, so a call that reuses an existing ad still redirects its
        // callbacks to the new listener.
        listener = listenerWrapper;
        // The activity and rewardId are used only when the ad is created. Later calls reuse the
        // first request, whatever rewardId they pass.
        if (rewardAd == null) {
            WMRewardAdRequest request = new WMRewardAdRequest("YOUR_WINDMILL_PLACEMENT_ID", rewardId, null);
            rewardAd = new WMRewardAd(activity, request);
            rewardAd.setRewardedAdListener(new WMRewardAdListener() {

                @Override
                public void onVideoAdClicked(AdInfo info) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdClicked" + "------" + info.getPlacementId());
                    if (getListener() != null) {
                        getListener().onAdVideoBarClick();
                    }
                }

                @Override
                public void onVideoAdClosed(AdInfo info) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdClosed" + "------" + info.getPlacementId());
                    if (getListener() != null) {
                        getListener().onAdClose();
                    }
                }

                @Override
                public void onVideoAdLoadError(WindMillError error, String placementId) {
                    // The SDK error may be null and is then logged as an empty string.
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdLoadError" + "------" + (error == null ? "" : error.toString()) + ":" + placementId);


                    if (getListener() != null) {
                        // A load error and a play error both map to onVideoError, so the listener
                        // cannot tell them apart.
                        getListener().onVideoError();
                    }
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdLoadSuccess" + "------" + placementId);


                    if (getListener() != null) {
                        // A successful load is always reported as onLoad(true, 0, "").
                        getListener().onLoad(true, 0, "");
                    }
                }

                @Override
                public void onVideoAdPlayEnd(AdInfo info) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdPlayEnd" + "------" + info.getPlacementId());


                    if (getListener() != null) {
                        // The end of playback maps to onVideoComplete, which is separate from the
                        // reward callback below.
                        getListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoAdPlayError(WindMillError error, String placementId) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdPlayError" + "------" + (error == null ? "" : error.toString()) + ":" + placementId);


                    if (getListener() != null) {
                        getListener().onVideoError();
                    }
                }

                @Override
                public void onVideoAdPlayStart(AdInfo info) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoAdPlayStart" + "------" + info.getPlacementId());

                    if (getListener() != null) {
                        getListener().onAdShow();
                    }
                }

                @Override
                public void onVideoRewarded(AdInfo info, WMRewardInfo wmRewardInfo) {
                    Log.d("ThirdSplashAdUtil", "------" + "onVideoRewarded" + "------" + wmRewardInfo.toString() + ":" + info.getPlacementId());

                    if (getListener() != null) {
                        // Granting the reward maps to onAdComplete.
                        getListener().onAdComplete();
                    }
                }
            });
        }
        // Requests a load on every call, including when an ad already exists.
        rewardAd.loadAd();

    }

    public static void destroyRewardAd() {
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    public static void showRewardAd(Activity activity, CommonRewardAdListenerWrapper listenerWrapper) {
        listener = listenerWrapper;
        if (rewardAd != null) {
            // If the ad is not ready yet, the call returns silently and the listener gets no
            // event.
            if (rewardAd.isReady()) {
                rewardAd.show(activity, null);
            }
        }
    }



    public static CommonRewardAdListenerWrapper getListener() {
        return listener;
    }
}

// Stand-in for the WindMill ad SDK (com.windmill.sdk.reward.WMRewardAd): a rewarded video ad. No
// ad service is reached here: every load answers "no ad" and the ad is never ready.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillError;

import java.util.Map;

public class WMRewardAd {
    public static final int ERROR_NO_AD = 600100;

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onVideoAdLoadError(new WindMillError(ERROR_NO_AD, "no ad"), request.getPlacementId());
        }
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Reports a play error at once here; the real SDK plays a loaded ad and reports its progress.
     */
    public void show(Activity activity, Map<String, String> options) {
        if (listener != null) {
            listener.onVideoAdPlayError(new WindMillError(ERROR_NO_AD, "no ad"), request.getPlacementId());
        }
    }

    public void destroy() {
        listener = null;
    }
}

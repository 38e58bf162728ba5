/*
 * Implements every reward-ad callback with an empty body, so a caller can subclass it and override
 * only the events it needs; any callback not overridden does nothing.
 */
package com.brivatia.ad.listener;

public class CommonRewardAdListenerWrapper
        implements CommonRewardAdListener {

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onAdComplete() {
    }

    @Override
    public void onVideoError() {

    }

    /**
     * Reward data is discarded unless a subclass overrides this.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, String rewardName, float reward, float radio) {

    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onLoad(boolean success, int code, String msg) {

    }

    @Override
    public void onCancel(boolean isRewardValid, int code, String msg) {

    }
}

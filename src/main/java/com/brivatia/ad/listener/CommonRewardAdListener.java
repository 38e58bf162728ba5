package com.brivatia.ad.listener;

/**
 * 激励视频广告回调
 */
public interface CommonRewardAdListener {
    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告视频条被点击
     */
    void onAdVideoBarClick();

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 广告视频播放完成
     */
    void onVideoComplete();

    /**
     * 广告播放完成
     */
    void onAdComplete();

    /**
     * 广告视频播放错误
     */
    void onVideoError();

    /**
     * 激励到达回调
     *
     * @param reward 奖励金额
     * @param radio  奖励比例
     */
    void onRewardArrived(boolean isRewardValid, int rewardType, String rewardName, float reward, float radio);

    /**
     * 广告视频中跳过
     */
    void onSkippedVideo();

    /**
     * 获取广告成功/失败
     *
     * @param success 是否成功
     * @param code    错误码
     * @param msg     失败原因
     */
    void onLoad(boolean success, int code, String msg);

    /**
     * 广告取消
     *
     * @param isRewardValid 奖励是否有效
     * @param code          错误码
     * @param msg           取消原因
     */
    void onCancel(boolean isRewardValid, int code, String msg);

}

package com.brivatia.ad.listener;

/**
 * 开屏广告回调
 */
public interface CommonSplashAdListener {
    /**
     * 开屏广告加载成功
     */
    void onSplashLoadSuccess();

    /**
     * 开屏广告加载失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onSplashLoadFail(int code, String message);

    /**
     * 开屏广告渲染成功
     */
    void onSplashRenderSuccess();

    /**
     * 开屏广告渲染失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onSplashRenderFail(int code, String message);

    /**
     * 开屏广告点击
     */
    void onSplashAdClick();

    /**
     * 开屏广告关闭
     */
    void onSplashAdClose();

    /**
     * 开屏广告显示
     */
    void onSplashAdShow();
}

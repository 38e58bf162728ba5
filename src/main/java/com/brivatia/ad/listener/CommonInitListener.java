package com.brivatia.ad.listener;

/**
 * 广告SDK初始化回调
 */
public interface CommonInitListener {
    /**
     * 初始化成功
     */
    void success();

    /**
     * 初始化失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void failed(int code, String message);
}

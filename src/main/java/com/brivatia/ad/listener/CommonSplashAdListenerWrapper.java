/*
 * Gives every splash-ad callback an empty body, so a subclass overrides only the events it cares
 * about; ThirdAdUtils.showSplashAd takes this type, and events left alone do nothing.
 */
package com.brivatia.ad.listener;

public class CommonSplashAdListenerWrapper
        implements CommonSplashAdListener {

    @Override
    public void onSplashLoadSuccess() {

    }

    @Override
    public void onSplashLoadFail(int code, String message) {

    }

    @Override
    public void onSplashRenderSuccess() {

    }

    @Override
    public void onSplashRenderFail(int code, String message) {

    }

    @Override
    public void onSplashAdClick() {

    }

    @Override
    public void onSplashAdClose() {

    }

    @Override
    public void onSplashAdShow() {

    }

}

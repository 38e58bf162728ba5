/*
 * Static facade that hands each call to BidAdUtils with its arguments unchanged; it keeps no state
 * and adds no checks, so any ordering between init, showing and cancelling is left to BidAdUtils.
 */
package com.brivatia.ad.utils;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.brivatia.ad.bid.BidAdUtils;
import com.brivatia.ad.listener.CommonSplashAdListenerWrapper;

public class ThirdAdUtils {
    public static void init(Application application, String extraAppId, boolean hasCsj, boolean isDebugMode) {

        BidAdUtils.init(application, extraAppId, hasCsj, isDebugMode);
    }

    /**
     * Takes the wrapper class, not the listener interface.
     */
    public static void showSplashAd(Activity activity, String codeId, ViewGroup adContainer, CommonSplashAdListenerWrapper commonSplashAdListenerWrapper) {
        BidAdUtils.loadShowSplashAd(activity, codeId, adContainer, commonSplashAdListenerWrapper);
    }

    public static void cancelSplash() {
        BidAdUtils.cancelSplashAd();
    }
}

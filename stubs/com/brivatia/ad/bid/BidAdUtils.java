// Stand-in for the ad bidding module (com.brivatia.ad.bid.BidAdUtils, not in the repository; it
// would drive the ad network SDKs). It serves no ads: every splash request is answered at once
// with "no ad".
package com.brivatia.ad.bid;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.brivatia.ad.listener.CommonSplashAdListener;

public class BidAdUtils {
    /** Load failure code for "no ad to show". */
    public static final int CODE_NO_AD = -1;
    public static final String MESSAGE_NO_AD = "no ad";

    public static boolean initialized;

    public static void init(Application application, String extraAppId, boolean hasCsj, boolean isDebugMode) {
        initialized = true;
    }

    public static void loadShowSplashAd(Activity activity, String codeId, ViewGroup adContainer, CommonSplashAdListener listener) {
        if (listener != null) {
            listener.onSplashLoadFail(CODE_NO_AD, MESSAGE_NO_AD);
        }
    }

    public static void cancelSplashAd() {
    }
}

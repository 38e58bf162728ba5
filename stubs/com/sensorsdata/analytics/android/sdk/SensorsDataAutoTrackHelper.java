// Stand-in for Sensors Data's analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper,
// the older package of the click hooks): the hooks record nothing here.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    }
}

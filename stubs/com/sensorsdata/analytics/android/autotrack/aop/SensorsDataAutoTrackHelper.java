// Stand-in for Sensors Data's analytics SDK (com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper):
// the click, dialog and drawer hooks its build plugin adds; they record nothing here.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    }

    public static void trackDrawerClosed(View view) {
    }
}

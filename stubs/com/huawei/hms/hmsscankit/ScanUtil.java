// Stand-in for HMS ScanKit (com.huawei.hms.hmsscankit.ScanUtil): the HMS scanning screen is not
// here, so startScan opens nothing and answers ERROR_NO_SCANNER.
package com.huawei.hms.hmsscankit;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_SCANNER = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return ERROR_NO_SCANNER;
    }
}

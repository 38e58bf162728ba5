// Stand-in for HMS ScanKit (com.huawei.hms.hmsscankit.OnResultCallback): receives the codes a
// RemoteView decoded.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}

// Stand-in for HMS ScanKit (com.huawei.hms.ml.scan.HmsScanBase): a decoded code: its text and where
// it is; the scan-type constants are bits (8191 = all).
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScanBase {
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;

    public String originalValue;
    public Rect borderRect;

    public HmsScanBase(String originalValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}

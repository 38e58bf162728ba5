/*
 * Launches the scanning library's default scan screen when the scan button is tapped, limited to
 * three linear barcode formats. The decoded text of a successful result is shown as a toast.
 */
package com.brivatia.scanqr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.scanqr.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HWScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwscan);
        findViewById(R.id.tv_scan).setOnClickListener(this::onScanClicked);
    }

    @SensorsDataInstrumented
    private void onScanClicked(View v) {
        startScan();
        // Reports the click to the analytics library after the scan has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 启动快速扫码
     */
    public final void startScan() {
        // 10001 is the request code that onActivityResult matches to pick out this scan's result.
        ScanUtil.startScan(this, 10001, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.CODE128_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE, HmsScanBase.CODE39_SCAN_TYPE).create());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored; the SCAN_RESULT extra is read only for
        // RESULT_OK on request 10001.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
            ToastUtils.showToastMessage(this, hmsScan.originalValue);
        }
    }
}

/*
 * Hosts a scan screen by placing a custom scan fragment into the activity's container.
 */
package com.brivatia.scanqr.ui;

import androidx.fragment.app.FragmentTransaction;

import com.brivatia.basevpn.mvvm.BaseActivity;
import com.brivatia.scanqr.R;

public class ScanActivity extends BaseActivity {

    @Override
    public void initView() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a repeated initView leaves a single fragment in the
        // container.
        beginTransaction.replace(R.id.container, HWCustomScanViewFragment.newInstance(false, null));
        beginTransaction.commit();
    }

    @Override
    public int onBindLayout() {
        return R.layout.scan_model_activity_for_scan;
    }


}

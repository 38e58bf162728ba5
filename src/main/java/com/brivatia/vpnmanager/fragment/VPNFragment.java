/*
 * Asks the user for Android VPN consent and, once it is granted, starts VpnEntservice with a group
 * list string, then removes itself from the activity. requestVpnPermission stores the string in
 * groupList before consent is known, so onActivityResult can attach it later. Both the started and
 * failed paths detach the fragment. onCreate creates a VpnConnectPresenter as presenter, and
 * onDestroy cancels its pending request and unlinks it. The other lifecycle overrides only forward
 * to the analytics tracking helper.
 */
package com.brivatia.vpnmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.vpnservice.VpnEntservice;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import request.RequestHandle;
import stats.TrafficStatsReporter;

public class VPNFragment extends Fragment implements VpnPermissionView {
    /**
     * Held between the consent request and its result, and read only when request code 101 returns
     * RESULT_OK.
     */
    public String groupList;
    public VpnPresenter presenter;

    @Override
    public void requestVpnPermission(String jsonData) {
        groupList = jsonData;
        // VpnService.prepare returns a consent intent only when the app is not yet the approved
        // VPN app; null means consent already exists.
        Intent intent = VpnService.prepare(getActivity());
        if (intent != null) {
            startActivityForResult(intent, 101);
        } else {
            //have vpn permission
            onActivityResult(101, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code used in requestVpnPermission, so other activity results pass through
        // untouched.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Intent serviceIntent = new Intent(getActivity(), VpnEntservice.class);
                serviceIntent.putExtra("intent_mainpage_grouplist", groupList);
                try {
                    getActivity().startService(serviceIntent);
                    // commitAllowingStateLoss lets the removal go ahead even after the activity
                    // has saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                } catch (Exception e) {
                    LogUtils.e("VPNFragment", "startVpnService :" + e.getLocalizedMessage());
                    // A service start that throws is reported with the same 10001 error as refused
                    // consent.
                    onVpnStartFailed(new ApiException(new Throwable("no allow vpn permission"), 10001));
                }
            } else {
                onVpnStartFailed(new ApiException(new Throwable("no allow vpn permission"), 10001));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            // Relies on presenter being the VpnConnectPresenter that onCreate assigns.
            VpnConnectPresenter connectPresenter = (VpnConnectPresenter) presenter;
            RequestHandle requestHandle = connectPresenter.requestHandle;
            if (requestHandle != null) {
                // Cancelling the pending request and clearing the presenter's view leave the
                // presenter with no reference back to this destroyed fragment.
                requestHandle.cancel();
            }
            if (connectPresenter.view != null) {
                connectPresenter.view = null;
            }
            presenter = null;
        }
    }

    @Override
    public void onVpnStartFailed(Throwable throwable) {
        // Reports the error under a fixed event name, then detaches the fragment as the success
        // path does.
        TrafficStatsReporter.reportError("START_VPN_CONNECT_REQUEST_FAILURE", throwable);
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnConnectPresenter connectPresenter = new VpnConnectPresenter(this);
        presenter = connectPresenter;
        connectPresenter.onCreate();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these overrides keeps the superclass behaviour and adds only a
        // FragmentTrackHelper call for analytics.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

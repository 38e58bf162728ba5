/*
 * Asks Android for VPN consent as soon as the fragment is created, then starts the VPN through
 * PgySdwanManager. onCreate calls prepareVpnService, and its outcome always reaches
 * onActivityResult. That method either starts the service or reports a failure. Both
 * startVpnService and startFailure remove the fragment afterwards, so each instance makes a single
 * attempt.
 */
package com.brivatia.vpnmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;
import com.zhouyou.http.exception.ApiException;

import event.EventBus;

public class VPNCoreFragment extends Fragment {
    private static final String TAG = "VPNCoreFragment";
    private static final int REQUEST_VPN_CODE = 101;

    /**
     * VpnService.prepare returns null when consent is already held, so that case feeds RESULT_OK
     * straight into onActivityResult and both paths share one decision point.
     */
    private void prepareVpnService() {
        Intent satartService = VpnService.prepare(getActivity());
        if (satartService != null) {
            startActivityForResult(satartService, REQUEST_VPN_CODE);
        } else {
            onActivityResult(REQUEST_VPN_CODE, Activity.RESULT_OK, null);
        }
    }

    private void startVpnService() {
        try {
            PgySdwanManager.getInstance().requestStartVpnService();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.e(TAG, "startVpnService :" + e.getLocalizedMessage());
            startFailure(new ApiException(new Throwable("no allow vpn permission"), 10001));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startVpnService();
            } else {
                // A denied or cancelled consent dialog is reported the same way as an exception
                // while starting, with error code 10001.
                startFailure(new ApiException(new Throwable("no allow vpn permission"), 10001));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareVpnService();
    }

    public void startFailure(Throwable throwable) {
        EventBus.post("START_VPN_CONNECT_REQUEST_FAILURE", throwable);
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public VPNCoreFragment() {}

    public static VPNCoreFragment newInstance() {
        return new VPNCoreFragment();
    }

}

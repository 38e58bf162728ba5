/*
 * Shows a full-screen popup, built on the Popup base from the request_permission_view layout, that
 * explains the permissions the app asks for. onInitView hides the device-info and storage rows
 * when BuildConfig.hasQ() is true and routes both buttons to onClick. The to_Setting button
 * records a tracking event before dismissing, while close_view only dismisses. show applies an
 * animation and places the popup at the bottom-end of the anchor's window.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.commonui.popup.Popup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import app.common2.EventTracker;

public class RequestPermissionPopup extends Popup implements View.OnClickListener {

    public RequestPermissionPopup(@NonNull Context context) {
        super(context, R.layout.request_permission_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes input focus, so the back key can close it.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(com.brivatia.ad.R.drawable.transparent));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Other view ids fall through to tracking only, without dismissing.
        if (id == R.id.to_Setting){
            EventTracker.trackEvent("引导页","安装_权限说明_知道了");
            dismiss();
        }else if (id == R.id.close_view){
            dismiss();
        }
        // Every click on this listener is reported, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onInitView(View contentView) {
        super.onInitView(contentView);
        View deviceInfoPermissionView = contentView.findViewById(R.id.device_info_permission_view);
        View storagePermissionView = contentView.findViewById(R.id.storage_permission_view);
        // Both rows are looked up unconditionally, so the layout must contain them for the hasQ
        // branch to work.
        if (BuildConfig.hasQ()){
            deviceInfoPermissionView.setVisibility(View.GONE);
            storagePermissionView.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.to_Setting).setOnClickListener(this);
        contentView.findViewById(R.id.close_view).setOnClickListener(this);
    }

    @Override
    public void show(View view) {
        // The animation style is set just before showAtLocation so it applies to this showing.
        setAnimationStyle(com.brivatia.basevpn.R.style.anim_popup_dir);
        showAtLocation(view, Gravity.END | Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Shows a full-width popup with a transparent background below an anchor view, holding a
 * description text. A tap anywhere on its content dismisses it and reports the click to analytics.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.TextPopupwindowView;

/**
 * 描述：DNS描述弹窗
 */
public class DnsDescPopupWindow extends PopupWindow {

    public Activity activity;

    public TextPopupwindowView descText;

    public DnsDescPopupWindow(Activity context) {
        super(context);
        this.activity = context;
        // The layout is inflated without a parent, so the popup's width and height are set
        // explicitly below.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.resource_module_dialog_for_dns_desc, null);
        descText = contentView.findViewById(R.id.tv_dns_desc);
        // The whole content view acts as the close target.
        contentView.setOnClickListener(v -> {
            onCloseClick(v);
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        // The click is reported after dismiss, so tracking runs even once the popup has closed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void showTip(View anchorView, String descText) {
        // The anchor and text are handed to the text view first, then the popup drops down below
        // that same anchor.
        this.descText.showAt(anchorView, descText);
        showAsDropDown(anchorView);
    }
}

/*
 * Builds a full-width popup holding a description bubble whose arrow side and horizontal placement
 * follow a rightAlign flag; the two-argument constructor passes true. The bubble's background is a
 * BubbleArrowDrawable whose arrow height equals the extra top padding added to the bubble, so the
 * content sits below the arrow. Tapping one text item dismisses the popup and passes the
 * CONNECT_US_KEY key and the anchor to WebViewUtils.redirectUrlInside; tapping elsewhere only
 * dismisses it. The constructor does not show the popup.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import app.common2.UiUtils;
import app.common2.WebViewUtils;

public class MacDescPopupWindow extends PopupWindow {

    public Activity activity;

    public MacDescPopupWindow(Activity context, View anchorView) {
        this(context, anchorView, true);
    }

    @SensorsDataInstrumented
    private void onConnectClick(View anchorView, View clickView) {
        dismiss();
        // The anchor passed to the constructor, not the clicked view, goes to the redirect call.
        WebViewUtils.redirectUrlInside("CONNECT_US_KEY", anchorView);
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
    }

    @SensorsDataInstrumented
    private void onBubbleClick(View clickView) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
    }

    public MacDescPopupWindow(Activity context, View anchorView, boolean rightAlign) {
        super(context);
        this.activity = context;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_mac_show_desc, null);
        LinearLayout bubbleLayout = contentView.findViewById(R.id.layout_bubble);
        // If the layout has no bubble view, it gets no arrow background or gravity, but the click
        // listeners below are still set.
        if (bubbleLayout != null) {
            int start = bubbleLayout.getPaddingStart();
            int end = bubbleLayout.getPaddingEnd();
            int bottom = bubbleLayout.getPaddingBottom();
            // This 8dp value serves both as the added top padding and as the arrow height, so the
            // text clears the arrow exactly.
            int top = UiUtils.densityToPx(activity, 8.0F);
            bubbleLayout.setPaddingRelative(start, bubbleLayout.getPaddingTop() + top, end, bottom);

            // The bubble is white, with an 8dp corner radius, an 18dp-wide arrow and a 10dp gap
            // between the corner and the arrow.
            BubbleArrowDrawable bubbleDrawable = new BubbleArrowDrawable(Color.WHITE,
                    UiUtils.densityToPx(activity, 8.0F),
                    UiUtils.densityToPx(activity, 18.0F),
                    top,
                    UiUtils.densityToPx(activity, 10.0F));
            // The arrow is put on the same side as the bubble's layout gravity, so it points from
            // the edge the bubble is aligned to.
            bubbleDrawable.setGravity(rightAlign ? Gravity.END : Gravity.START);
            bubbleLayout.setBackground(bubbleDrawable);

            // Placement changes only when the parent is a FrameLayout; with other params the
            // bubble keeps its layout position.
            if (bubbleLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
                params.gravity = rightAlign ? Gravity.END : Gravity.START;
                bubbleLayout.setLayoutParams(params);
            }
        }
        // The layout must contain tv_mac_desc_7, because the lookup result is used directly.
        contentView.findViewById(R.id.tv_mac_desc_7).setOnClickListener(v -> {
            onConnectClick(anchorView, v);
        });
        contentView.setOnClickListener(v -> {
            onBubbleClick(v);
        });


        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}

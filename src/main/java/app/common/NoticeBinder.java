/*
 * Shows or hides a notice strip from the shared server tip held in LoginUtils and makes links in
 * its text clickable; customizable builds and missing views leave the views untouched.
 */
package app.common;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.basevpn.mvvm.BaseContentView;

import dandelion.com.oray.dandelion.bean.Customization;

import app.common2.LoginUtils;

public final class NoticeBinder {

    public static void bindNotice(BaseContentView baseContentView, View view, LinearLayout llNotice, TextView tvNotice) {
        if (Customization.getInstance().isCustomizable()){
            return;
        }
        if (llNotice == null || tvNotice == null) {
            return;
        }
        // The tip is read from a static field on every call, so binding again after it changes
        // refreshes the strip.
        if (LoginUtils.serverExptipBean != null) {
            llNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(LoginUtils.serverExptipBean.getShowContent(baseContentView,view));
            tvNotice.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            llNotice.setVisibility(View.GONE);
        }
    }
}

/*
 * Wraps a system notice read from JSON and turns its text into styled, clickable text for the home
 * page. The constructor maps the JSON keys once, with the renewurlv2 key feeding renewurl.
 * getShowContent colours the first occurrence of the highlight text and makes only that range
 * clickable. A click opens renewurlv1 through the browser path when opentype is 1, and opens
 * renewurl inside the app otherwise.
 */
package dandelion.com.oray.dandelion.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import org.json.JSONObject;

import app.common2.WebViewUtils;
import app.common2.EventTracker;

/**
 * 获取系统公告信息
 */
public class ServerExptipBean {
    private String renewurlv1;//旧版续费地址
    private String renewurl;//新版续费地址
    private String content;
    private String heighlight;//内容中需要高亮的部分
    private int opentype;//0:内置浏览器打开 1:浏览器打开 只有详情才使用


    public ServerExptipBean(JSONObject jsonObject) {
        // optString yields an empty string rather than null for an absent key, and optInt falls
        // back to 0, so every field has a value after construction.
        renewurlv1 = jsonObject.optString("renewurlv1");
        renewurl = jsonObject.optString("renewurlv2");
        content = jsonObject.optString("content");
        heighlight = jsonObject.optString("highlight");
        opentype = jsonObject.optInt("opentype", 0);
    }

    /**
     * 在首页上显示的富文本
     */
    public SpannableString getShowContent(Context context, View view) {
        // Falls back to unstyled text when there is nothing to highlight or the highlight does not
        // occur in the content.
        if (TextUtils.isEmpty(heighlight)) {
            return new SpannableString(content);
        }
        if (!content.contains(heighlight)) {
            return new SpannableString(content);
        }
        int highlightLength = heighlight.length();
        // Only the first match is styled. For example, content "Your service expires, renew now"
        // with highlight "renew now" gives start 22 and end 31. That end equals the content
        // length, so no trailing span is added.
        int start = content.indexOf(heighlight);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.N1A1A1A)), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.N3773F5)), start, start + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (start + highlightLength < content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.N1A1A1A)), start + highlightLength, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The click span covers the same range as the highlight colour, and it keeps the captured
        // context and view for use when clicked.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline so the range shows only its highlight colour.
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                EventTracker.trackEvent("首页", "首页_运营系统信息点击", content);
                if (opentype == 1) {
                    WebViewUtils.redirectUrl(renewurlv1, context);
                } else {
                    WebViewUtils.redirectRealUrlInsideWithLoading(renewurl, view, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);

            }
        }, start, start + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}

/*
 * Adds scene data to the router guide: setX1_scene_str stores the JSON text and parses the banner
 * url, dialog url and end_ttl from it, and the separate setters can still override each of these
 * afterwards. webviewHeight is a plain value that is not tied to the scene text.
 */
package dandelion.com.oray.dandelion.bean.routerguider;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * X1 路由器的引导（kind 1），另带场景信息：首页横幅、专属弹窗和到期时间
 */
public class X1GuiderBean extends BindRouterGuiderBean {

    private String x1_scene_str;

    private String banner_url;

    private String dialog_url;

    private long end_ttl;

    private int webviewHeight;

    public String getX1_scene_str() {
        return x1_scene_str;
    }

    /**
     * 保存场景信息，并从中读出横幅、弹窗地址和到期时间；为空或不是 JSON 时只保存原文
     */
    public void setX1_scene_str(String x1_scene_str) {
        this.x1_scene_str = x1_scene_str;
        // Empty or null text leaves banner, dialog and end_ttl at their earlier values rather than
        // clearing them.
        if (TextUtils.isEmpty(x1_scene_str)) {
            return;
        }
        try {
            // Text that is not valid JSON throws here, before any field is touched; missing keys
            // give empty strings and an end_ttl of 0.
            JSONObject jsonObject = new JSONObject(x1_scene_str);
            banner_url = jsonObject.optString("banner_url");
            dialog_url = jsonObject.optString("dialog_url");
            end_ttl = jsonObject.optLong("end_ttl");
        } catch (JSONException e) {
            // 无场景信息
        }
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getDialog_url() {
        return dialog_url;
    }

    public void setDialog_url(String dialog_url) {
        this.dialog_url = dialog_url;
    }

    public long getEnd_ttl() {
        return end_ttl;
    }

    public void setEnd_ttl(long end_ttl) {
        this.end_ttl = end_ttl;
    }

    public int getWebviewHeight() {
        return webviewHeight;
    }

    public void setWebviewHeight(int webviewHeight) {
        this.webviewHeight = webviewHeight;
    }
}

/*
 * Builds a popup-message description from a JSON object. The constructor checks which platforms
 * the message targets, reads the common fields, then picks which fields to read from "args"
 * according to the numeric type. Getters expose the parsed state, and openInside derives a flag
 * from openType. The no-argument constructor and the setters let callers fill an instance by hand
 * instead.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

import dandelion.com.oray.dandelion.R;

import app.common.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.JsonUtils;

public class WindowMessage {
    private int delay;
    private String from;
    private String url;
    private String jumpUrl;
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private int type;
    private int openType;
    private boolean needGuide;
    private boolean needDeal;

    /**
     * Leaves every field at its Java default: ints 0, booleans false, strings null.
     */
    public WindowMessage() {

    }

    public WindowMessage(JSONObject messageBean) {
        JSONArray jsonArray = messageBean.optJSONArray("receive_platform");
        // A missing or empty platform list ends parsing here, so the instance keeps every default,
        // including type 0 and needDeal false.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // needDeal only records whether "android" appears in the list. Parsing goes on either way,
        // so a message aimed only at other platforms is still fully read.
        for (int i = 0; i < jsonArray.length(); i++) {
            String platform = jsonArray.optString(i);
            if ("android".equals(platform)) {
                needDeal = true;
                break;
            }
        }
        setFrom(messageBean.optString("from"));
        setType(messageBean.optInt("type"));
        JSONObject jsonObject = messageBean.optJSONObject("args");
        if (jsonObject != null) {
            // A type outside 0 to 4 reads nothing from args but still goes on to read the delay
            // below.
            switch (type) {
                case 0:
                    setTitle(JsonUtils.getStringOrEmpty(jsonObject, "title"));
                    setContent(JsonUtils.getStringOrEmpty(jsonObject, "content"));
                    break;
                case 1:
                case 2:
                    setUrl(JsonUtils.getStringOrEmpty(jsonObject, "url"));
                    break;
                case 3:
                    url = JsonUtils.getStringOrEmpty(jsonObject, "url");
                    jumpUrl = JsonUtils.getStringOrEmpty(jsonObject, "jump_url");
                    // The key must be present and equal to 1, so a value of 2 and a missing key
                    // both give false.
                    needGuide = jsonObject.has("need_guide") && jsonObject.optInt("need_guide") == 1;
                    break;
                case 4:
                    setTitle(JsonUtils.getStringOrEmpty(jsonObject, "title"));
                    setContent(JsonUtils.getStringOrEmpty(jsonObject, "content"));
                    jumpUrl = JsonUtils.getStringOrEmpty(jsonObject, "jump_url");
                    JSONObject cancelJson = jsonObject.optJSONObject("cancel");
                    if (cancelJson != null) {
                        cancelText = JsonUtils.getStringOrEmpty(cancelJson, "text");
                    }
                    JSONObject confirmJson = jsonObject.optJSONObject("confirm");
                    if (confirmJson != null) {
                        confirmText = JsonUtils.getStringOrEmpty(confirmJson, "text");
                    }
                    // TextUtils.isEmpty treats null and "" alike, so a button missing from args or
                    // given empty text falls back to the app's localized cancel and OK strings.
                    // These come from AppInitializer's context, which must be ready before a type
                    // 4 message is parsed.
                    if (TextUtils.isEmpty(cancelText)) {
                        cancelText = AppInitializer.getContext().getString(R.string.cancel);
                    }
                    if (TextUtils.isEmpty(confirmText)) {
                        confirmText = AppInitializer.getContext().getString(R.string.OK);
                    }
                    // The default of 1 applies when the key is absent, so a type 4 message opens
                    // inside only when the JSON sends 0.
                    openType = jsonObject.optInt("open_type", 1);
                    break;
            }
        } else {
            // Without an args object the message keeps from and type, but delay stays 0.
            return;
        }
        setDelay(messageBean.optInt("delay"));
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getContent() {
        return content;
    }

    public int getDelay() {
        return delay;
    }

    public String getFrom() {
        return from;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedDeal() {
        return needDeal;
    }

    public boolean isNeedGuide() {
        return needGuide;
    }

    /**
     * Types 0 to 3 never set openType while parsing, so they keep 0 and report true here.
     */
    public boolean openInside() {
        return openType == 0;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setNeedDeal(boolean needDeal) {
        this.needDeal = needDeal;
    }

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

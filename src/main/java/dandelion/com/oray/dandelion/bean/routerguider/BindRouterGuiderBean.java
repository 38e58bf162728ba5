/*
 * Reads a guide reply into the inherited fields: the kind picks the nested object to read, and
 * that object sets the page url, popup type, size and mini program ids.
 */
package dandelion.com.oray.dandelion.bean.routerguider;

import org.json.JSONObject;

import dandelion.com.oray.dandelion.bean.BindMiveTiaBean;

/**
 * 绑定路由器后的引导信息：kind 选出 "data_kind_N" 中的引导页面及其弹窗设置
 */
public class BindRouterGuiderBean extends BindMiveTiaBean {

    public BindRouterGuiderBean() {
        super(false);
    }

    /**
     * kind 为 0 时无引导；其余 kind 读取 "data_kind_" + kind 下的 url、弹窗类型、宽高和小程序信息
     */
    public void initParams(JSONObject jsonObject) {
        // The kind is set first because getValueKey builds its key from it.
        setKind(jsonObject.optInt("kind"));
        JSONObject data = jsonObject.optJSONObject(getValueKey());
        // Without that key only the kind changes, and url and the popup fields keep their earlier
        // values.
        if (data == null) {
            return;
        }
        setValue(data.toString());
        setUrl(data.optString("url"));
        setPopupType(data.optInt("popup_type"));
        setPopWidth(data.optInt("pop_width"));
        setPopHeight(data.optInt("pop_height"));
        setGh_id(data.optString("gh_id"));
        setGh_path(data.optString("gh_path"));
    }

    /**
     * 弹窗类型 1 为全屏网页，其余为居中弹窗
     */
    public boolean isFullScreenDialog() {
        return getPopupType() == 1;
    }
}

/*
 * Holds the guide settings for a device binding: a guide kind, a URL, a value, an sn, the popup
 * type and size, and the gh_id and gh_path pair. The constructor sets only hasGuide. setKind keeps
 * hasGuide in step with kind. setHasGuide can change the flag on its own afterwards, so the two
 * are not bound together.
 */
package dandelion.com.oray.dandelion.bean;

public class BindMiveTiaBean {

    /**
     * 无引导
     */
    public static final int KIND_NO_GUIDE = 0;

    /**
     * 其中一种引导
     */
    public static final int KIND_X1 = 1;

    /**
     * 其中一种引导
     */
    public static final int KING_X4C = 2;

    private boolean hasGuide;

    private int kind;

    private String url;

    private String value;

    private String sn;

    //弹窗类型
    private int popupType;

    //弹窗宽度
    private int popWidth;

    //弹窗高度
    private int popHeight;

    private String gh_id;

    private String gh_path;


    /**
     * kind starts at 0, which is KIND_NO_GUIDE, while hasGuide takes the argument. So new
     * BindMiveTiaBean(true) reports a guide with kind 0 until setKind is called.
     */
    public BindMiveTiaBean(boolean hasGuide) {
        this.hasGuide = hasGuide;
    }

    public String getGh_id() {
        return gh_id;
    }

    public String getGh_path() {
        return gh_path;
    }

    public int getKind() {
        return kind;
    }

    public int getPopHeight() {
        return popHeight;
    }

    public int getPopWidth() {
        return popWidth;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getSn() {
        return sn;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    /**
     * The key is built from the current kind, so it changes after setKind: kind 2 (KING_X4C) gives
     * "data_kind_2", and the default kind gives "data_kind_0".
     */
    public String getValueKey() {
        return "data_kind_" + kind;
    }

    public boolean isHasGuide() {
        return hasGuide;
    }

    public void setGh_id(String gh_id) {
        this.gh_id = gh_id;
    }

    public void setGh_path(String gh_path) {
        this.gh_path = gh_path;
    }

    public void setHasGuide(boolean hasGuide) {
        this.hasGuide = hasGuide;
    }

    public void setKind(int kind) {
        this.kind = kind;
        // Any kind other than 0 sets hasGuide to true, including values outside the three
        // constants. For example, kind 5 gives true and kind 0 gives false.
        this.hasGuide = (kind != KIND_NO_GUIDE);
    }

    public void setPopHeight(int popHeight) {
        this.popHeight = popHeight;
    }

    public void setPopWidth(int popWidth) {
        this.popWidth = popWidth;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BindMiveTiaBean{" +
            "hasGuide=" + hasGuide +
            ", kind=" + kind +
            ", url='" + url + '\'' +
            ", value='" + value + '\'' +
            ", sn='" + sn + '\'' +
            ", popupType=" + popupType +
            ", popWidth=" + popWidth +
            ", popHeight=" + popHeight +
            ", gh_id='" + gh_id + '\'' +
            ", gh_path='" + gh_path + '\'' +
            '}';
    }
}

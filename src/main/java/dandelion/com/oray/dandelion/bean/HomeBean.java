/*
 * Models one row of the home screen's multi-type list; the adapter library calls getItemType and
 * gets back the type field, which is one of the eight constants below. One class carries the
 * fields for every kind of row, from the generic mData list to advertisement image and jump URLs,
 * sizes and an embedded WebViewBean. Nothing here links a field to a type, so any field a caller
 * does not set stays null, 0 or false. Every accessor reads or writes a field directly, with no
 * checks.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeBean<T> implements MultiItemEntity {
    /**
     * Values 0 to 7 are the item types. getItemType returns whichever one was passed to the
     * constructor or setType, and a bean from the no-arg constructor reports 0,
     * COMMON_FUNCTION_TYPE.
     */
    public static final int COMMON_FUNCTION_TYPE = 0;
    public static final int TERMINAL_LIST_TYPE = 1;
    public static final int RECENT_FILE_LIST_TYPE = 2;
    public static final int ADVERTISE_TYPE = 3;
    public static final int NET_GUIDE_WEB_TYPE = 4;
    public static final int MIDDLE_ADVERTISE_TYPE = 5;
    public static final int CLIPBOARD_SYNC_TEXT_TYPE = 6;
    public static final int CLIPBOARD_SYNC_IMAGE_TYPE = 7;
    /**
     * Starts at 0 explicitly and changes only through its setter.
     */
    private int sambaFileTransferProcessNum = 0;
    private int type;
    /**
     * Stored and returned as the same list reference, so changes made through the list from
     * getmData show up in this bean.
     */
    private List<T> mData;
    private boolean isOpenInside;
    private String homeAdverImgUrl;
    private String homeAdverJumpUrl;
    private WebViewBean webViewBean;
    private int webViewHeight;
    /**
     * Width, height and id stay 0 until set; nothing in this class derives or bounds them.
     */
    private int adverWidth;
    private int adverHeight;
    private int advertiseId;
    private boolean marketingType;
    private String apiUrl;

    public HomeBean() {
    }

    public HomeBean(int type) {
        this.type = type;
    }

    public int getAdverHeight() {
        return adverHeight;
    }

    public int getAdverWidth() {
        return adverWidth;
    }

    public int getAdvertiseId() {
        return advertiseId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getHomeAdverImgUrl() {
        return homeAdverImgUrl;
    }

    public String getHomeAdverJumpUrl() {
        return homeAdverJumpUrl;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getSambaFileTransferProcessNum() {
        return sambaFileTransferProcessNum;
    }

    public WebViewBean getWebViewBean() {
        return webViewBean;
    }

    public int getWebViewHeight() {
        return webViewHeight;
    }

    public List<T> getmData() {
        return mData;
    }

    public boolean isMarketingType() {
        return marketingType;
    }

    public boolean isOpenInside() {
        return isOpenInside;
    }

    public void setAdverHeight(int adverHeight) {
        this.adverHeight = adverHeight;
    }

    public void setAdverWidth(int adverWidth) {
        this.adverWidth = adverWidth;
    }

    public void setAdvertiseId(int advertiseId) {
        this.advertiseId = advertiseId;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setHomeAdverImgUrl(String homeAdverImgUrl) {
        this.homeAdverImgUrl = homeAdverImgUrl;
    }

    public void setHomeAdverJumpUrl(String homeAdverJumpUrl) {
        this.homeAdverJumpUrl = homeAdverJumpUrl;
    }

    public void setMarketingType(boolean marketingType) {
        this.marketingType = marketingType;
    }

    public void setOpenInside(boolean openInside) {
        isOpenInside = openInside;
    }

    public void setSambaFileTransferProcessNum(int sambaFileTransferProcessNum) {
        this.sambaFileTransferProcessNum = sambaFileTransferProcessNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebViewBean(WebViewBean webViewBean) {
        this.webViewBean = webViewBean;
    }

    public void setWebViewHeight(int webViewHeight) {
        this.webViewHeight = webViewHeight;
    }

    public void setmData(List<T> mData) {
        this.mData = mData;
    }
}

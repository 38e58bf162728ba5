/*
 * Represents one row of a mixed list, with its type fixed at construction and read through
 * getItemType. Each type uses its own subset of fields: login address and time, a list of network
 * resources, or a message title, content and creation time. isEmptyMsgInfo lets a caller detect a
 * normal-info row whose message fields are all blank.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Implements MultiItemEntity so a multi-type adapter can pick the row layout from getItemType.
 */
public class ResourceMultiEnpty  implements MultiItemEntity {
    /**
     * The item type codes run from 0 to 5; the adapter is expected to map each code to a layout.
     */
    public final static int  TYPE_IMPORTANT_INFO = 0;
    public final static int  TYPE_NORMAL_INFO = 1;
    public final static int  TYPE_LOGIN = 2;
    public final static int  TYPE_RESOURCE = 3;
    public final static int TYPE_COMMON = 4;
    public final static int TYPE_PC_ONLINE = 5;

    private int itemType;
    private String address;
    private String loginTime;
    private List<NetResourceBean> data;
    private String msgInfoTitle;
    private String msgContent;
    private String msgInfoCreateTime;
    private String secretStyle;

    /**
     * There is no setter for itemType, so a row's type cannot change after construction.
     */
    public ResourceMultiEnpty(int itemType) {
        this.itemType = itemType;
    }

    public String getAddress() {
        return address;
    }

    public List<NetResourceBean> getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgInfoCreateTime() {
        return msgInfoCreateTime;
    }

    public String getMsgInfoTitle() {
        return msgInfoTitle;
    }

    public String getSecretStyle() {
        return secretStyle;
    }

    /**
     * True only for TYPE_NORMAL_INFO rows where title, creation time and content are all null or
     * empty; a row of any other type always returns false.
     */
    public boolean isEmptyMsgInfo() {
        return itemType == TYPE_NORMAL_INFO &&
                TextUtils.isEmpty(msgInfoTitle) &&
                TextUtils.isEmpty(msgInfoCreateTime) &&
                TextUtils.isEmpty(msgContent);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Keeps the list reference passed in, so later changes to that list show through getData.
     */
    public void setData(List<NetResourceBean> data) {
        this.data = data;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgInfoCreateTime(String msgInfoCreateTime) {
        this.msgInfoCreateTime = msgInfoCreateTime;
    }

    public void setMsgInfoTitle(String msgInfoTitle) {
        this.msgInfoTitle = msgInfoTitle;
    }

    public void setSecretStyle(String secretStyle) {
        this.secretStyle = secretStyle;
    }
}

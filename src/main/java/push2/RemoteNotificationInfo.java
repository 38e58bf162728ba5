/*
 * Holds the fields of a remote notification: type, token, title, body, image, ids, click behaviour
 * and extra data, each filled by a setter that stores the value unchanged.
 */
package push2;

public class RemoteNotificationInfo {
    public String mBody;
    public int mClickType;
    public String mClickUrl;
    public String mExtraData;
    public String mImage;
    /**
     * Both ids are longs and are 0 until set.
     */
    public long mMsgId;
    public long mNotifyId;
    public String mTitle;
    public String mToken;
    public int mType;

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public void setClickType(int mClickType) {
        this.mClickType = mClickType;
    }

    public void setClickUrl(String mClickUrl) {
        this.mClickUrl = mClickUrl;
    }

    public void setExtraData(String mExtraData) {
        this.mExtraData = mExtraData;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setNotifyId(long mNotifyId) {
        this.mNotifyId = mNotifyId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * String fields print between single quotes, so a null one shows as 'null', while numeric
     * fields print bare; the order differs from the field declarations, starting with mType and
     * ending with mMsgId.
     */
    @Override
    public String toString() {
        return "RemoteNotificationInfo{" +
                "mType=" + mType +
                ", mToken='" + mToken + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mBody='" + mBody + '\'' +
                ", mImage='" + mImage + '\'' +
                ", mNotifyId=" + mNotifyId +
                ", mClickType=" + mClickType +
                ", mClickUrl='" + mClickUrl + '\'' +
                ", mExtraData='" + mExtraData + '\'' +
                ", mMsgId=" + mMsgId +
                '}';
    }
}

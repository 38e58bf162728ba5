/*
 * Holds the connection details of an SMB share: host, user name, password, a remark, an optional
 * resource id and a selection flag. It implements Parcelable so it can be passed between Android
 * components, and writeToParcel, the Parcel constructor and readFromParcel must all use the same
 * field order for the data to round-trip.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SambaBean implements Parcelable {
    private String remark;
    private String host;
    private String userName;
    private String password;
    private boolean isCheck;
    private String resourceId;

    /**
     * Parameters come in the order host, user name, password, remark; resourceId stays null and
     * isCheck false.
     */
    public SambaBean(String host, String usrname, String password, String remark) {
        this.remark = remark;
        this.host = host;
        this.userName = usrname;
        this.password = password;
    }

    /**
     * Reads in exactly the order writeToParcel writes: remark, host, userName, password,
     * resourceId, then the flag byte; reordering either side mixes up fields.
     */
    public SambaBean(Parcel in) {
        remark = in.readString();
        host = in.readString();
        userName = in.readString();
        password = in.readString();
        resourceId = in.readString();
        // The boolean travels as one byte, and any non-zero value reads back as true.
        isCheck = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild beans from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<SambaBean> CREATOR = new Creator<SambaBean>() {
        @Override
        public SambaBean createFromParcel(Parcel in) {
            return new SambaBean(in);
        }

        @Override
        public SambaBean[] newArray(int size) {
            return new SambaBean[size];
        }
    };

    /**
     * Leaves every field at its default for callers that fill the bean through setters.
     */
    public SambaBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that both readers depend on.
        dest.writeString(remark);
        dest.writeString(host);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(resourceId);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor, overwriting all
     * six fields.
     */
    public void readFromParcel(Parcel source) {
        remark = source.readString();
        host = source.readString();
        userName = source.readString();
        password = source.readString();
        resourceId = source.readString();
        isCheck = source.readByte() != 0;
    }

    public String getHost() {
        return host;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}

/*
 * Carries a Samba share's display name, host and login between Android components as a Parcelable.
 * writeToParcel writes name, host, userName and pass in that order and the Parcel constructor
 * reads them back in the same order, so the two must change together or fields come back swapped.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a Samba share lives and how to sign in: the name shown for it, the host, and the
 * credentials.
 */
public class SambaSourceBean implements Parcelable {
    private String name;
    private String host;
    private String userName;
    private String pass;

    public SambaSourceBean(String name, String host, String userName, String pass) {
        this.name = name;
        this.host = host;
        this.userName = userName;
        this.pass = pass;
    }

    /**
     * readString returns null where writeString wrote null, so unset fields come back from the
     * round trip as null.
     */
    protected SambaSourceBean(Parcel in) {
        name = in.readString();
        host = in.readString();
        userName = in.readString();
        pass = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<SambaSourceBean> CREATOR = new Creator<SambaSourceBean>() {
        @Override
        public SambaSourceBean createFromParcel(Parcel in) {
            return new SambaSourceBean(in);
        }

        @Override
        public SambaSourceBean[] newArray(int size) {
            return new SambaSourceBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(host);
        dest.writeString(userName);
        dest.writeString(pass);
    }
}

/*
 * Parcelable record of an id, a name, a type code, an app_id and a redirect_uri, so instances can
 * be passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, and CREATOR is the hook the framework uses to rebuild objects
 * from a Parcel.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthConfigBean implements Parcelable{
    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, string, int, string, string; the constructor below must read in
        // this same order.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(app_id);
        dest.writeString(redirect_uri);
    }


    /**
     * Reads each value back in the order writeToParcel wrote it; swapping any two reads would put
     * values into the wrong fields or read an int where a string was written.
     */
    public AuthConfigBean(Parcel parcel){
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.type = parcel.readInt();
        this.app_id = parcel.readString();
        this.redirect_uri = parcel.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, so it must stay
     * public, static and final.
     */
    public static final Creator<AuthConfigBean> CREATOR = new Creator<AuthConfigBean>() {
        @Override
        public AuthConfigBean createFromParcel(Parcel source) {
            return new AuthConfigBean(source);
        }

        @Override
        public AuthConfigBean[] newArray(int size) {
            return new AuthConfigBean[size];
        }
    };

    /**
     * These fields are package-private, so other classes in this package can read or change them
     * without the setters.
     */
    int id;
    String name;
    int type;

    /**
     * Named type codes that can be compared with type; no other values are named here.
     */
    public static final int DINGDING_TYPE = 2;
    public static final int FEISHU_TYPE = 3;

    public String getApp_id() {
        return app_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public int getType() {
        return type;
    }

    String app_id;
    String redirect_uri;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public void setType(int type) {
        this.type = type;
    }
}

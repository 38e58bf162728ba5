/*
 * Holds the details of one SMB server entry, namely host, credentials, remark, port, scheme, uri,
 * type, member, resource id and a selection flag, and makes it Parcelable so it can pass between
 * Android components. Equality and hashing use only host and remark, so entries that differ in
 * credentials or port still count as the same device in sets and lookups. The user name and
 * password getters turn a null into an empty string and keep it.
 */
package com.brivatia.smbj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class SmbDevice implements Parcelable {
    private String resourceId;
    private String host;
    private String userName;
    private String password;
    private String remark;
    private boolean isCheck;
    private String member;
    private String port;
    private String scheme;
    private String uri;
    private int type;

    public SmbDevice(String host, String userName, String password, String remark, int type) {
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.remark = remark;
        this.type = type;
    }

    /**
     * type stays 0 with this constructor.
     */
    public SmbDevice(String host, String userName, String password, String remark) {
        this.host = host;
        this.userName = userName;
        this.password = password;
        this.remark = remark;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
     * repeated in the other, or every later field would be read into the wrong slot.
     */
    public SmbDevice(Parcel in) {
        resourceId = in.readString();
        host = in.readString();
        userName = in.readString();
        password = in.readString();
        remark = in.readString();
        // The boolean travels as a byte, and any nonzero value reads as true.
        isCheck = in.readByte() != 0;
        member = in.readString();
        port = in.readString();
        scheme = in.readString();
        uri = in.readString();
        type = in.readInt();
    }

    public static final Creator<SmbDevice> CREATOR = new Creator<SmbDevice>() {
        @Override
        public SmbDevice createFromParcel(Parcel in) {
            return new SmbDevice(in);
        }

        @Override
        public SmbDevice[] newArray(int size) {
            return new SmbDevice[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SmbDevice even when host and remark match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SmbDevice smbDevice = (SmbDevice) o;
        return Objects.equals(host, smbDevice.host) && Objects.equals(remark, smbDevice.remark);
    }

    public int getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The empty string is written back into the field, so after this call toString and
     * writeToParcel show "" instead of null.
     */
    public String getPassword() {
        if (password == null) {
            password = "";
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        if (userName == null) {
            userName = "";
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same two fields, host and remark.
        return Objects.hash(host, remark);
    }

    @Override
    public String toString() {
        // Lists every field except scheme and uri.
        return "SmbDevice{" +
                "resourceId=" + resourceId +
                ", host='" + host + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", remark='" + remark + '\'' +
                ", isCheck=" + isCheck +
                ", member='" + member + '\'' +
                ", port='" + port + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * 0 means no special objects, such as file descriptors, are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: resourceId, host, userName, password, remark, isCheck, member, port,
        // scheme, uri, type.
        dest.writeString(resourceId);
        dest.writeString(host);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(remark);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(member);
        dest.writeString(port);
        dest.writeString(scheme);
        dest.writeString(uri);
        dest.writeInt(type);
    }


}

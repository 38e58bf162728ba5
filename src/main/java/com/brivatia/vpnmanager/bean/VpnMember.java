/*
 * Represents one VPN member device as a Room row keyed by a string id, linked through groupid to a
 * VpnGroup row whose deletion cascades to its members. Addresses arrive as dotted strings;
 * convert() turns them into int copies that inRange() then uses to test whether an address falls
 * in this member's LAN. The Parcel constructor and readFromParcel read the same 24 values in the
 * order writeToParcel writes them, including an optional nested member, so all three must be
 * edited together. currentTranslateType and defaultTranslateType are not parceled, and equals
 * compares only ten of the string fields.
 */
package com.brivatia.vpnmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;

import app.util.ValidationUtils;

/**
 * The foreign key ties column groupid to VpnGroup.id, so the referenced group row must exist
 * before a member with that groupId is inserted; deleting the group deletes its members.
 */
@Entity(primaryKeys = {"id"},
        foreignKeys = @ForeignKey(entity = VpnGroup.class,
                parentColumns = "id",
                childColumns = "groupid",
                onDelete = ForeignKey.CASCADE,
                onUpdate = ForeignKey.NO_ACTION),
        indices = {@Index(value = "id", unique = true),
                @Index("groupid")})
public class VpnMember implements Parcelable {

    private String sn;
    private String name;
    private String devType;
    private String type;
    private String macAddr;
    private String ip;
    private String status;
    private String lanIP;
    private String lanMask;
    private int funcs;
    private int platform;
    private int nat;
    // The column name groupid must match childColumns and the index in the @Entity annotation
    // above.
    @ColumnInfo(name = "groupid")
    private int groupId;
    private String op;
    @NonNull
    private String id;
    // Derived by convert() from ip, lanIP and lanMask; stored and parceled as they are, so they
    // keep old values if the strings change without another convert().
    private int intIP;
    private int intLanIP;
    private int intLanMask;
    private String groupPath; //上级分组
    private String path;      //路由
    private boolean isKodEnable; //kod是否可用
    private boolean isKodExist;

    public void setDisTrustStrategiesAction(boolean disTrustStrategiesAction) {
        isDisTrustStrategiesAction = disTrustStrategiesAction;
    }
    private boolean isDisTrustStrategiesAction;//kod设备是否不信任网络
    private int defaultTranslateType;//默认生效的模式
    @Ignore
    private int currentTranslateType;//当前生效的模式

    // Nested member that is not stored by Room but does travel through the Parcel; it may be null.
    @Ignore
    private VpnMember mobileMemberInfo;

    /**
     * 将字符串转化为int格式，方便区间判断等
     */
    public void convert() {
        // Each int is only overwritten when its source string is non-empty, so empty input leaves
        // the previous values in place.
        if (!TextUtils.isEmpty(ip)) {
            intIP = ValidationUtils.ipToInt(ip);
        }
        // The LAN values are set together only when both lanIP and lanMask are present, so
        // intLanIP and intLanMask stay consistent with each other.
        if (!TextUtils.isEmpty(lanIP) && !TextUtils.isEmpty(lanMask)) {
            intLanIP = ValidationUtils.ipAndToInt(lanIP, lanMask);
            intLanMask = ValidationUtils.ipToInt(lanMask);
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getIntIP() {
        return intIP;
    }

    public int getIntLanIP() {
        return intLanIP;
    }

    public int getIntLanMask() {
        return intLanMask;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getSn() {
        return sn;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setIntIP(int intIP) {
        this.intIP = intIP;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIntLanIP(int intLanIP) {
        this.intLanIP = intLanIP;
    }

    public void setIntLanMask(int intLanMask) {
        this.intLanMask = intLanMask;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Refills an existing object in the same order as the Parcel constructor, so it has to be kept
    // in step with both that constructor and writeToParcel.
    public void readFromParcel(Parcel in) {
        sn = in.readString();
        name = in.readString();
        devType = in.readString();
        type = in.readString();
        macAddr = in.readString();
        ip = in.readString();
        status = in.readString();
        lanIP = in.readString();
        lanMask = in.readString();
        funcs = in.readInt();
        platform = in.readInt();
        nat = in.readInt();
        groupId = in.readInt();
        op = in.readString();
        id = in.readString();
        intIP = in.readInt();
        intLanIP = in.readInt();
        intLanMask = in.readInt();
        isKodEnable = in.readByte() != 0;
        isKodExist = in.readByte() != 0;
        path = in.readString();
        groupPath = in.readString();
        mobileMemberInfo = in.readParcelable(VpnMember.class.getClassLoader());
        isDisTrustStrategiesAction = in.readByte() != 0;
    }

    public VpnMember() {
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        // Null or empty status is reported as "0", so callers never receive null here.
        return TextUtils.isEmpty(status) ? "0" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLanIP() {
        return lanIP;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    public String getLanMask() {
        return lanMask;
    }

    public void setLanMask(String lanMask) {
        this.lanMask = lanMask;
    }

    public int getDefaultTranslateType() {
        return defaultTranslateType;
    }

    public void setDefaultTranslateType(int defaultTranslateType) {
        this.defaultTranslateType = defaultTranslateType;
    }

    public int getCurrentTranslateType() {
        return currentTranslateType;
    }

    public void setCurrentTranslateType(int currentTranslateType) {
        this.currentTranslateType = currentTranslateType;
    }

    public int getFuncs() {
        return funcs;
    }

    public int getPlatform() {
        return platform;
    }

    public void setFuncs(int funcs) {
        this.funcs = funcs;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getNat() {
        return nat;
    }

    @Ignore
    public VpnMember(String name) {
        this.name = name;
    }

    public void setNat(int nat) {
        this.nat = nat;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 判断目标IP是否在这个地址的区间内
     *
     * @param intIP 目标IP
     * @return 是否在这个地址的区间内
     */
    public boolean inRange(int intIP) {
        // A zero intLanIP, meaning convert() never filled the LAN fields, counts as no range at
        // all, so nothing matches.
        if (intLanIP == 0) {
            return false;
        }
        // The target is masked with the member's mask and compared with the stored network value;
        // when the mask keeps only the first three octets, two addresses that differ only in the
        // last octet mask to the same value and both match.
        return ((intIP & intLanMask) == intLanIP);
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public String getPath() {
        // Returns "" instead of null, so callers can use the result without a null check.
        return TextUtils.isEmpty(path) ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return kod是否在设备上启用了
     */
    public boolean isKodEnable() {
        return isKodEnable;
    }

    public boolean isDisTrustStrategiesAction() {
        return isDisTrustStrategiesAction;
    }

    public void setKodEnable(boolean kodEnable) {
        isKodEnable = kodEnable;
    }


    public boolean isKodExist() {
        return isKodExist;
    }

    public void setKodExist(boolean kodExist) {
        isKodExist = kodExist;
    }

    public VpnMember getMobileMemberInfo() {
        return mobileMemberInfo;
    }

    public void setMobileMemberInfo(VpnMember mobileMemberInfo) {
        this.mobileMemberInfo = mobileMemberInfo;
    }

    // Excluded from Room by @Ignore; it reads strings, ints, two flag bytes, the two paths, the
    // nested member and a last flag byte, matching writeToParcel step for step.
    @Ignore
    public VpnMember(Parcel in) {
        sn = in.readString();
        name = in.readString();
        devType = in.readString();
        type = in.readString();
        macAddr = in.readString();
        ip = in.readString();
        status = in.readString();
        lanIP = in.readString();
        lanMask = in.readString();
        funcs = in.readInt();
        platform = in.readInt();
        nat = in.readInt();
        groupId = in.readInt();
        op = in.readString();
        id = in.readString();
        intIP = in.readInt();
        intLanIP = in.readInt();
        intLanMask = in.readInt();
        isKodEnable = in.readByte() != 0;
        isKodExist = in.readByte() != 0;
        path = in.readString();
        groupPath = in.readString();
        // The nested member is read with this class's loader, which repeats the same read order
        // for that inner object.
        mobileMemberInfo = in.readParcelable(VpnMember.class.getClassLoader());
        isDisTrustStrategiesAction = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(name);
        dest.writeString(devType);
        dest.writeString(type);
        dest.writeString(macAddr);
        dest.writeString(ip);
        dest.writeString(status);
        dest.writeString(lanIP);
        dest.writeString(lanMask);
        dest.writeInt(funcs);
        dest.writeInt(platform);
        dest.writeInt(nat);
        dest.writeInt(groupId);
        dest.writeString(op);
        dest.writeString(id);
        dest.writeInt(intIP);
        dest.writeInt(intLanIP);
        dest.writeInt(intLanMask);
        // Booleans go out as a single byte, 1 or 0, and come back as true for any non-zero byte.
        dest.writeByte((byte) (isKodEnable ? 1 : 0));
        dest.writeByte((byte) (isKodExist ? 1 : 0));
        dest.writeString(path);
        dest.writeString(groupPath);
        // writeParcelable handles a null mobileMemberInfo, and readParcelable then returns null.
        dest.writeParcelable(mobileMemberInfo, flags);
        // This flag is written last, after the nested member, so the readers also take it last.
        dest.writeByte((byte) (isDisTrustStrategiesAction ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VpnMember member = (VpnMember) o;
        // Two members are equal when all ten listed string fields match, with null equal only to
        // null; int fields, flags, paths and the nested member are not compared.
        return !(!TextUtils.equals(member.sn, sn) ||
                !TextUtils.equals(member.id, id) ||
                !TextUtils.equals(member.name, name) ||
                !TextUtils.equals(member.devType, devType) ||
                !TextUtils.equals(member.type, type) ||
                !TextUtils.equals(member.ip, ip) ||
                !TextUtils.equals(member.macAddr, macAddr) ||
                !TextUtils.equals(member.status, status) ||
                !TextUtils.equals(member.lanIP, lanIP) ||
                !TextUtils.equals(member.lanMask, lanMask));
    }

    public static final Creator<VpnMember> CREATOR = new Creator<VpnMember>() {
        @Override
        public VpnMember createFromParcel(Parcel in) {
            return new VpnMember(in);
        }

        @Override
        public VpnMember[] newArray(int size) {
            return new VpnMember[size];
        }
    };

    @Override
    public String toString() {
        // Prints a subset of fields for logging; id, macAddr and the path fields are not included.
        return "VpnMember{" +
                "sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", status='" + status + '\'' +
                ", lanIP='" + lanIP + '\'' +
                ", lanMask='" + lanMask + '\'' +
                ", groupId='" + groupId + '\'' +
                ", platform='" + platform + '\'' +
                ", op='" + op + '\'' +
                '}';
    }
}

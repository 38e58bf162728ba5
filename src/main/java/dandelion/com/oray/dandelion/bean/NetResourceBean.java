/*
 * Holds one network resource record (identifiers, device, address, port, scheme, URI, Samba
 * credentials) and passes it between Android components as a Parcelable, sorted by a priority
 * derived from the scheme. writeToParcel and readFromParcel handle the same eighteen fields in the
 * same order, and both the Parcel constructor and CREATOR go through readFromParcel. setScheme
 * keeps priority in step with the scheme, and compareTo orders records by that priority so lower
 * values come first.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NetResourceBean implements Comparable<NetResourceBean>, Parcelable {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String FTP = "ftp";

    public static final String TCP = "tcp";
    public static final String UDP = "udp";
    public static final String SAMBA = "smb";
    /**
     * Priorities 0 to 3 used by compareTo; a lower number sorts earlier, so http resources come
     * before https, ftp and smb.
     */
    private static final int HTTP_PRIORITY = 0;
    private static final int HTTPS_PRIORITY = 1;
    private static final int FTP_PRIORITY = 2;
    private static final int SAMBA_PRIORITY = 3;
    private int resourceid;//资源id
    private int userid;//绑定用户id
    private int networkid;//绑定网络id
    private int clientid;

    private String devicetype;
    private String sn;
    private String memo;//备注
    private String name;
    private int type;
    private String ip;
    private int port;
    private String scheme;
    private String uri;
    private String multiport;
    private int createtime;

    /**
     * Set by setScheme for the four known schemes or directly by setPriority. It is parcelled as
     * stored, so an unparcelled copy keeps it without calling setScheme.
     */
    private int priority;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field here without the same change in
     * writeToParcel shifts every later value. Fields are assigned directly, so setScheme's
     * priority logic does not run.
     */
    public void readFromParcel(Parcel source) {
        resourceid = source.readInt();
        userid = source.readInt();
        networkid = source.readInt();
        clientid = source.readInt();
        devicetype = source.readString();
        sn = source.readString();
        memo = source.readString();
        name = source.readString();
        type = source.readInt();
        ip = source.readString();
        port = source.readInt();
        scheme = source.readString();
        uri = source.readString();
        createtime = source.readInt();
        priority = source.readInt();
        sambaUserName = source.readString();
        sambaPass = source.readString();
        multiport = source.readString();

    }

    /**
     * Matches the scheme case-insensitively, so "HTTPS" sets priority 1. Any other scheme, such as
     * tcp or udp, leaves priority at its current value (0 on a fresh object). A null scheme throws
     * NullPointerException at toLowerCase, so callers must pass a non-null value.
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
        if (scheme.toLowerCase().equals(HTTP)) {
            priority = HTTP_PRIORITY;
        } else if (scheme.toLowerCase().equals(HTTPS)) {
            priority = HTTPS_PRIORITY;
        } else if (scheme.toLowerCase().equals(FTP)) {
            priority = FTP_PRIORITY;
        } else if (scheme.toLowerCase().equals(SAMBA)) {
            priority = SAMBA_PRIORITY;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceid);
        dest.writeInt(userid);
        dest.writeInt(networkid);
        dest.writeInt(clientid);
        dest.writeString(devicetype);
        dest.writeString(sn);
        dest.writeString(memo);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(scheme);
        dest.writeString(uri);
        dest.writeInt(createtime);
        dest.writeInt(priority);
        dest.writeString(sambaUserName);
        dest.writeString(sambaPass);
        dest.writeString(multiport);
    }

    public NetResourceBean() {
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    public NetResourceBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an empty typed array.
     */
    public static final Creator<NetResourceBean> CREATOR = new Creator<NetResourceBean>() {
        @Override
        public NetResourceBean createFromParcel(Parcel in) {
            return new NetResourceBean(in);
        }

        @Override
        public NetResourceBean[] newArray(int size) {
            return new NetResourceBean[size];
        }
    };

    @Override
    public int compareTo(NetResourceBean o) {
        return this.priority - o.getPriority();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getClientid() {
        return clientid;
    }

    public int getCreatetime() {
        return createtime;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getIp() {
        return ip;
    }

    public String getMemo() {
        return memo;
    }

    public String getMultiport() {
        return multiport;
    }

    public String getName() {
        return name;
    }

    public int getNetworkid() {
        return networkid;
    }

    public int getPort() {
        return port;
    }

    public int getPriority() {
        return priority;
    }

    public int getResourceid() {
        return resourceid;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public int getUserid() {
        return userid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMultiport(String multiport) {
        this.multiport = multiport;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setResourceid(int resourceid) {
        this.resourceid = resourceid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "NetResourceBean{" +
                "resourceid=" + resourceid +
                ", userid=" + userid +
                ", networkid=" + networkid +
                ", clientid=" + clientid +
                ", devicetype='" + devicetype + '\'' +
                ", sn='" + sn + '\'' +
                ", memo='" + memo + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", scheme='" + scheme + '\'' +
                ", uri='" + uri + '\'' +
                ", createtime=" + createtime +
                ", priority=" + priority +
                ", sambaUserName='" + sambaUserName + '\'' +
                ", sambaPass='" + sambaPass + '\'' +
                '}';
    }

    /**
     * Declared after the accessors but still part of the parcel format, written and read between
     * priority and multiport.
     */
    private String sambaUserName;
    private String sambaPass;

    public String getSambaPass() {
        return sambaPass;
    }

    public String getSambaUserName() {
        return sambaUserName;
    }

    public void setSambaPass(String sambaPass) {
        this.sambaPass = sambaPass;
    }

    public void setSambaUserName(String sambaUserName) {
        this.sambaUserName = sambaUserName;
    }
}

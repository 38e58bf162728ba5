/*
 * Holds one resource's fields as strings, set one by one through setters while a reply is parsed
 * or all at once through the twelve-argument constructor. Identity rests on resourceid alone:
 * equals and hashCode both use it, so two entries with the same id but different names or ports
 * are equal in sets, maps and list lookups.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

/**
 * One network resource entry (share, monitor, office or remote desktop) of the resource list
 * replies, as read from JSON (LanPresenter) or XML (Xml2List).
 */
public class ResourceMember {
    private String resourceid;
    private String userid;
    private String networdid;
    private String clientid;
    private String devicetype;
    private String sn;
    private String name;
    private String type;
    private String ip;
    private String port;
    private String createtime;
    private String memo;

    public ResourceMember() {
    }

    /**
     * Parameters follow field order and are all strings, so the compiler cannot catch two
     * arguments passed in the wrong place.
     */
    public ResourceMember(String resourceid, String userid, String networdid, String clientid,
                          String devicetype, String sn, String name, String type, String ip,
                          String port, String createtime, String memo) {
        this.resourceid = resourceid;
        this.userid = userid;
        this.networdid = networdid;
        this.clientid = clientid;
        this.devicetype = devicetype;
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.createtime = createtime;
        this.memo = memo;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNetwordid(String networdid) {
        this.networdid = networdid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * One resource id is one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false, while subclasses still
        // compare by id.
        if (!(o instanceof ResourceMember)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so every entry without an id equals every
        // other such entry.
        return TextUtils.equals(resourceid, ((ResourceMember) o).resourceid);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, in step with equals treating null ids as equal; equals and hashCode
        // must keep using the same field.
        return resourceid == null ? 0 : resourceid.hashCode();
    }
}

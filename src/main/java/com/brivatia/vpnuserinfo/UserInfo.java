/*
 * Holds one user's VPN account and network settings as a Room table row keyed by vpnid.
 * refreshParams fills most fields from a JSON object, with a fixed fallback for each missing key.
 * The String constructor runs it and marks the record as the current login. password, timestamp,
 * currentLogin and orayName are never read from JSON and change only through their setters. The
 * mac value is kept as received and is decoded with Base64Util only when getMac is called.
 */
package com.brivatia.vpnuserinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import dandelion.com.oray.dandelion.utils.Base64Util;

import org.json.JSONObject;

/**
 * Room maps this class to a table whose columns come from the private fields through their getters
 * and setters; the currentLogin column name is set explicitly.
 */
@Entity
public class UserInfo {
    public static final String TAG = "UserInfo";
    /**
     * These are the values stored in currentLogin by the JSON constructor, or by callers through
     * setCurrentLogin.
     */
    public static final int CURRENT_LOGIN_FALSE = 0; //当前未登录
    public static final int CURRENT_LOGIN_TRUE = 1; //当前登录
    private String hostId;
    private String ip;
    private String mac;
    private String mask;
    private String dhcp;
    private String key;
    /**
     * Integer fields that JSON may supply start at -1, the same as
     * UserConstant.DEFAULT_USERINFO_INT_TYPE, so -1 also stands for a missing key.
     */
    private int type = -1;
    private String server;
    private String p2p_address;
    private String p2p_key;
    private String dev_type;
    /**
     * This is filled from the JSON key expiredays, not expiredate.
     */
    private String expiredate;
    private int vpnstatus = -1;
    private boolean isreview;
    private int typeid = -1;
    private String memo;
    private String userid;
    private String networkid;
    private String networkname;
    private int networktype = -1;
    private String speed;
    private String apiaddress;
    private boolean isuploadlink;
    private String nat_server;
    private boolean haswechat;
    private boolean hasapple;
    private int state = -1;
    private boolean isdisplaywin;
    private int broadcast = -1;
    private boolean iscontactsync;
    private boolean is_smart_bypass;
    private int encrypt_type = -1;
    /**
     * Row key: records with the same vpnid map to one row. refreshParams sets it to an empty
     * string when the key is missing. A failed parse leaves it as it was, which is null on a new
     * object.
     */
    @PrimaryKey
    @NonNull
    private String vpnid;
    private String mobile;
    private String defaultnetworkid;
    private String linename;
    private String wechatnick;
    private boolean isChangeEnt;
    private String password;
    private long timestamp;
    /**
     * Holds CURRENT_LOGIN_TRUE or CURRENT_LOGIN_FALSE. Java's default 0 equals
     * CURRENT_LOGIN_FALSE, so objects from the no-argument constructor start as not logged in.
     */
    @ColumnInfo(name = "currentLogin")
    private int currentLogin;
    private String orayName;

    public UserInfo() {
    }

    /**
     * Returns the stored mac decoded by Base64Util. Null or empty is returned unchanged, so a
     * record whose JSON had no mac key yields an empty string.
     */
    public String getMac() {
        if (!TextUtils.isEmpty(mac)) {
            return Base64Util.decode(mac);
        }
        return mac;
    }

    /**
     * Parses content and overwrites every JSON-backed field, including those whose keys are
     * absent: strings fall back to an empty string, ints to -1 and booleans to false. Example:
     * content {"type":"x"} leaves type at 0, not -1, because the key exists and optInt cannot read
     * a number from it.
     */
    public void refreshParams(String content) {
        // The JSONObject constructor throws on unparseable text before any field is assigned, so
        // such input leaves the object exactly as it was.
        try {
            JSONObject object = new JSONObject(content);
            hostId = object.has("hostid") ? object.optString("hostid") : "";
            ip = object.has("ip") ? object.optString("ip") : "";
            mac = object.has("mac") ? object.optString("mac") : "";
            mask = object.has("mask") ? object.optString("mask") : "";
            dhcp = object.has("dhcp") ? object.optString("dhcp") : "";
            key = object.has("key") ? object.optString("key") : "";
            // Ints use optInt, which also accepts numeric strings: {"type":"5"} gives 5.
            type = object.has("type") ? object.optInt("type") : -1;
            server = object.has("server") ? object.optString("server") : "";
            p2p_address = object.has("p2p_address") ? object.optString("p2p_address") : "";
            p2p_key = object.has("p2p_key") ? object.optString("p2p_key") : "";
            dev_type = object.has("dev_type") ? object.optString("dev_type") : "";
            expiredate = object.has("expiredays") ? object.optString("expiredays") : "";
            vpnstatus = object.has("vpnstatus") ? object.optInt("vpnstatus") : -1;
            // Booleans use has() && optBoolean, so a missing key and a value optBoolean cannot
            // read both give false; the string "true" also counts as true.
            isreview = object.has("isreview") && object.optBoolean("isreview");
            typeid = object.has("typeid") ? object.optInt("typeid") : -1;
            memo = object.has("memo") ? object.optString("memo") : "";
            userid = object.has("userid") ? object.optString("userid") : "";
            networkid = object.has("networkid") ? object.optString("networkid") : "";
            networkname = object.has("networkname") ? object.optString("networkname") : "";
            networktype = object.has("networktype") ? object.optInt("networktype") : -1;
            speed = object.has("speed") ? object.optString("speed") : "";
            apiaddress = object.has("apiaddress") ? object.optString("apiaddress") : "";
            isuploadlink = object.has("isuploadlink") && object.optBoolean("isuploadlink");
            nat_server = object.has("nat_server") ? object.optString("nat_server") : "";
            haswechat = object.has("haswechat") && object.optBoolean("haswechat");
            hasapple = object.has("hasapple") && object.optBoolean("hasapple");
            state = object.has("state") ? object.optInt("state") : -1;
            isdisplaywin = object.has("isdisplaywin") && object.optBoolean("isdisplaywin");
            // broadcast is an int, unlike the boolean flags around it, so a missing key gives -1.
            broadcast = object.has("broadcast") ? object.optInt("broadcast") : -1;
            iscontactsync = object.has("iscontactsync") && object.optBoolean("iscontactsync");
            is_smart_bypass = object.has("is_smart_bypass") && object.optBoolean("is_smart_bypass");
            encrypt_type = object.has("encrypt_type") ? object.optInt("encrypt_type") : -1;
            // A missing vpnid becomes an empty string. That is still a non-null key, so two such
            // records share one row.
            vpnid = object.has("vpnid") ? object.optString("vpnid") : "";
            mobile = object.has("mobile") ? object.optString("mobile") : "";
            defaultnetworkid = object.has("defaultnetworkid") ? object.optString("defaultnetworkid") : "";
            linename = object.has("linename") ? object.optString("linename") : "";
            wechatnick = object.has("wechatnick") ? object.optString("wechatnick") : "";
            // This is the last parsed key. A field added to the class needs its own line here, or
            // it keeps its old value across refreshes.
            isChangeEnt =  object.has("is_change_ent") && object.optBoolean("is_change_ent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room does not use this constructor. It always sets currentLogin to CURRENT_LOGIN_TRUE, even
     * when refreshParams could not parse jsonString.
     */
    @Ignore
    public UserInfo(String jsonString) {
        refreshParams(jsonString);
        currentLogin = CURRENT_LOGIN_TRUE;
    }

    public String getApiaddress() {
        return apiaddress;
    }

    public int getBroadcast() {
        return broadcast;
    }

    /**
     * Returns 0 for objects never marked through the JSON constructor or setCurrentLogin.
     */
    public int getCurrentLogin() {
        return currentLogin;
    }

    public String getDefaultnetworkid() {
        return defaultnetworkid;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getDhcp() {
        return dhcp;
    }

    public int getEncrypt_type() {
        return encrypt_type;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public String getHostId() {
        return hostId;
    }

    public String getIp() {
        return ip;
    }

    public String getKey() {
        return key;
    }

    public String getLinename() {
        return linename;
    }

    public String getMask() {
        return mask;
    }

    public String getMemo() {
        return memo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNat_server() {
        return nat_server;
    }

    public String getNetworkid() {
        return networkid;
    }

    public String getNetworkname() {
        return networkname;
    }

    public int getNetworktype() {
        return networktype;
    }

    public String getOrayName() {
        return orayName;
    }

    public String getP2p_address() {
        return p2p_address;
    }

    public String getP2p_key() {
        return p2p_key;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getSpeed() {
        return speed;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * May return null for a new object that was never parsed or given a vpnid.
     */
    public String getVpnid() {
        return vpnid;
    }

    public int getVpnstatus() {
        return vpnstatus;
    }

    public String getWechatnick() {
        return wechatnick;
    }

    public boolean isChangeEnt() {
        return isChangeEnt;
    }

    public boolean isHasapple() {
        return hasapple;
    }

    public boolean isHaswechat() {
        return haswechat;
    }

    public boolean isIs_smart_bypass() {
        return is_smart_bypass;
    }

    public boolean isIscontactsync() {
        return iscontactsync;
    }

    public boolean isIsdisplaywin() {
        return isdisplaywin;
    }

    public boolean isIsreview() {
        return isreview;
    }

    public boolean isIsuploadlink() {
        return isuploadlink;
    }

    public void setApiaddress(String apiaddress) {
        this.apiaddress = apiaddress;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * Sets the isChangeEnt field. The setter name drops the is prefix used by the field and its
     * getter.
     */
    public void setChangeEnt(boolean changeEnt) {
        isChangeEnt = changeEnt;
    }

    /**
     * There is no check: any int is stored, not just the two CURRENT_LOGIN_ values.
     */
    public void setCurrentLogin(int currentLogin) {
        this.currentLogin = currentLogin;
    }

    public void setDefaultnetworkid(String defaultnetworkid) {
        this.defaultnetworkid = defaultnetworkid;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public void setDhcp(String dhcp) {
        this.dhcp = dhcp;
    }

    public void setEncrypt_type(int encrypt_type) {
        this.encrypt_type = encrypt_type;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public void setHasapple(boolean hasapple) {
        this.hasapple = hasapple;
    }

    public void setHaswechat(boolean haswechat) {
        this.haswechat = haswechat;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_smart_bypass(boolean is_smart_bypass) {
        this.is_smart_bypass = is_smart_bypass;
    }

    public void setIscontactsync(boolean iscontactsync) {
        this.iscontactsync = iscontactsync;
    }

    public void setIsdisplaywin(boolean isdisplaywin) {
        this.isdisplaywin = isdisplaywin;
    }

    public void setIsreview(boolean isreview) {
        this.isreview = isreview;
    }

    public void setIsuploadlink(boolean isuploadlink) {
        this.isuploadlink = isuploadlink;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    /**
     * getMac decodes whatever is stored, so a value set here is read back through
     * Base64Util.decode, like the mac taken from JSON.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNat_server(String nat_server) {
        this.nat_server = nat_server;
    }

    public void setNetworkid(String networkid) {
        this.networkid = networkid;
    }

    public void setNetworkname(String networkname) {
        this.networkname = networkname;
    }

    public void setNetworktype(int networktype) {
        this.networktype = networktype;
    }

    public void setOrayName(String orayName) {
        this.orayName = orayName;
    }

    public void setP2p_address(String p2p_address) {
        this.p2p_address = p2p_address;
    }

    public void setP2p_key(String p2p_key) {
        this.p2p_key = p2p_key;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVpnid(String vpnid) {
        this.vpnid = vpnid;
    }

    public void setVpnstatus(int vpnstatus) {
        this.vpnstatus = vpnstatus;
    }

    public void setWechatnick(String wechatnick) {
        this.wechatnick = wechatnick;
    }

    @Override
    public String toString() {
        // Prints mac as stored, before the decoding that getMac applies.
        return "UserInfo{" +
                "hostId='" + hostId + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", mask='" + mask + '\'' +
                ", dhcp='" + dhcp + '\'' +
                ", key='" + key + '\'' +
                ", type=" + type +
                ", server='" + server + '\'' +
                ", p2p_address='" + p2p_address + '\'' +
                ", p2p_key='" + p2p_key + '\'' +
                ", dev_type='" + dev_type + '\'' +
                ", expiredate='" + expiredate + '\'' +
                ", vpnstatus=" + vpnstatus +
                ", isreview=" + isreview +
                ", typeid=" + typeid +
                ", memo='" + memo + '\'' +
                ", userid='" + userid + '\'' +
                ", networkid='" + networkid + '\'' +
                ", networkname='" + networkname + '\'' +
                ", networktype=" + networktype +
                ", speed='" + speed + '\'' +
                ", apiaddress='" + apiaddress + '\'' +
                ", isuploadlink=" + isuploadlink +
                ", nat_server='" + nat_server + '\'' +
                ", haswechat=" + haswechat +
                ", hasapple=" + hasapple +
                ", state=" + state +
                ", isdisplaywin=" + isdisplaywin +
                ", broadcast=" + broadcast +
                ", iscontactsync=" + iscontactsync +
                ", is_smart_bypass=" + is_smart_bypass +
                ", encrypt_type=" + encrypt_type +
                ", vpnid='" + vpnid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", defaultnetworkid='" + defaultnetworkid + '\'' +
                ", linename='" + linename + '\'' +
                ", wechatnick='" + wechatnick + '\'' +
                ", isChangeEnt=" + isChangeEnt +
                ", password='" + password + '\'' +
                ", timestamp=" + timestamp +
                ", currentLogin=" + currentLogin +
                ", orayName='" + orayName + '\'' +
                '}';
    }
}

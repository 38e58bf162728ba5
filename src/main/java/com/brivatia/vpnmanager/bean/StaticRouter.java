/*
 * Holds one static route, built either from fields (sn, target, netmask, virtual IP) or from a
 * JSON object (id, target, netmask, gateway, backup gateways). convert turns the dotted strings
 * into integers with ValidationUtils, and inRange then matches an integer address against the
 * stored network and mask. The integer fields are filled only by convert or the setters. inRange
 * therefore gives false until convert has run on a non-empty target and netmask.
 */
package com.brivatia.vpnmanager.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.ValidationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticRouter implements Serializable {
    private String sn = "";
    private String target = "";
    private String netmask = "";
    private String virtualIP = "";

    /**
     * Integer forms filled by convert; intLanIP is the target combined with the netmask by
     * ipAndToInt.
     */
    private int intIP;

    private int intLanIP;
    private int intLanMask;

    private String id;
    private String gateway;
    private List<String> backup_gateway;


    public StaticRouter() {
    }

    public StaticRouter(String sn, String target, String netMask, String virtualIP) {
        this.sn = sn;
        this.target = target;
        this.netmask = netMask;
        this.virtualIP = virtualIP;
    }

    public StaticRouter(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.target = jsonObject.optString("target");
        this.netmask = jsonObject.optString("netmask");
        this.gateway = jsonObject.optString("gateway");
        JSONArray array = jsonObject.optJSONArray("backup_gateway");
        // The list is always created here, empty when the array is missing or empty; the other
        // constructors leave it null.
        backup_gateway = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                backup_gateway.add(array.optString(i));
            }
        }
    }

    public void convert() {
        // With an empty target or netmask, the integer fields keep their previous values.
        if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(netmask)) {
            intIP = ValidationUtils.ipToInt(virtualIP);
            intLanIP = ValidationUtils.ipAndToInt(target, netmask);
            intLanMask = ValidationUtils.ipToInt(netmask);
        }
    }

    public List<String> getBackup_gateway() {
        return backup_gateway;
    }

    public String getGateway() {
        return gateway;
    }

    public String getId() {
        return id;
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

    public String getNetmask() {
        return netmask;
    }

    public String getSn() {
        return sn;
    }

    public String getTarget() {
        return target;
    }

    public String getVirtualIP() {
        return virtualIP;
    }

    public boolean inRange(int ip) {
        // A zero network means the route is not converted, so nothing matches. It also means a
        // route whose network encodes to 0 never matches.
        if (intLanIP == 0) {
            return false;
        }
        // The address must use the same encoding as ValidationUtils. For example, with a /24 mask,
        // addresses that differ from the target only in the last octet match.
        return (ip & intLanMask) == intLanIP;
    }

    public void setBackup_gateway(List<String> backup_gateway) {
        this.backup_gateway = backup_gateway;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntIP(int intIP) {
        this.intIP = intIP;
    }

    public void setIntLanIP(int intLanIP) {
        this.intLanIP = intLanIP;
    }

    public void setIntLanMask(int intLanMask) {
        this.intLanMask = intLanMask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setVirtualIP(String virtualIP) {
        this.virtualIP = virtualIP;
    }

    @Override
    public String toString() {
        return "StaticRouter{" +
                "sn='" + sn + '\'' +
                ", target='" + target + '\'' +
                ", netMask='" + netmask + '\'' +
                ", virtualIP='" + virtualIP + '\'' +
                ", intIP=" + intIP +
                ", intLanIP=" + intLanIP +
                ", intLanMask=" + intLanMask +
                '}';
    }

    /**
     * Copies only the route definition and shares the same backup list object. sn, virtualIP, id
     * and the integer forms are kept, so convert must be rerun for inRange to follow a new target.
     */
    public void update(StaticRouter staticRouter) {
        target = staticRouter.target;
        netmask = staticRouter.netmask;
        gateway = staticRouter.gateway;
        backup_gateway = staticRouter.backup_gateway;
    }
}

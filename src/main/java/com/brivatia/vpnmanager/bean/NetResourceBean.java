/*
 * Holds one network resource read from a JSONObject: id, name, address, port settings, visibility
 * and ping flags, scheme, uri, and the ids of strategies linked to it. The JSON constructor gives
 * missing keys org.json defaults. refreshData lets an existing object take over another object's
 * values while keeping its own id.
 */
package com.brivatia.vpnmanager.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络资源信息
 */
public class NetResourceBean {

    /**
     * 资源ID
     */
    private String id;

    /**
     * 资源名称
     */
    private String name;

    /**
     * 资源IP
     */
    private String ip;

    /**
     * 资源端口
     */
    private int port;

    /**
     * 多端口
     */
    private String multiport;

    /**
     * 是否显示资源，true-显示，false-不显示
     */
    private boolean isvisible;

    /**
     * 是否允许ping
     */
    private boolean isopenicmp;

    /**
     * 协议
     */
    private int scheme;

    /**
     * uri
     */
    private String uri;

    /**
     * 资源关联策略id
     */
    private List<Integer> strategyids;

    /**
     * A null object leaves all fields unset, with strategyids null. Otherwise strategyids is at
     * least an empty list. Missing strings become empty, missing numbers 0 and missing flags
     * false.
     */
    public NetResourceBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        this.ip = jsonObject.optString("ip");
        this.port = jsonObject.optInt("port");
        this.multiport = jsonObject.optString("multiport");
        this.isvisible = jsonObject.optBoolean("isvisible");
        this.isopenicmp = jsonObject.optBoolean("isopenicmp");
        this.scheme = jsonObject.optInt("scheme");
        this.uri = jsonObject.optString("uri");

        this.strategyids = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("strategyids");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        // Each element goes through optInt, so a non-numeric element is stored as 0 rather than
        // skipped. For example, [4, "x"] becomes [4, 0].
        for (int i = 0; i < jsonArray.length(); i++) {
            this.strategyids.add(jsonArray.optInt(i));
        }
    }

    public NetResourceBean() {
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMultiport() {
        return multiport;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public int getScheme() {
        return scheme;
    }

    public List<Integer> getStrategyids() {
        return strategyids;
    }

    public String getUri() {
        return uri;
    }

    public boolean isIsopenicmp() {
        return isopenicmp;
    }

    public boolean isIsvisible() {
        return isvisible;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsopenicmp(boolean isopenicmp) {
        this.isopenicmp = isopenicmp;
    }

    public void setIsvisible(boolean isvisible) {
        this.isvisible = isvisible;
    }

    public void setMultiport(String multiport) {
        this.multiport = multiport;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScheme(int scheme) {
        this.scheme = scheme;
    }

    public void setStrategyids(List<Integer> strategyids) {
        this.strategyids = strategyids;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * 刷新数据
     */
    public void refreshData(NetResourceBean bean) {
        // Copies every field except id, so the object keeps its identity while taking the other
        // bean's content. bean must not be null, since its fields are read directly. strategyids
        // is assigned, not copied, so both beans then share one list and a change through either
        // is seen by both.
        this.ip = bean.ip;
        this.name = bean.name;
        this.port = bean.port;
        this.multiport = bean.multiport;
        this.isvisible = bean.isvisible;
        this.isopenicmp = bean.isopenicmp;
        this.scheme = bean.scheme;
        this.uri = bean.uri;
        this.strategyids = bean.strategyids;
    }

    @Override
    public String toString() {
        return "NetResourceBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", multiport='" + multiport + '\'' +
                ", isvisible=" + isvisible +
                ", isopenicmp=" + isopenicmp +
                ", scheme=" + scheme +
                ", uri='" + uri + '\'' +
                ", strategyids=" + strategyids +
                '}';
    }
}

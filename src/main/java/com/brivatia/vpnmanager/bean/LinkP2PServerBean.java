/*
 * A P2P server entry read from JSON. It adds a key, a line label and a lazily computed average
 * delay to the base server fields.
 */
package com.brivatia.vpnmanager.bean;

import org.json.JSONObject;

public class LinkP2PServerBean extends ServicePingBean.ServerBean {

    private String key;
    private String line;
    private float delayValue = -1.0f;


    public LinkP2PServerBean(JSONObject object) {
        super(object);
        // Missing keys become empty strings rather than null.
        key = object.has("key") ? object.optString("key") : "";
        line = object.has("line") ? object.optString("line") : "";
    }

    /**
     * Computed once and cached. The first call averages the delays list, so 100 and 300 give 200,
     * or uses 2000 when the list is empty. Later calls return the cached value even if delays has
     * changed since.
     */
    public float getDelay() {
        if (delayValue == -1) {
            delayValue = 2000f;
            if (delays.size() > 0) {
                float sum = 0;
                for (Float delay : delays) {
                    sum += delay.floatValue();
                }
                float aver = sum / delays.size();
                delayValue = aver;
            }
        }
        return delayValue;
    }

    public String getKey() {
        return key;
    }

    public String getLine() {
        return line;
    }

    @Override
    public String toString() {
        return "LinkP2PServerBean{" +
                "key='" + key + '\'' +
                ", line='" + line + '\'' +
                ", delayValue=" + delayValue +
                ", host='" + host + '\'' +
                '}';
    }
}

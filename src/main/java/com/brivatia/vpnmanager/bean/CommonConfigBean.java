/*
 * Holds one configuration entry: a type and sub-type pair, a track id and a JSON content object,
 * accessed through plain getters and setters.
 */
package com.brivatia.vpnmanager.bean;

import org.json.JSONObject;

public class CommonConfigBean {

    private String type;
    private String sub_type;
    private int track_id;
    private JSONObject content;

    /**
     * Joins type and sub_type with an underscore, so "a" and "b" give "a_b". An unset part appears
     * as the text "null", because this is string concatenation.
     */
    public String getKey() {
        return type + "_" + sub_type;
    }

    public JSONObject getContent() {
        return content;
    }

    public String getSub_type() {
        return sub_type;
    }

    public int getTrack_id() {
        return track_id;
    }

    public String getType() {
        return type;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}

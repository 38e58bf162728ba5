// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage): a push message's fields.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String url;
    public String custom;
    public String after_open;
    public Map<String, String> extra;
}

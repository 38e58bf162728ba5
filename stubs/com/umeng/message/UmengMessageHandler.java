// Stand-in for the Umeng push SDK (com.umeng.message.UmengMessageHandler): handles a received push
// message. No push service runs here, so no message arrives and the default does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /**
     * Empty here; Umeng's default shows the message as a notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}

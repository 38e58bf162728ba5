/*
 * Process-wide singleton that receives push data messages and logs them when PushConfig.debug is
 * set. When a callback has been assigned, it converts each message with PushMessageMapper and
 * passes it on; with no callback, messages are dropped.
 */
package push.message;

import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;

import app.message.MessageInfo;
import app.push.PushCallback;
import app.push.PushConfig;

public class PushMessageCenter {

    public volatile static PushMessageCenter instance;
    public PushCallback callback;

    /**
     * Double-checked locking on a volatile field, so every caller gets one shared instance.
     */
    public static PushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (PushMessageCenter.class) {
                if (null == instance) {
                    instance = new PushMessageCenter();
                }
            }
        }
        return instance;
    }

    public void onReceiveMessage(DataMessage dataMessage) {
        if (PushConfig.debug) {
            Log.i("OppoPushMessageCenter", "onReceiveMessage: " + dataMessage);
        }
        if (callback != null) {
            MessageInfo pushMessage = PushMessageMapper.toPushMessage(dataMessage);
            callback.onMessageReceived(pushMessage);
        }
    }

}

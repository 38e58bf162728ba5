/*
 * Keeps the state of MiPush registration and notifications in one lazily created instance and
 * passes events on to optional listeners. A register result sets regId and reports success or
 * failure to pushStateListener, tagged RomType.XIAOMI. Arriving and clicked notifications update
 * the cached content, topic, alias or user account, then go to pushCallback or clickListener as
 * MessageInfo. Command results update regId, alias, topic or the accepted time window, but only
 * when the result code is 0.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import app.rom.RomType;

public class MiPushReceiver {
    public static volatile MiPushReceiver instance;
    public String regId;
    public PushStateListener pushStateListener;
    public PushCallback pushCallback;
    public ClickListener clickListener;
    public String startTime;
    public String alias;
    public String userAccount;
    public String topic;
    public String endTime;
    public String content;
    public long resultCode = -1;

    public static MiPushReceiver getInstance() {
        // This is double-checked locking: the volatile field makes a fully built instance visible
        // to other threads once it is set.
        if (instance == null) {
            synchronized (MiPushReceiver.class) {
                if (instance == null) {
                    instance = new MiPushReceiver();
                }
            }
        }
        return instance;
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPushReceive", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List arguments = miPushCommandMessage.getCommandArguments();
        // firstArgument is null when there are no arguments. It is what a successful register
        // stores as the registration id.
        String firstArgument = (arguments == null || arguments.size() <= 0) ? null : (String) arguments.get(0);
        if (!(arguments == null || arguments.size() <= 1)) {
            arguments.get(1);
        }
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                this.regId = firstArgument;
                if (this.pushStateListener != null) {
                    this.pushStateListener.onRegisterSuccess(firstArgument, RomType.XIAOMI);
                }
            } else if (this.pushStateListener != null) {
                this.pushStateListener.onRegisterFailure(miPushCommandMessage.getReason(), RomType.XIAOMI);
            }
        }
    }

    public void onNotificationArrived(Context context, MiPushMessage miPushMessage) {
        Log.i("MiPushReceive", "onNotificationMessageArrived is called. " + miPushMessage.toString());
        this.content = miPushMessage.getContent();
        // Only the first non-empty value of topic, alias and user account is stored, checked in
        // that order. The other two keep their earlier values.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            this.topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            this.alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            this.userAccount = miPushMessage.getUserAccount();
        }
        // Without a callback the message is still cached here, but it is not delivered.
        if (this.pushCallback != null) {
            this.pushCallback.onMessageReceived(MiPushMessageConverter.convert(miPushMessage));
        }
    }

    public void onNotificationClicked(Context context, MiPushMessage miPushMessage) {
        Log.i("MiPushReceive", "onNotificationMessageClicked is called. " + miPushMessage.toString());
        this.content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            this.topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            this.alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            this.userAccount = miPushMessage.getUserAccount();
        }
        if (this.clickListener != null) {
            this.clickListener.onNotificationClicked(MiPushMessageConverter.convert(miPushMessage));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("MiPushReceive", "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List arguments = miPushCommandMessage.getCommandArguments();
        // Arguments are read by position, and missing ones become null.
        String firstArgument = (arguments == null || arguments.isEmpty()) ? null : (String) arguments.get(0);
        String secondArgument = (arguments == null || arguments.size() <= 1) ? null : (String) arguments.get(1);
        // Each branch writes only when the result code is 0, so a failed command leaves the
        // earlier value in place.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                this.regId = firstArgument;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                this.alias = firstArgument;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                // Like set-alias, a successful unset-alias stores its first argument in alias.
                this.alias = firstArgument;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                this.topic = firstArgument;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                this.topic = firstArgument;
            }
        } else if ("accept-time".equals(command) && miPushCommandMessage.getResultCode() == 0) {
            // A successful accept-time sets the window from the first two arguments. endTime is
            // null if only one argument was given.
            this.startTime = firstArgument;
            this.endTime = secondArgument;
        }
    }
}

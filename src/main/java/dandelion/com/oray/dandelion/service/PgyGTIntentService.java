/*
 * Receives callbacks from the push SDK's intent service. Only the client-id callback does
 * anything: it logs the id at info level. Message, online-state, process-id, command-result and
 * notification callbacks are all left empty, so those events are accepted and dropped.
 */
package dandelion.com.oray.dandelion.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import com.brivatia.common.utils.LogUtils;

public class PgyGTIntentService extends GTIntentService {

    private static final String TAG = PgyGTIntentService.class.getSimpleName();

    /**
     * The client id is only logged, not stored or forwarded anywhere.
     */
    @Override
    public void onReceiveClientId(Context context, String s) {
        LogUtils.i(TAG, "onReceiveClientId :" + s);
    }

    /**
     * Pass-through payload messages are ignored here.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}

/*
 * Tracks the progress of one Samba move, copy or delete operation and exposes a state, a
 * background colour resource and a message for the UI. A single instance, created through
 * InstanceHolder, registers for file-operation events. onReceiver updates the fields from each
 * start or complete event and posts a refresh event so views can re-read them. Success returns to
 * idle automatically after five seconds, while failure stays shown until resetState or
 * cancelOperation.
 */
package samba.file;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;

import dandelion.com.oray.dandelion.R;

import app.common.AppInitializer;

import event.EventReceiver;
import event.EventBus;

/**
 * @Description samba operate tracker for copy move delete
 */
public class SambaOperationTracker implements EventReceiver {
    // 0 idle, 1 in progress, 2 succeeded, 3 failed
    public int state = 0;
    public int colorRes;
    public String message;
    public int total;
    /**
     * The type is 0 for move, 1 for copy and 2 for delete; it is set from every received event and
     * picks the texts.
     */
    public int operationType;

    /**
     * The handler is bound to the main looper, so posted refreshes and the delayed reset run on
     * the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public SambaOperationTracker() {
        // Registering in the constructor means the single instance receives events from the moment
        // getInstance first creates it.
        EventBus.register("SMB_FILE_OPERATE_BROADCAST", this);
    }

    public static SambaOperationTracker getInstance() {
        return InstanceHolder.get();
    }

    public static void broadcastRefresh() {
        EventBus.post("BROADCAST_SMBFILE_OPERATE_SUCCESS_REFRESH_UI");
    }

    public boolean isRunning() {
        // This is true in the in-progress, succeeded and failed states, not only while work is
        // running.
        return state != 0;
    }

    public void cancelOperation() {
        if (state == 0) {
            return;
        }
        state = 0;
        // No refresh event is posted here.
        SMBManager.getInstance().cancelSmbFileOperate();
    }

    public void resetState() {
        if (state == 0) {
            return;
        }
        state = 0;
    }

    public String getFailureText() {
        int result;
        switch (operationType) {
            case 0:
                result = R.string.samba_detail_smbfile_move_failure;
                break;
            case 1:
                result = R.string.samba_detail_smbfile_copy_failure;
                break;
            case 2:
                result = R.string.samba_detail_smbfile_delete_failure;
                break;
            default:
                result = 0;
                break;
        }
        return AppInitializer.getContext().getString(result);
    }

    @Override
    public void onReceiver(Object... args) {
        // The expected arguments are the action name and the operation type, plus, for a start
        // event, the current index and the total count.
        String action = (String) args[0];
        LogUtils.d("---", "receiver file operate with tag = " + action);
        operationType = (int) args[1];
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("SMB_FILE_OPERATE_START_BROADCAST")) {
            int current = (int) args[2];
            state = 1;
            colorRes = R.color.E8F3FF;
            total = (int) args[3];
            message = AppInitializer.getContext().getString(getOperationText()) + "(" + current + "/" + total + ") ...";
            // Start refreshes are posted to the main thread, while complete refreshes are posted
            // on the calling thread.
            handler.post(() -> broadcastRefresh());
        } else if (action.equals("SMB_FILE_OPERATE_COMPLETE_BORADCAST")) {
            if (SMBManager.getInstance().getSambaOperateErrorData() != null && SMBManager.getInstance().getSambaOperateErrorData().size() > 0) {
                colorRes = R.color.FFECE8;
                state = 3;
                // Example: three entries in the error data for a copy give "3" followed by the
                // copy failure text.
                message = SMBManager.getInstance().getSambaOperateErrorData().size() +  AppInitializer.getContext().getString(getResultText(false));
                broadcastRefresh();
            } else {
                colorRes = R.color.E8FFEA;
                state = 2;
                message = AppInitializer.getContext().getString(getResultText(true));
                broadcastRefresh();
                // The success banner is cleared after 5000 ms by setting state 0 and posting
                // another refresh.
                handler.postDelayed(() -> resetAndBroadcast(), 5000L);
            }
        }
    }


    private void resetAndBroadcast() {
        state = 0;
        broadcastRefresh();
    }

    public static class InstanceHolder {
        public static SambaOperationTracker INSTANCE = new SambaOperationTracker();

        public static SambaOperationTracker get() {
            return INSTANCE;
        }
    }

    public final int getResultText(boolean complete) {
        int result;
        switch (operationType) {
            case 0:
                result = complete ? R.string.samba_detail_move_success : R.string.samba_detail_move_failure;
                break;
            case 1:
                result = complete ? R.string.samba_detail_copy_success : R.string.samba_detail_copy_failure;
                break;
            case 2:
                result = complete ? R.string.samba_detail_delete_success : R.string.samba_detail_delete_failure;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    public final int getOperationText() {
        // Unknown operation types fall back to the moving text.
        int result = R.string.samba_detail_moving;
        switch (operationType) {
            case 0:
                result = R.string.samba_detail_moving;
                break;
            case 1:
                result = R.string.samba_detail_copying;
                break;
            case 2:
                result = R.string.samba_detail_deleting;
                break;
        }
        return result;
    }


}

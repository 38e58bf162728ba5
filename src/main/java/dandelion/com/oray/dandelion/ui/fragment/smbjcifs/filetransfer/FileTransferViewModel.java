/*
 * Holds the transfer screen's state as SingleLiveEvent fields that the view observes. Each field
 * is created lazily through its getter and createLiveData. initData subscribes to the model's
 * transfer load and starts the access-state request, pushing each result into an event and only
 * logging failures. The other public methods turn a 0/non-0 type flag or a boolean into a value on
 * the matching download or upload event. Every subscription is handed to accept from
 * BaseViewModel.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;

import java.util.List;
import java.util.Map;

public class FileTransferViewModel extends BaseViewModel<FileTransferModel> {

    public static final String TAG = "FileTransferViewModel";
    /**
     * These fields stay null until their getter first runs, so read them through the getters
     * rather than directly.
     */
    public SingleLiveEvent<Boolean> downloadItemChecked;
    public SingleLiveEvent<Boolean> uploadItemChecked;
    public SingleLiveEvent<List<SmbTransFileMultiEnpty>> uploadItems;
    public SingleLiveEvent<Boolean> uploadDone;
    public SingleLiveEvent<Boolean> downloadEnabled;
    public SingleLiveEvent<Boolean> uploadEnabled;
    public SingleLiveEvent<Boolean> cancelEnabled;
    public SingleLiveEvent<Boolean> clearEnabled;
    public SingleLiveEvent<List<SmbTransFileMultiEnpty>> downloadItems;
    public SingleLiveEvent<Boolean> downloadFailed;
    public SingleLiveEvent<Boolean> downloadSelection;
    public SingleLiveEvent<Boolean> uploadSelection;
    public SingleLiveEvent<Boolean> downloadHeaderChecked;
    public SingleLiveEvent<Boolean> uploadHeaderChecked;
    public SingleLiveEvent<String> accessState;
    public SingleLiveEvent<Boolean> downloadDone;
    public SingleLiveEvent<Boolean> uploadFailed;
    public SingleLiveEvent<String> rewardTime;
    public SingleLiveEvent<String> accessStateValue;

    public FileTransferViewModel(@NonNull Application application, FileTransferModel model) {
        super(application, model);
    }

    /**
     * The two requests are independent: the access-state request starts right away and does not
     * wait for the transfer data.
     */
    public void initData() {
        accept(mModel.loadTransferData()
                .subscribe(
                        this::applyTransferData,
                        FileTransferViewModel::logInitError));
        loadAccessState();
    }

    private void applyTransferData(Map<String, List<SmbTransFileMultiEnpty>> result) throws Exception {
        // If a key is missing, null is posted to the event. The keys are set in
        // FileTransferModel.buildTransferData.
        List<SmbTransFileMultiEnpty> downloadItemList = result.get("KEY_DOWNLOAD_DATA");
        List<SmbTransFileMultiEnpty> uploadItemList = result.get("KEY_UPLOAD_DATA");
        getDownloadItems().setValue(downloadItemList);
        getUploadItems().setValue(uploadItemList);
    }

    public static void logInitError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "filetransferviewmodel initdata failure, error msg = " + throwable.getMessage());
    }

    public final void loadAccessState() {
        accept(mModel.requestAccessState()
                .subscribe(
                        this::applyAccessState,
                        FileTransferViewModel::logAccessStateError));
    }

    /**
     * A null or empty status is dropped, so observers keep the previous value. A non-empty status
     * is delivered through getAccessState, whose getter fills the accessStateValue field.
     */
    private void applyAccessState(String status) throws Exception {
        if (!TextUtils.isEmpty(status)) {
            getAccessState().setValue(status);
        }
    }

    public static void logAccessStateError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "request access state failure for " + throwable.getMessage());
    }

    public void loadRewardTime() {
        accept(mModel.queryRewardTime()
                .subscribe(
                        this::applyRewardTime,
                        FileTransferViewModel::logRewardTimeError));
    }

    /**
     * Unlike the access state, the reward time is posted with no emptiness check, so an empty
     * string does reach observers.
     */
    private void applyRewardTime(String time) throws Exception {
        getRewardTime().setValue(time);
    }

    public static void logRewardTimeError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "query reward time failure for " + throwable.getMessage());
    }

    /**
     * The download and upload selection events always receive the same flag together.
     */
    public void updateSelectionState(int type, boolean selectionEnabled) {
        getDownloadSelection().setValue(selectionEnabled);
        getUploadSelection().setValue(selectionEnabled);
    }

    /**
     * Item type 0 goes to the header event and any other value to the per-item event. The upload
     * version below follows the same rule.
     */
    public void setDownloadCheckedState(int itemType, boolean checked) {
        if (itemType == 0) {
            getDownloadHeaderChecked().setValue(checked);
        } else {
            getDownloadItemChecked().setValue(checked);
        }
    }

    public void setUploadCheckedState(int itemType, boolean checked) {
        if (itemType == 0) {
            getUploadHeaderChecked().setValue(checked);
        } else {
            getUploadItemChecked().setValue(checked);
        }
    }

    /**
     * transType 0 means download and any other value means upload. Only true is ever posted here.
     */
    public void showItemFailure(int transType) {
        if (transType == 0) {
            getDownloadFailed().setValue(true);
        } else {
            getUploadFailed().setValue(true);
        }
    }

    /**
     * As with failures, transType 0 posts to the download event and anything else to the upload
     * event, always with true.
     */
    public void showItemDone(int transType, boolean saved) {
        if (transType == 0) {
            getDownloadDone().setValue(true);
        } else {
            getUploadDone().setValue(true);
        }
    }

    /**
     * Each getter stores what createLiveData returns back into its field, so later calls and the
     * observers all use that stored object.
     */
    public SingleLiveEvent<Boolean> getDownloadItemChecked() {
        return downloadItemChecked = createLiveData(downloadItemChecked);
    }

    public SingleLiveEvent<Boolean> getUploadItemChecked() {
        return uploadItemChecked = createLiveData(uploadItemChecked);
    }

    public SingleLiveEvent<List<SmbTransFileMultiEnpty>> getUploadItems() {
        return uploadItems = createLiveData(uploadItems);
    }

    public SingleLiveEvent<Boolean> getUploadDone() {
        return uploadDone = createLiveData(uploadDone);
    }

    /**
     * Each setter goes through its getter, so the event is created if needed before the value is
     * set.
     */
    public void setDownloadEnabled(boolean enabled) {
        getDownloadEnabled().setValue(enabled);
    }

    public SingleLiveEvent<Boolean> getDownloadEnabled() {
        return downloadEnabled = createLiveData(downloadEnabled);
    }

    public void setUploadEnabled(boolean enabled) {
        getUploadEnabled().setValue(enabled);
    }

    public SingleLiveEvent<Boolean> getUploadEnabled() {
        return uploadEnabled = createLiveData(uploadEnabled);
    }

    public void setCancelEnabled(boolean enabled) {
        getCancelEnabled().setValue(enabled);
    }

    public SingleLiveEvent<Boolean> getCancelEnabled() {
        return cancelEnabled = createLiveData(cancelEnabled);
    }

    public void setClearEnabled(boolean enabled) {
        getClearEnabled().setValue(enabled);
    }

    public SingleLiveEvent<Boolean> getClearEnabled() {
        return clearEnabled = createLiveData(clearEnabled);
    }

    public SingleLiveEvent<List<SmbTransFileMultiEnpty>> getDownloadItems() {
        return downloadItems = createLiveData(downloadItems);
    }

    public SingleLiveEvent<Boolean> getDownloadFailed() {
        return downloadFailed = createLiveData(downloadFailed);
    }

    public SingleLiveEvent<Boolean> getDownloadSelection() {
        return downloadSelection = createLiveData(downloadSelection);
    }

    public SingleLiveEvent<Boolean> getUploadSelection() {
        return uploadSelection = createLiveData(uploadSelection);
    }

    public SingleLiveEvent<Boolean> getDownloadHeaderChecked() {
        return downloadHeaderChecked = createLiveData(downloadHeaderChecked);
    }

    public SingleLiveEvent<Boolean> getUploadHeaderChecked() {
        return uploadHeaderChecked = createLiveData(uploadHeaderChecked);
    }

    public SingleLiveEvent<String> getAccessState() {
        return accessStateValue = createLiveData(accessStateValue);
    }

    public SingleLiveEvent<Boolean> getDownloadDone() {
        return downloadDone = createLiveData(downloadDone);
    }

    public SingleLiveEvent<Boolean> getUploadFailed() {
        return uploadFailed = createLiveData(uploadFailed);
    }

    public SingleLiveEvent<String> getRewardTime() {
        return rewardTime = createLiveData(rewardTime);
    }

    public SingleLiveEvent<String> getAccessStateEvent() {
        return accessState = createLiveData(accessState);
    }
}

/*
 * Shows the history of received files, lets the user filter it by search text and delete records
 * through a multi-select edit mode. Records flow from FileReceiveRecordManager through loadRecords
 * into items, then refreshList filters items by the search keyword and hands the result to the
 * adapter and the empty-state text. Event-bus listeners trigger reloads, and receive-status events
 * pass through a relay debounced by 500 ms. Deletion runs deleteSelected, then showDeleteConfirm,
 * then deleteRecords, then onRecordsDeleted, which leaves edit mode and reloads. initView must run
 * first because it binds every view and creates the adapter and relay.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.filereceivehistory;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FileReceiveHistoryAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import dandelion.com.oray.dandelion.widget.EditTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import event.EventReceiver;
import event.EventBus;

import app.common.FileReceiveRecordManager;
import app.common.PgyMobileSdkHelper;
import app.common2.FileReceiveUtils;
import app.common2.UiUtils;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Receive-file history page with search and multi-select deletion.
 */
public class FileReceiveHistoryUI extends BasePerFragment {

    /**
     * View references bound in initView; they are null until then, so updateEmptyState and
     * filterRecords cannot run before initView.
     */
    public LinearLayout searchLayout;
    public EditTextView searchEdit;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public TextView chooseNumText;
    public TextView chooseAllText;
    public LinearLayout deleteLayout;
    public Group commonGroup;
    public Group snackbarGroup;

    public FileReceiveHistoryAdapter adapter;
    public AlertDialog deleteDialog;
    public BottomSheetDialog bottomSheetDialog;
    /**
     * True only between enterEditMode and exitEditMode; while set, back presses leave edit mode
     * and item clicks toggle checks instead of opening the action dialog.
     */
    public boolean editMode = false;

    /**
     * Emitter captured when the debounced Observable is subscribed in initView; it stays null
     * before that, hence the null check in receiveStatusListener.
     */
    public ObservableEmitter<Integer> relay;
    public Disposable searchDisposable;

    /**
     * Full unfiltered record list from the last successful load; filterRecords always builds a new
     * list from it, so the adapter never shares this list.
     */
    public List<PgyFileHistoryItem> items = new ArrayList<>();

    /** Reloads the records when the history changes */
    public final EventReceiver historyUpdatedListener = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            // Any history-updated event reloads every record; the event parameters are ignored.
            loadRecords();
        }
    };

    /** Forwards receive status updates and schedules a debounced refresh */
    public final EventReceiver receiveStatusListener = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            String sessionId = (String) params[0];
            String status = params.length > 1 ? (String) params[1] : null;
            // The manager is updated first so the debounced reload below reads the new status.
            FileReceiveRecordManager.getInstance().onFileEvent(sessionId, status);
            // Refresh the list to reflect status changes
            if (relay != null) {
                // Each event pushes one value; with the 500 ms debounce, ten events arriving less
                // than 500 ms apart produce a single loadRecords call 500 ms after the last one.
                relay.onNext(1);
            }
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_file_receive_history;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and keeps the page open.
        if (editMode) {
            exitEditMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @Override
    public void initView(View view) {
        searchLayout = mView.findViewById(R.id.ll_search);
        searchEdit = mView.findViewById(R.id.et_search);
        recyclerView = mView.findViewById(R.id.rv_list);
        emptyText = mView.findViewById(R.id.tv_empty);
        chooseNumText = mView.findViewById(R.id.tv_choose_num);
        chooseAllText = mView.findViewById(R.id.tv_choose_all);
        deleteLayout = mView.findViewById(R.id.ll_delete);
        commonGroup = mView.findViewById(R.id.group_common);
        snackbarGroup = mView.findViewById(R.id.group_snackbar);

        // Status bar spacing
        View clNavBar = mView.findViewById(R.id.cl_navbar);
        // Pushes the navigation bar down by the status bar height, because setStatusBar makes the
        // status bar transparent.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) clNavBar.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        clNavBar.setLayoutParams(params);

        // Click listeners
        mView.findViewById(R.id.img_back).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            enterEditMode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.img_cancel_snackbar).setOnClickListener(v -> {
            exitEditMode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        chooseAllText.setOnClickListener(v -> {
            toggleSelectAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            deleteSelected();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // RecyclerView
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dpToPx(8, activity)));

        adapter = new FileReceiveHistoryAdapter(new ArrayList<>());
        // Clicks go to onItemClick, which reads rows from this fragment's adapter field rather
        // than from the callback's adapter argument.
        adapter.setOnItemClickListener((adapter1, itemView, position) -> onItemClick(adapter1, position));
        recyclerView.setAdapter(adapter);

        // Filter the list as the search text changes
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Every text change re-filters the in-memory items without reloading from the
                // manager.
                refreshList();
            }
        });

        // Register event listeners
        EventBus.register("broadcast_file_history_updated", historyUpdatedListener);
        EventBus.register("broadcast_file_receive_status_updated", receiveStatusListener);

        // Debounced reload triggered by receive status updates
        searchDisposable = Observable.create((ObservableEmitter<Integer> emitter) -> {
            // The create block runs once at subscription and stores a serialized emitter, so
            // onNext calls from different threads reach debounce one at a time; the resulting
            // subscription is disposed in onDestroy.
            relay = emitter.serialize();
        }).debounce(500L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.observableTransformer())
                .subscribe(integer -> loadRecords());

        // Initial load
        loadRecords();
    }

    /**
     * fromCallable defers getReceiveRecords until subscription; on error the message is logged and
     * the current list stays as it is.
     */
    public final void loadRecords() {
        Observable.fromCallable(
                FileReceiveRecordManager.getInstance()::getReceiveRecords)
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onRecordsLoaded,
                        throwable -> LogUtils.e("FileReceiveHistoryUI", "Failed to load file receive records: " + throwable.getMessage())
                );
    }

    private void onRecordsLoaded(List<PgyFileHistoryItem> records) throws Exception {
        // Guards against a result that arrives after the fragment's view has gone.
        if (mView == null) return;
        this.items = records;
        // A reload leaves edit mode, clearing any checks and restoring the search bar before the
        // new rows appear.
        if (editMode) {
            exitEditMode();
        }
        refreshList();
    }

    public final void refreshList() {
        List<PgyFileHistoryItem> filtered = filterRecords();
        if (adapter != null) {
            // adapter is null only before initView creates it.
            adapter.setNewData(filtered);
        }
        updateEmptyState(filtered.isEmpty());
    }

    public final void updateEmptyState(boolean isEmpty) {
        String keyword = searchEdit.getText().toString().trim();
        // With no matching rows and a non-blank keyword, the no-search-result text is shown; with
        // a blank keyword, the general empty description is used. Example: keyword "abc" with no
        // matches shows the no-search-result string.
        emptyText.setText(isEmpty && !keyword.isEmpty()
                ? R.string.network_module_vpn_item_no_search_result
                : R.string.home_file_receive_empty_desc);
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public final void enterEditMode() {
        // Edit mode is refused when no rows are shown, including when the search filters
        // everything out.
        if (adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        editMode = true;
        commonGroup.setVisibility(View.INVISIBLE);
        snackbarGroup.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        // Checks are cleared before check mode is turned on, so no selection carries over from a
        // previous session.
        adapter.deselectAll();
        adapter.setCheckMode(true);
        updateSelectionHeader();
    }

    public final void exitEditMode() {
        editMode = false;
        commonGroup.setVisibility(View.VISIBLE);
        snackbarGroup.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.deselectAll();
            adapter.setCheckMode(false);
        }
        searchLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, int position) {
        // Positions outside the current data are ignored, for example a click that arrives after
        // setNewData has shrunk the list.
        if (this.adapter.getData() == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        if (editMode) {
            toggleItem(position);
            return;
        }
        // Any previous action dialog is dismissed first, so the single bottomSheetDialog field
        // tracks the one that is open.
        UiUtils.dismissDialogs(bottomSheetDialog);
        bottomSheetDialog = FileReceiveUtils.showActionDialog(this,
                this.adapter.getData().get(position));
    }

    public final void toggleItem(int position) {
        if (adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        PgyFileHistoryItem item = adapter.getData().get(position);
        // Records with status 1 cannot be checked in edit mode
        if (item.getStatus() == 1) {
            return;
        }
        item.setChecked(!item.isChecked());
        adapter.notifyItemChanged(position);
        updateSelectionHeader();
    }

    public final void toggleSelectAll() {
        if (adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        // When the checked count equals the number of checkable rows, everything is cleared;
        // otherwise all are selected. Example: with 5 rows, 2 of them status 1, and 3 checked, the
        // tap deselects all; with 1 checked, it selects all.
        if (adapter.getCheckedCount() == countUnselected()) {
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
        updateSelectionHeader();
    }

    /** Counts the records that can be checked (status other than 1). */
    public final int countUnselected() {
        int count = 0;
        if (adapter != null && adapter.getData() != null) {
            for (PgyFileHistoryItem item : adapter.getData()) {
                if (item.getStatus() != 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public final void updateSelectionHeader() {
        int checkedCount = adapter == null ? 0 : adapter.getCheckedCount();
        int selectableCount = countUnselected();
        chooseNumText.setText(getString(R.string.clipboard_history_selected_count, String.valueOf(checkedCount)));
        // The selectableCount > 0 test stops a list of only status-1 rows, where 0 == 0, from
        // showing the cancel-all label.
        boolean allSelected = selectableCount > 0 && checkedCount == selectableCount;
        chooseAllText.setText(allSelected
                ? R.string.clipboard_history_cancel_choose_all
                : R.string.clipboard_history_choose_all);
    }

    public final List<PgyFileHistoryItem> filterRecords() {
        List<PgyFileHistoryItem> filtered = new ArrayList<>();
        // Matching is a case-insensitive substring test on the file name or the source device.
        // Example: typing " Rep " becomes "rep" and matches "Report.pdf". A null field becomes "",
        // which never contains a non-empty keyword.
        String keyword = searchEdit.getText().toString().trim().toLowerCase();
        if (keyword.isEmpty()) {
            // A blank keyword returns a copy of all items.
            filtered.addAll(items);
            return filtered;
        }
        for (PgyFileHistoryItem item : items) {
            String fileName = item.getFileName() == null ? "" : item.getFileName().toLowerCase();
            String fromDevice = item.getFromDevice() == null ? "" : item.getFromDevice().toLowerCase();
            if (fileName.contains(keyword) || fromDevice.contains(keyword)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public final void deleteSelected() {
        List<String> ids = new ArrayList<>();
        List<String> sessionIds = new ArrayList<>();

        if (adapter != null) {
            // Only checked rows in the adapter's data, which is the filtered list, are candidates
            // for deletion.
            for (PgyFileHistoryItem item : adapter.getData()) {
                if (item.isChecked()) {
                    // Status-3 rows go by session id even when they have an id; other rows without
                    // an id are skipped with no message.
                    if (item.getStatus() == 3) {
                        // Records with status 3 are deleted by session id
                        sessionIds.add(item.getSessionId());
                    } else if (!TextUtils.isEmpty(item.getId())) {
                        ids.add(item.getId());
                    }
                }
            }
        }

        // When nothing deletable is checked, no dialog appears.
        if (ids.isEmpty() && sessionIds.isEmpty()) {
            return;
        }

        // The count shown is both lists together; for example, 2 ids and 1 session id show "3".
        showDeleteConfirm(ids.size() + sessionIds.size(), ids, sessionIds);
    }

    public final void showDeleteConfirm(int count, List<String> ids, List<String> sessionIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CommonDialogTheme);
        View mContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_for_clipboard_history_delete, null);
        TextView content = mContentView.findViewById(R.id.tv_delete_content);
        content.setText(getString(R.string.file_receive_history_delete_confirm, String.valueOf(count)));
        builder.setView(mContentView);
        // The dialog is kept in a field so onDestroy can dismiss it.
        deleteDialog = builder.create();
        deleteDialog.show();
        mContentView.findViewById(R.id.tv_delete_cancel).setOnClickListener(v -> {
            deleteDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mContentView.findViewById(R.id.tv_delete_sure).setOnClickListener(v -> {
            // The dialog closes before deletion starts, and deleteRecords finishes asynchronously.
            deleteDialog.dismiss();
            deleteRecords(ids, sessionIds);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public final void deleteRecords(List<String> ids, List<String> sessionIds) {
        // Both deletions run in one callable. If the SDK call throws, deleteFailedRecords is
        // skipped and the error is only logged. deleteFailedRecords is called even when sessionIds
        // is empty.
        Observable.fromCallable(
                () -> {
                    // Records with an id are deleted as a JSON array of ids
                    if (!ids.isEmpty()) {
                        JSONArray arr = new JSONArray();
                        for (String id : ids) {
                            arr.put(id);
                        }
                        PgyMobileSdkHelper.getInstance().deleteFileHistoryEntries(arr.toString());
                    }
                    // Records collected by session id
                    FileReceiveRecordManager.getInstance().deleteFailedRecords(sessionIds);
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onRecordsDeleted,
                        throwable -> LogUtils.e("FileReceiveHistoryUI", "Delete file receive records failed: " + throwable.getMessage())
                );
    }

    private void onRecordsDeleted(Boolean deleted) throws Exception {
        // Once deletion finishes, the page leaves edit mode and reloads so the list matches the
        // stored records.
        if (mView == null) return;
        exitEditMode();
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed, the debounced relay is disposed and both listeners are
        // unregistered, so later events no longer reach this fragment.
        UiUtils.dismissDialogs(deleteDialog);
        UiUtils.dismissDialogs(bottomSheetDialog);
        RxUtils.disposeAll(searchDisposable);
        EventBus.unregister("broadcast_file_history_updated", historyUpdatedListener);
        EventBus.unregister("broadcast_file_receive_status_updated", receiveStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that records changed while the page was hidden are shown.
        loadRecords();
    }
}

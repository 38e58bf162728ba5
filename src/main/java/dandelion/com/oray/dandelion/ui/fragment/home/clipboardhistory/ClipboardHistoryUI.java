/*
 * Shows the device's clipboard history in a text tab and an image tab, loaded as one JSON array
 * from PgyMobileSdkHelper. refreshHistory parses that array into textItems and imageItems, and
 * applyLoadedHistory stores them. refreshList then pushes either the search-filtered text items or
 * converted image items into whichever adapter setupRecyclerLayout attached. The shared selectMode
 * flag switches the toolbar groups, search bar, action bars and adapter selection. Single and
 * batch deletes, and saves to the album, run through Rx observables and reload or report
 * afterwards. initView binds every view and must run before switchTab or any refresh touches them.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.clipboardhistory;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ClipboardHistoryTextAdapter;
import dandelion.com.oray.dandelion.adapter.HomeClipboardSyncImageAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.PgyClipboardItem;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import dandelion.com.oray.dandelion.widget.EditTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import event.EventReceiver;
import event.EventBus;

import app.util.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.PgyMobileSdkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.UiUtils;
import app.common2.ClipboardImageUtils;

/**
 * Holds the loaded lists, the current tab and selection state. Both lists are replaced wholesale
 * on each load, while the two adapters are created once, on first use, and reused across tab
 * switches.
 */
public class ClipboardHistoryUI extends BasePerFragment {

    private static final String TAG = "ClipboardHistoryUI";
    /**
     * Fragment argument naming the tab to open first; a missing key or missing arguments fall back
     * to the text tab.
     */
    private static final String KEY_TAB_TYPE = "clipboard_history_tab_type";
    /**
     * Every tab check in this class compares against TAB_TEXT only, so any other tabType value is
     * handled as the image tab.
     */
    private static final int TAB_TEXT = 6;
    private static final int TAB_IMAGE = 7;

    public LinearLayout searchLayout;
    public TextView textTab;
    public TextView imageTab;
    public EditTextView searchInput;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public TextView selectedCountView;
    public TextView selectAllView;
    public LinearLayout deleteLayout;
    public LinearLayout imageActionLayout;
    public Group commonGroup;
    public Group snackbarGroup;

    /**
     * lastTabType starts at -1, which differs from both tabs, so the first switchTab always builds
     * the RecyclerView layout.
     */
    public int tabType = TAB_TEXT;
    public int lastTabType = -1;
    /**
     * Shared by tab switching, back handling, reloads and the click handlers; true while rows are
     * being checked for batch delete or save.
     */
    public boolean selectMode;
    public HomeClipboardSyncImageAdapter imageAdapter;
    public ClipboardHistoryTextAdapter textAdapter;
    /**
     * Both lists hold entries with the last entries of the history array first; applyLoadedHistory
     * swaps in new lists instead of changing these in place.
     */
    public List<PgyClipboardItem> textItems = new ArrayList<>();
    public List<PgyClipboardItem> imageItems = new ArrayList<>();
    /**
     * Item the reused action sheet acts on; set just before the sheet is shown and cleared by
     * deletePendingItem.
     */
    public PgyClipboardItem pendingItem;

    /**
     * Registered in initView and unregistered in onDestroy under the same event name; any
     * broadcast triggers a full reload.
     */
    public EventReceiver clipboardChangeListener = args -> refreshHistory();

    /**
     * Only logs; the lists and the views keep whatever they showed before the failed load.
     */
    public static void onLoadError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Failed to load clipboard history: " + throwable.getMessage());
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_clipboard_history;
    }

    @Override
    public void initView(View rootView) {
        // Views are looked up on mView rather than on the rootView parameter.
        searchLayout = mView.findViewById(R.id.ll_search);
        textTab = mView.findViewById(R.id.tv_tab_text);
        imageTab = mView.findViewById(R.id.tv_tab_image);
        searchInput = mView.findViewById(R.id.et_search);
        recyclerView = mView.findViewById(R.id.rv_list);
        emptyView = mView.findViewById(R.id.tv_empty);
        selectedCountView = mView.findViewById(R.id.tv_choose_num);
        selectAllView = mView.findViewById(R.id.tv_choose_all);
        deleteLayout = mView.findViewById(R.id.ll_delete);
        imageActionLayout = mView.findViewById(R.id.ll_image_action);
        commonGroup = mView.findViewById(R.id.group_common);
        snackbarGroup = mView.findViewById(R.id.group_snackbar);

        View navbar = mView.findViewById(R.id.cl_navbar);
        // setStatusBar paints the status bar fully transparent, so the nav bar is pushed down by
        // the status bar height to sit below it.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) navbar.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        navbar.setLayoutParams(params);

        mView.findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        textTab.setOnClickListener(v -> switchTab(TAB_TEXT));
        imageTab.setOnClickListener(v -> switchTab(TAB_IMAGE));
        mView.findViewById(R.id.tv_edit).setOnClickListener(v -> enterSelectMode());
        mView.findViewById(R.id.img_cancel_snackbar).setOnClickListener(v -> exitSelectMode());
        selectAllView.setOnClickListener(v -> toggleSelectAll());
        // Both delete buttons go to deleteSelectedItems, which decides from tabType whether text
        // or image rows are collected.
        mView.findViewById(R.id.tv_delete).setOnClickListener(v -> deleteSelectedItems());
        mView.findViewById(R.id.ll_image_delete).setOnClickListener(v -> deleteSelectedItems());
        mView.findViewById(R.id.ll_image_save).setOnClickListener(v -> saveSelectedImages());
        // With no item animator, notifyItemChanged and setNewData redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No-op.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search only filters text; typing while the image tab is shown changes nothing.
                if (tabType == TAB_TEXT) {
                    refreshList();
                }
            }
        });

        EventBus.register("broadcast_clipboard_data_updated", clipboardChangeListener);

        Bundle arguments = getArguments();
        // For example, arguments holding 7 under KEY_TAB_TYPE open the image tab, while no
        // arguments at all open the text tab.
        int type = arguments != null ? arguments.getInt(KEY_TAB_TYPE, TAB_TEXT) : TAB_TEXT;
        switchTab(type);
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves select mode and keeps the user on this screen.
        if (selectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UiUtils.dismissDialogs(actionSheet);
        // Uses the same event name as the register call in initView, so the listener stops
        // receiving updates once the fragment is destroyed.
        EventBus.unregister("broadcast_clipboard_data_updated", clipboardChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made elsewhere appear on return.
        refreshHistory();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0x00000000);
        // Light status bar mode is applied only when BuildConfig.hasM() returns true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public final void refreshHistory() {
        // Parsing happens inside the observable; results arrive in applyLoadedHistory and failures
        // in onLoadError.
        Observable.create(this::loadHistory)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::applyLoadedHistory, ClipboardHistoryUI::onLoadError);
    }

    /**
     * Walks the array from its last index down to 0, skips entries that are not objects and drops
     * content types other than "text" and "image". For example, [t1, i1, t2] yields text [t2, t1]
     * and image [i1]. Image paths are resolved only after parsing finishes. On a JSONException,
     * items parsed before the error are still emitted.
     */
    private void loadHistory(ObservableEmitter<Object[]> emitter) throws Exception {
        List<PgyClipboardItem> loadedTextItems = new ArrayList<>();
        List<PgyClipboardItem> loadedImageItems = new ArrayList<>();
        String json = PgyMobileSdkHelper.getInstance().getHistoryJson();
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                for (int index = array.length() - 1; index >= 0; index--) {
                    JSONObject object = array.optJSONObject(index);
                    if (object == null) {
                        continue;
                    }
                    PgyClipboardItem item = PgyClipboardItem.fromHistory(object);
                    if ("text".equals(item.getContentType())) {
                        localizeSourceDevice(item);
                        loadedTextItems.add(item);
                    } else if ("image".equals(item.getContentType())) {
                        localizeSourceDevice(item);
                        loadedImageItems.add(item);
                    }
                }
                for (PgyClipboardItem item : loadedImageItems) {
                    resolveImageFile(item);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "Parse clipboard history failed: " + e.getMessage());
            }
        }
        // Exactly one pair is emitted even when the JSON is null or empty, so the screen still
        // shows its empty state.
        emitter.onNext(new Object[]{loadedTextItems, loadedImageItems});
        emitter.onComplete();
    }

    private void applyLoadedHistory(Object[] result) throws Exception {
        // Results may arrive after the view is gone; then they are discarded and the lists are
        // left unchanged.
        if (mView == null) {
            return;
        }
        textItems = (List<PgyClipboardItem>) result[0];
        imageItems = (List<PgyClipboardItem>) result[1];
        // Any selection is dropped before the reloaded lists are shown.
        if (selectMode) {
            exitSelectMode();
        }
        refreshList();
    }

    public final void localizeSourceDevice(PgyClipboardItem item) {
        // Only the literal "local" is replaced with the localized label, and since this runs
        // before filtering, search matches the label the user sees.
        if ("local".equals(item.getSourceDevice())) {
            item.setSourceDevice(getString(R.string.clipboard_source_local));
        }
    }

    public final void resolveImageFile(PgyClipboardItem item) {
        // Overwrites the stored image reference with the cached file's absolute path, or with an
        // empty string when no cached file exists.
        File cacheFile = PgyMobileSdkHelper.getInstance().getClipboardImageFile(item.getImageFile());
        item.setImageFile(cacheFile != null && cacheFile.exists() ? cacheFile.getAbsolutePath() : "");
    }

    public final void switchTab(int newTabType) {
        tabType = newTabType;
        // Tab styling is set on every call, but the layout and adapter are rebuilt only when the
        // tab actually changes.
        boolean isText = tabType == TAB_TEXT;
        textTab.setTypeface(isText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textTab.setBackgroundResource(isText ? R.drawable.shape_clipboard_history_tab_active : 0);
        textTab.setTextColor(ContextCompat.getColor(activity, isText ? R.color.white : R.color.N7C7D80));
        imageTab.setTypeface(isText ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        imageTab.setBackgroundResource(isText ? 0 : R.drawable.shape_clipboard_history_tab_active);
        imageTab.setTextColor(ContextCompat.getColor(activity, isText ? R.color.N7C7D80 : R.color.white));
        searchLayout.setVisibility(isText && !selectMode ? View.VISIBLE : View.GONE);
        if (lastTabType != tabType) {
            lastTabType = tabType;
            setupRecyclerLayout(isText);
        }
        refreshList();
        // After a switch, the count and the select-all label must reflect the newly shown adapter.
        if (selectMode) {
            updateSelectionCount();
        }
        updateDeleteBarVisibility();
    }

    public final void setupRecyclerLayout(boolean textMode) {
        // Decorations are removed first; otherwise each tab switch would add another spacing
        // decoration on top of the old ones.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (textMode) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Created once and reused; refreshList replaces its data rather than creating a new
            // adapter.
            if (textAdapter == null) {
                textAdapter = new ClipboardHistoryTextAdapter(new ArrayList<>());
                textAdapter.setOnItemClickListener(this::onTextItemClick);
            }
            recyclerView.setAdapter(textAdapter);
            recyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dpToPx(8, activity)));
        } else {
            // Two-column grid with 8dp spacing to match the text list's 8dp gaps.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(layoutManager);
            if (imageAdapter == null) {
                imageAdapter = new HomeClipboardSyncImageAdapter(new ArrayList<>());
                imageAdapter.setOnItemClickListener(this::onImageItemClick);
            }
            recyclerView.setAdapter(imageAdapter);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, UiUtils.dpToPx(8, activity), false));
        }
    }

    private void onTextItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against stale positions, for example a click delivered after setNewData shortened
        // the list.
        if (textAdapter.getData() == null || position < 0 || position >= textAdapter.getData().size()) {
            return;
        }
        if (selectMode) {
            toggleTextItem(position);
            return;
        }
        showActionSheet(textAdapter.getData().get(position));
    }

    /**
     * filterTextItems copies references, so flipping the flag here marks the same object held in
     * textItems.
     */
    public final void toggleTextItem(int position) {
        if (textAdapter == null || position < 0 || position >= textAdapter.getData().size()) {
            return;
        }
        PgyClipboardItem item = textAdapter.getData().get(position);
        item.setCheck(!item.isCheck());
        textAdapter.notifyItemChanged(position);
        updateSelectionCount();
    }

    /**
     * Built once when first needed and reused, so its buttons read pendingItem rather than
     * capturing the item they were first shown for.
     */
    public BottomSheetDialog actionSheet;

    public final void showActionSheet(PgyClipboardItem item) {
        if (item == null) {
            return;
        }
        if (actionSheet == null) {
            actionSheet = new BottomSheetDialog(activity);
            View sheetView = View.inflate(activity, R.layout.dialog_sheet_clipboard_text_action, null);
            // Adds 7dp left and right padding and 20dp bottom padding around the sheet content.
            sheetView.setPadding(UiUtils.densityToPx(activity, 7.0F), 0, UiUtils.densityToPx(activity, 7.0F), UiUtils.densityToPx(activity, 20.0F));
            sheetView.findViewById(R.id.tv_clipboard_text_copy).setOnClickListener(view -> {
                UiUtils.dismissDialogs(actionSheet);
                if (pendingItem != null) {
                    UiUtils.copyToClipboard(activity, pendingItem.getTextContent());
                }
            });
            sheetView.findViewById(R.id.tv_clipboard_text_delete).setOnClickListener(view -> {
                UiUtils.dismissDialogs(actionSheet);
                deletePendingItem();
            });
            sheetView.findViewById(R.id.tv_clipboard_text_cancel).setOnClickListener(view -> UiUtils.dismissDialogs(actionSheet));
            actionSheet.setContentView(sheetView);
            // Clears the bottom sheet container background so only the inflated layout's own
            // background shows.
            if (actionSheet.getWindow() != null) {
                actionSheet.getWindow().findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }
        }
        // Must be assigned before show so the copy and delete buttons act on the item just tapped.
        pendingItem = item;
        actionSheet.show();
    }

    public final void deletePendingItem() {
        // pendingItem is cleared before the request, so a later call has nothing left to delete
        // twice; items without an id are ignored.
        PgyClipboardItem item = pendingItem;
        pendingItem = null;
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return;
        }
        Observable.fromCallable(() -> deleteClipboardItem(item))
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onSingleDeleted, ClipboardHistoryUI::onDeleteError);
    }

    /**
     * Always returns TRUE; a failure appears only as an exception from the SDK call, which reaches
     * onDeleteError.
     */
    public static Boolean deleteClipboardItem(PgyClipboardItem item) throws Exception {
        PgyMobileSdkHelper.getInstance().deleteClipboardEntry(item.getId());
        return Boolean.TRUE;
    }

    private void onSingleDeleted(Boolean success) throws Exception {
        // The deleted entry disappears only through this full reload.
        refreshHistory();
    }

    public static void onDeleteError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Delete clipboard entry failed: " + throwable.getMessage());
    }

    /**
     * No bounds check here; toggleImageItem and openImagePreview each check the position
     * themselves.
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (selectMode) {
            toggleImageItem(position);
        } else {
            openImagePreview(position);
        }
    }

    /**
     * Image rows are separate ClipboardImageItem objects, so the new flag is mirrored to the first
     * PgyClipboardItem with the same id. Because toImageAdapterItems copies isCheck, this keeps
     * the selection when refreshList rebuilds the rows. For example, toggling row 2 with id "x"
     * sets check on the source item whose id is "x".
     */
    public final void toggleImageItem(int position) {
        if (imageAdapter == null || position < 0 || position >= imageAdapter.getData().size()) {
            return;
        }
        HomeClipboardSyncImageAdapter.ClipboardImageItem item = imageAdapter.getData().get(position);
        item.setSelected(!item.isSelected());
        for (PgyClipboardItem sourceItem : imageItems) {
            if (sourceItem.getId() != null && sourceItem.getId().equals(item.getId())) {
                sourceItem.setCheck(item.isSelected());
                break;
            }
        }
        // The PAYLOAD_CHECK payload lets the adapter update only the check mark of that cell.
        imageAdapter.notifyItemChanged(position, HomeClipboardSyncImageAdapter.PAYLOAD_CHECK);
        updateSelectionCount();
    }

    /**
     * The position indexes imageItems, which matches the grid because toImageAdapterItems keeps
     * source order; the preview receives every image id plus the start index.
     */
    public final void openImagePreview(int position) {
        if (position < 0 || position >= imageItems.size()) {
            return;
        }
        ArrayList<String> imageIdList = new ArrayList<>();
        for (PgyClipboardItem item : imageItems) {
            imageIdList.add(item.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("clipboard_picture_id_list_key", imageIdList);
        bundle.putInt("clipboard_picture_start_position_key", position);
        backToMain(R.id.previewClipboardPicUI, bundle);
    }

    public final void updateEmptyView(boolean isEmpty) {
        // Counts as filtering only on the text tab with a keyword that is not blank after
        // trimming.
        boolean isFiltering = tabType == TAB_TEXT && !searchInput.getText().toString().trim().isEmpty();
        // An empty filtered list shows the "no search result" text, while an empty history shows
        // the ordinary empty title.
        if (isEmpty && isFiltering) {
            emptyView.setText(R.string.network_module_vpn_item_no_search_result);
        } else {
            emptyView.setText(R.string.home_clipboard_sync_empty_title);
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Case-insensitive substring match against text content or source device, with null fields
     * treated as "". For example, the keyword " Phone " becomes "phone" and matches the source "My
     * Phone". An empty keyword returns a new list holding all text items.
     */
    public final List<PgyClipboardItem> filterTextItems() {
        List<PgyClipboardItem> filteredItems = new ArrayList<>();
        String keyword = searchInput.getText().toString().trim().toLowerCase();
        if (keyword.isEmpty()) {
            filteredItems.addAll(textItems);
            return filteredItems;
        }
        for (PgyClipboardItem item : textItems) {
            String textContent = item.getTextContent() == null ? "" : item.getTextContent().toLowerCase();
            String sourceDevice = item.getSourceDevice() == null ? "" : item.getSourceDevice().toLowerCase();
            if (textContent.contains(keyword) || sourceDevice.contains(keyword)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    public final void refreshList() {
        // An adapter may not exist yet, but the empty view is updated regardless.
        if (tabType == TAB_TEXT) {
            List<PgyClipboardItem> textList = filterTextItems();
            if (textAdapter != null) {
                textAdapter.setNewData(textList);
            }
            updateEmptyView(textList.isEmpty());
        } else {
            if (imageAdapter != null) {
                // Image rows are rebuilt from imageItems on every refresh, carrying selection
                // across through isCheck.
                imageAdapter.setNewData(toImageAdapterItems(imageItems));
            }
            updateEmptyView(imageItems.isEmpty());
        }
    }

    /**
     * Keeps the source order, which openImagePreview relies on to map grid positions to ids.
     */
    public final List<HomeClipboardSyncImageAdapter.ClipboardImageItem> toImageAdapterItems(List<PgyClipboardItem> source) {
        List<HomeClipboardSyncImageAdapter.ClipboardImageItem> result = new ArrayList<>();
        for (PgyClipboardItem item : source) {
            HomeClipboardSyncImageAdapter.ClipboardImageItem adapterItem =
                    new HomeClipboardSyncImageAdapter.ClipboardImageItem(item.getId(), item.getImageFile(), item.getSourceDevice());
            adapterItem.setSelected(item.isCheck());
            result.add(adapterItem);
        }
        return result;
    }

    public final void enterSelectMode() {
        selectMode = true;
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the snackbar
        // group is shown.
        commonGroup.setVisibility(View.INVISIBLE);
        snackbarGroup.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        updateDeleteBarVisibility();
        if (textAdapter != null) {
            textAdapter.deselectAll();
            textAdapter.setSelectable(true);
        }
        if (imageAdapter != null) {
            imageAdapter.deselectAll();
            imageAdapter.setSelectMode(true);
        }
        // Source image flags are reset too, because toImageAdapterItems reads them when the grid
        // is next rebuilt.
        clearCheckedState();
        // Starts the count at zero and the label at "choose all".
        updateSelectionCount();
    }

    public final void exitSelectMode() {
        selectMode = false;
        commonGroup.setVisibility(View.VISIBLE);
        snackbarGroup.setVisibility(View.GONE);
        if (textAdapter != null) {
            textAdapter.deselectAll();
            textAdapter.setSelectable(false);
        }
        if (imageAdapter != null) {
            imageAdapter.deselectAll();
            imageAdapter.setSelectMode(false);
        }
        clearCheckedState();
        // The search bar comes back only on the text tab.
        searchLayout.setVisibility(tabType == TAB_TEXT ? View.VISIBLE : View.GONE);
        updateDeleteBarVisibility();
    }

    public final void clearCheckedState() {
        for (PgyClipboardItem item : imageItems) {
            item.setCheck(false);
        }
    }

    /**
     * The text delete bar and the image action bar show only in select mode, and only the one
     * matching the current tab.
     */
    public final void updateDeleteBarVisibility() {
        boolean isText = tabType == TAB_TEXT;
        deleteLayout.setVisibility(selectMode && isText ? View.VISIBLE : View.GONE);
        imageActionLayout.setVisibility(selectMode && !isText ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads counts from the adapter of the shown tab; with no adapter both stay 0. The label
     * switches to "cancel choose all" only when every row is selected and at least one exists, for
     * example 3 of 3, but not 0 of 0.
     */
    public final void updateSelectionCount() {
        int selectedCount = 0;
        int totalCount = 0;
        if (tabType == TAB_TEXT) {
            if (textAdapter != null) {
                selectedCount = textAdapter.getCheckedCount();
                totalCount = textAdapter.getData().size();
            }
        } else if (imageAdapter != null) {
            selectedCount = imageAdapter.getSelectedCount();
            totalCount = imageAdapter.getData().size();
        }
        selectedCountView.setText(getString(R.string.clipboard_history_selected_count, String.valueOf(selectedCount)));
        selectAllView.setText(totalCount > 0 && selectedCount == totalCount ? R.string.clipboard_history_cancel_choose_all : R.string.clipboard_history_choose_all);
    }

    /**
     * An empty or missing adapter returns early and leaves the count unchanged.
     */
    public final void toggleSelectAll() {
        if (tabType == TAB_TEXT) {
            if (textAdapter == null || textAdapter.getData().isEmpty()) {
                return;
            }
            // For example, with 4 rows and 4 checked, all are cleared; with 4 rows and 2 checked,
            // all become checked.
            if (textAdapter.getCheckedCount() == textAdapter.getData().size()) {
                textAdapter.deselectAll();
            } else {
                textAdapter.selectAll();
            }
        } else {
            if (imageAdapter == null || imageAdapter.getData().isEmpty()) {
                return;
            }
            if (imageAdapter.getSelectedCount() == imageAdapter.getData().size()) {
                imageAdapter.deselectAll();
            } else {
                imageAdapter.selectAll();
            }
        }
        updateSelectionCount();
    }

    /**
     * Ids come from the adapter data, so on the text tab only rows visible under the current
     * search can be deleted. With nothing selected, no dialog appears.
     */
    public final void deleteSelectedItems() {
        List<String> selectedIds = new ArrayList<>();
        if (tabType == TAB_TEXT) {
            if (textAdapter != null) {
                for (PgyClipboardItem item : textAdapter.getData()) {
                    if (item.isCheck()) {
                        selectedIds.add(item.getId());
                    }
                }
            }
        } else {
            if (imageAdapter != null) {
                for (HomeClipboardSyncImageAdapter.ClipboardImageItem item : imageAdapter.getData()) {
                    if (item.isSelected()) {
                        selectedIds.add(item.getId());
                    }
                }
            }
        }
        if (selectedIds.isEmpty()) {
            return;
        }
        showDeleteConfirm(selectedIds);
    }

    public final void showDeleteConfirm(List<String> selectedIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CommonDialogTheme);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_for_clipboard_history_delete, null);
        TextView contentView = dialogView.findViewById(R.id.tv_delete_content);
        // The message shows the number of ids that will be sent.
        contentView.setText(getString(R.string.clipboard_history_delete_confirm, String.valueOf(selectedIds.size())));
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialogView.findViewById(R.id.tv_delete_cancel).setOnClickListener(view -> dialog.dismiss());
        dialogView.findViewById(R.id.tv_delete_sure).setOnClickListener(view -> {
            dialog.dismiss();
            // Deletes the ids captured when the dialog was built, even if the selection changed
            // while it was open.
            deleteItems(selectedIds);
        });
    }

    public final void deleteItems(List<String> selectedIds) {
        Observable.fromCallable(() -> deleteClipboardItems(selectedIds))
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onDeleteSuccess, ClipboardHistoryUI::onDeleteItemsError);
    }

    /**
     * Ids are sent as one JSON array string, for example ["a","b"]; the method returns TRUE unless
     * the SDK call throws.
     */
    public static Boolean deleteClipboardItems(List<String> selectedIds) throws Exception {
        JSONArray idArray = new JSONArray();
        for (String entryId : selectedIds) {
            idArray.put(entryId);
        }
        PgyMobileSdkHelper.getInstance().deleteClipboardEntries(idArray.toString());
        return Boolean.TRUE;
    }

    private void onDeleteSuccess(Boolean success) throws Exception {
        // After the view is gone, neither select mode nor the lists are touched.
        if (mView == null) {
            return;
        }
        // Select mode is left first, then the list is reloaded without the deleted entries.
        exitSelectMode();
        refreshHistory();
    }

    public static void onDeleteItemsError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Delete clipboard entries failed: " + throwable.getMessage());
    }

    /**
     * Collects ids from imageAdapter without checking tabType, and does nothing when no image is
     * selected.
     */
    public final void saveSelectedImages() {
        List<String> selectedIds = new ArrayList<>();
        if (imageAdapter != null) {
            for (HomeClipboardSyncImageAdapter.ClipboardImageItem item : imageAdapter.getData()) {
                if (item.isSelected()) {
                    selectedIds.add(item.getId());
                }
            }
        }
        if (selectedIds.isEmpty()) {
            return;
        }
        // The loading indicator is hidden in both onSaveImagesSuccess and onSaveImagesError.
        showLoading(true);
        Observable.fromCallable(() -> countSavedImages(selectedIds))
                .compose(RxUtils.observableTransformer())
                .subscribe(savedCount -> onSaveImagesSuccess(selectedIds, savedCount),
                        this::onSaveImagesError);
    }

    /**
     * Images are saved one at a time; a failed image lowers the count instead of stopping the
     * loop, but an exception thrown from saveImageToAlbum ends the whole observable with an error.
     */
    private Integer countSavedImages(List<String> selectedIds) throws Exception {
        int successCount = 0;
        for (String imageId : selectedIds) {
            if (saveImageToAlbum(imageId)) {
                successCount++;
            }
        }
        return successCount;
    }

    private void onSaveImagesSuccess(List<String> selectedIds, Integer savedCount) throws Exception {
        showLoading(false);
        if (activity == null) {
            return;
        }
        // Success is reported only when every image was saved, for example 3 of 3 shows the batch
        // message with 3; 2 of 3 shows the failure message.
        String message = savedCount == selectedIds.size()
                ? activity.getString(R.string.save_to_album_batch_success, savedCount)
                : activity.getString(R.string.save_to_album_fail);
        ToastUtils.showToastMessage(activity, message);
    }

    private void onSaveImagesError(Throwable throwable) throws Exception {
        showLoading(false);
        LogUtils.e(TAG, "Save clipboard images to album failed: " + throwable.getMessage());
        if (activity != null) {
            // Any error from the batch gives the same failure toast as a partial save.
            ToastUtils.showToastMessage(activity, activity.getString(R.string.save_to_album_fail));
        }
    }

    /**
     * Uses the cached file when it exists. Otherwise it fetches JSON from the SDK holding base64
     * "image_data" and an optional "format" (default "png"), writes it to a temporary file in the
     * cache directory and saves that file. Returns false for a missing activity or id, empty data,
     * or unparsable JSON.
     */
    public final boolean saveImageToAlbum(String imageId) {
        if (activity == null || TextUtils.isEmpty(imageId)) {
            return false;
        }
        File cacheFile = PgyMobileSdkHelper.getInstance().resolveClipboardImageFile(imageId);
        if (cacheFile != null && cacheFile.exists()) {
            return ClipboardImageUtils.saveClipboardImageToAlbum(activity, cacheFile);
        }
        String json = PgyMobileSdkHelper.getInstance().getClipboardImageBytes(imageId);
        if (json == null || json.isEmpty()) {
            return false;
        }
        String format;
        byte[] bytes;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String encodedData = jsonObject.optString("image_data", "");
            if (encodedData.isEmpty()) {
                return false;
            }
            format = jsonObject.optString("format", "png");
            // Base64.decode signals bad input with IllegalArgumentException, which the
            // JSONException catch does not handle, so it leaves this method.
            bytes = Base64.decode(encodedData, Base64.DEFAULT);
        } catch (JSONException e) {
            LogUtils.e(TAG, "Parse clipboard image failed: " + e.getMessage());
            return false;
        }
        // The temporary copy is removed whether saving succeeds or fails.
        File tempFile = null;
        try {
            File cacheDir = activity.getCacheDir();
            // The file name is built from the current time in milliseconds and the format, for
            // example clipboard_<millis>.png.
            File targetFile = new File(cacheDir, "clipboard_" + System.currentTimeMillis() + "." + format);
            File targetParent = targetFile.getCanonicalFile().getParentFile();
            // Comparing canonical parents rejects any format whose separators or ".." would place
            // the file outside the cache directory, before anything is written.
            if (targetParent == null || !targetParent.equals(cacheDir.getCanonicalFile())) {
                LogUtils.e(TAG, "Invalid clipboard image format: " + format);
                return false;
            }
            // Set only after the check passes, so finally deletes only a file this method created.
            tempFile = targetFile;
            try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                outputStream.write(bytes);
            }
            // Returns the album helper's result; finally still runs afterwards.
            return ClipboardImageUtils.saveClipboardImageToAlbum(activity, tempFile);
        } catch (Exception e) {
            LogUtils.e(TAG, "Save clipboard image to album failed: " + e.getMessage());
            return false;
        } finally {
            if (tempFile != null) {
                // The boolean result of delete is ignored.
                tempFile.delete();
            }
        }
    }
}

/*
 * Renders the home screen as a multi-type list: each HomeBean item type maps to its own layout and
 * is filled in convert, where several row types host nested RecyclerViews for devices, received
 * files, clipboard text and clipboard images. Display state such as clipboard sync, masking, file
 * receive and the device-exceed flag lives in public fields. Among these fields,
 * setClipboardSyncEnabled and setClipboardData are the only setters that call
 * notifyDataSetChanged, so the other setters take effect on the next bind. The device, clipboard
 * text and clipboard image adapters are created once, kept in fields and refreshed on later binds.
 * Taps inside nested lists pass through private handlers to the OnItemActionListener.
 */
package dandelion.com.oray.dandelion.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeBean;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.PgyClipboardItem;
import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import dandelion.com.oray.dandelion.widget.TranslateItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common2.ScreenUtils;
import app.common2.UiUtils;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeBean,BaseViewHolder> {
    /**
     * Assigned from the device row's view during convert and read by getDeviceChildView; stays
     * null until a terminal list row has been bound.
     */
    public RecyclerView deviceRecyclerView;
    /**
     * Created on the first device-row bind and reused afterwards, so refreshDeviceList has an
     * effect only once that row has been bound.
     */
    public HomeDeviceAdapter deviceAdapter;

    /**
     * Receives taps from the nested lists; every call goes through the private click handlers
     * below, which skip it when the listener is null.
     */
    public interface OnItemActionListener {
        void onMemberClick(HomeMemberBean member);
        void onFileHistoryClick(PgyFileHistoryItem item);
        void onTextItemClick(PgyClipboardItem item);
        void onImageItemClick(int position);
    }

    /**
     * Set to null by releaseWebView, after which nested-list taps are dropped.
     */
    public OnItemActionListener listener;

    /**
     * When false, both clipboard rows show the sync-off empty state whatever the item lists hold.
     */
    public boolean clipboardSyncEnabled = false;
    /**
     * Applied to both clipboard adapters on each bind; when true it also hides the view-all entry.
     */
    public boolean clipboardMasked = false;
    /**
     * Captured by each new HomeFileReceiveAdapter and drives the eye icon, which is selected when
     * names are not masked.
     */
    public boolean fileReceiveMasked = false;
    public boolean fileReceiveEnabled = false;
    /**
     * setClipboardData never stores null here, because it substitutes an empty list;
     * buildTextItems and onTextItemClick rely on that.
     */
    public List<PgyClipboardItem> textItems = new ArrayList<>();
    public boolean deviceExceed = false;
    public List<PgyClipboardItem> imageItems = new ArrayList<>();
    /**
     * Totals for the view-all label, set independently of the list sizes, which hold only what the
     * home rows render.
     */
    public int textCount;
    public int imageCount;
    public HomeClipboardSyncTextAdapter textAdapter;
    public HomeClipboardSyncImageAdapter imageAdapter;
    /**
     * Built lazily by startRotateAnimation and cleared by stopRotateAnimation, so the next start
     * targets the view passed at that time.
     */
    public ObjectAnimator rotateAnimator;

    /**
     * Registers one layout per item type; the two advertise types and the two clipboard types use
     * separate layouts but share one bind branch in convert.
     */
    public HomeAdapter(List<HomeBean> data,OnItemActionListener listener) {
        super(data);

        this.listener =listener;

        addItemType(HomeBean.COMMON_FUNCTION_TYPE, R.layout.item_for_home_common_function);
        addItemType(HomeBean.TERMINAL_LIST_TYPE, R.layout.item_for_home_login_device_list);
        addItemType(HomeBean.RECENT_FILE_LIST_TYPE, R.layout.item_for_home_recent_file);
        addItemType(HomeBean.ADVERTISE_TYPE, R.layout.item_for_home_advertise);
        addItemType(HomeBean.NET_GUIDE_WEB_TYPE, R.layout.item_for_home_web_net_guide);
        addItemType(HomeBean.MIDDLE_ADVERTISE_TYPE, R.layout.item_for_home_middle_advertise);
        addItemType(HomeBean.CLIPBOARD_SYNC_TEXT_TYPE, R.layout.item_for_home_clipboard_sync_text);
        addItemType(HomeBean.CLIPBOARD_SYNC_IMAGE_TYPE, R.layout.item_for_home_clipboard_sync_image);
    }
    /**
     * Casts the nested adapter's entry to HomeMemberBean, so the device row's data list must hold
     * only that type.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onMemberClick((HomeMemberBean) adapter.getData().get(position));
        }
    }

    /**
     * Reads from the nested adapter's own data, which for more than six records is the trimmed
     * six-item list, so positions match what is shown.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onFileHistoryClick((PgyFileHistoryItem) adapter.getData().get(position));
        }
    }

    /**
     * Indexes textItems rather than the nested adapter's data; the two line up because
     * buildTextItems maps textItems one to one in order. The range check drops stale taps, e.g.
     * position 3 after textItems shrank to two items.
     */
    private void onTextItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null && position >= 0 && position < textItems.size()) {
            listener.onTextItemClick(textItems.get(position));
        }
    }

    /**
     * Passes only the grid position; the receiver has to map it to an image item itself.
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onImageItemClick(position);
        }
    }

    /**
     * Binds one row by item type; ids passed to addOnClickListener report to the outer adapter's
     * child click listener, while nested list taps go through OnItemActionListener.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeBean item) {
        switch (item.getItemType()) {
            case HomeBean.COMMON_FUNCTION_TYPE:
                helper.addOnClickListener(R.id.ll_add_termial);
                helper.addOnClickListener(R.id.ll_samba_layout);
                helper.addOnClickListener(R.id.ll_passby_layout);
                helper.addOnClickListener(R.id.ll_file_transfer);
                // The badge appears only for a positive count, e.g. 3 shows "3" while 0 hides the
                // badge.
                if(item.getSambaFileTransferProcessNum() > 0 ){
                    helper.setText(R.id.tv_file_num,String.valueOf(item.getSambaFileTransferProcessNum()));
                    helper.setVisible(R.id.tv_file_num,true);
                }else {
                    helper.setVisible(R.id.tv_file_num,false);
                }
                break;
            case HomeBean.TERMINAL_LIST_TYPE:
                helper.addOnClickListener(R.id.img_device_more);
                helper.addOnClickListener(R.id.tv_device_control);
                helper.addOnClickListener(R.id.tv_exceed_1);

                // Kept so getDeviceChildView can reach the laid-out device cells later.
                deviceRecyclerView = helper.getView(R.id.rv_device_list);
                helper.addOnClickListener(R.id.img_member_refresh);
                // Two-column grid with vertical scrolling turned off so that the outer home list
                // does all the scrolling; a new layout manager is set on each bind.
                LinearLayoutManager mLinearLayoutManager = new GridLayoutManager(mContext, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                deviceRecyclerView.setLayoutManager(mLinearLayoutManager);

                // Reusing one adapter across binds lets refreshDeviceList reach the same instance
                // that the list displays.
                if (deviceAdapter == null) {
                    deviceAdapter = new HomeDeviceAdapter(item.getmData());
                } else {
                    deviceAdapter.setNewData(item.getmData());
                }

                deviceRecyclerView.setAdapter(deviceAdapter);

                // Added only once; without the count check each rebind would stack another spacing
                // decoration on the same view.
                if (deviceRecyclerView.getItemDecorationCount() == 0) {
                    deviceRecyclerView.addItemDecoration(new TranslateItemDecoration(8, mContext));
                }

                deviceAdapter.setOnItemClickListener((adapter, view, position) -> HomeAdapter.this.onDeviceItemClick(adapter, view, position));
                // In this holder setGone shows the view when passed true, so the exceed group is
                // visible exactly when deviceExceed is set and the normal bottom view only
                // otherwise.
                helper.setGone(R.id.group_exceed,deviceExceed);
                helper.setGone(R.id.view_bottom_normal,!deviceExceed);

                break;
            case HomeBean.RECENT_FILE_LIST_TYPE:
                helper.addOnClickListener(R.id.container_file_receive_more);
                helper.addOnClickListener(R.id.img_file_receive_eye);
                helper.addOnClickListener(R.id.switch_file_receive);
                helper.getView(R.id.img_file_receive_eye).setSelected(!fileReceiveMasked);
                ((Switch) helper.getView(R.id.switch_file_receive)).setChecked(fileReceiveEnabled);

                BaseQuickAdapter adapter = null;
                // Only the first six records are listed; e.g. nine records build a new six-item
                // list, while six or fewer pass the original list, which may be null.
                if (item.getmData() != null && item.getmData().size() > 6) {
                    List<PgyFileHistoryItem> dataList = new ArrayList<>();
                    for (int i = 0 ; i < 6 ; i++){
                        dataList.add((PgyFileHistoryItem) item.getmData().get(i));
                    }
                    // A fresh adapter is made on every bind, so the masked flag it captures is
                    // always the current one.
                    adapter = new HomeFileReceiveAdapter(dataList, fileReceiveMasked);
                } else {
                    adapter = new HomeFileReceiveAdapter(item.getmData(), fileReceiveMasked);
                }

                RecyclerView  fileRecyclerView = helper.getView(R.id.rv_file_list);
                LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(mContext);
                mLinearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                fileRecyclerView.setLayoutManager(mLinearLayoutManager2);
                fileRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> HomeAdapter.this.onFileItemClick(adapter1, view, position));

                // Null and empty data both count as having no records.
                boolean hasFile = item.getmData() != null && !item.getmData().isEmpty();

                // 有记录时展示rv_file_list，否则展示空布局；关闭时仅展示关闭布局
                helper.setGone(R.id.rv_file_list, fileReceiveEnabled && hasFile);
                // The three layouts exclude each other: enabled with records shows the list,
                // enabled without records shows the empty layout, and disabled shows only the off
                // layout.
                helper.setGone(R.id.ll_empty_layout, fileReceiveEnabled && !hasFile);

                // 文件传输关闭布局独立控制
                helper.setGone(R.id.ll_file_receive_empty_off, !fileReceiveEnabled);
                // 有记录 && 开启状态 && 不少于6条 → 显示"查看全部(N)"，否则隐藏
                boolean showMore = fileReceiveEnabled && hasFile && item.getmData().size() >= 6;
                // The threshold is six or more, while trimming starts above six; e.g. exactly six
                // records show all six rows plus a view-all entry.
                helper.setGone(R.id.group_file_receive_more, showMore);
                if (showMore) {
                    // The label uses the full record count, e.g. twenty records show 20 while six
                    // rows render.
                    helper.setText(R.id.tv_file_receive_more, mContext.getString(R.string.home_recent_more_count, item.getmData().size()));
                }


                break;
            case HomeBean.ADVERTISE_TYPE:
            case HomeBean.MIDDLE_ADVERTISE_TYPE:
                // Both advertise types share this binding, including the close and image clicks.
                helper.addOnClickListener(R.id.img_advertise_close);
                helper.addOnClickListener(R.id.img_advertise);
                ConstraintLayout containerLayout = helper.getView(R.id.container_advertise);
                ImageView imageView = helper.getView(R.id.img_advertise);

                // Target width is the screen width minus 32dp.
                int imgWidth = ScreenUtils.getScreenWidth(mContext) - UiUtils.dpToPx(32,mContext);
                int advertHeight = item.getAdverHeight();
                int adverWidth = item.getAdverWidth();

                if(adverWidth >0 && advertHeight >0) {
                    // Height keeps the advert's aspect ratio at that width; e.g. a 750x300 advert
                    // on a 1080px screen at 3x density gives width 1080 - 96 = 984 and height 300
                    // * 984 / 750 = 393.6, truncated to 393.
                    int imgHeight = (int) (advertHeight * 1.0 * imgWidth / adverWidth);

                    ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
                    layoutParams.height = imgHeight;
                    containerLayout.setLayoutParams(layoutParams);
                    // The container takes the computed height so the row matches the scaled image.
                    containerLayout.requestLayout();

                    Glide.with(mContext).load(item.getHomeAdverImgUrl()).override(imgWidth,imgHeight).centerInside()
                            .into(imageView);
                }else {
                    // Unless both advert dimensions are positive, the container keeps its layout
                    // height and the image loads without a size override.
                    Glide.with(mContext).load(item.getHomeAdverImgUrl()).into(imageView);
                }
                break;
            case HomeBean.NET_GUIDE_WEB_TYPE:
                FrameLayout mWebContainer = helper.getView(R.id.web_container);
                // The WebView belongs to the item's bean and is not created per bind, so the same
                // instance moves between containers.
                WebView mWebView = item.getWebViewBean().getWebView();
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.setFocusable(false);
                mWebView.setFocusableInTouchMode(false);
                item.getWebViewBean().getWebView().setVerticalScrollBarEnabled(false);
                // The cast requires the web container to sit in a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams  = (ConstraintLayout.LayoutParams) mWebContainer.getLayoutParams();
                // The item supplies the height in dp, converted here to pixels.
                layoutParams.height = UiUtils.dpToPx(item.getWebViewHeight(), mContext);
                mWebContainer.setLayoutParams(layoutParams);
                mWebContainer.requestLayout();
                // Colour 0 is fully transparent, letting the row background show through the page.
                item.getWebViewBean().getWebView().setBackgroundColor(0);
                // A view can have only one parent, so the WebView is detached from any earlier
                // container first; adding it while still attached would throw.
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebContainer.addView(item.getWebViewBean().getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                break;
            case HomeBean.CLIPBOARD_SYNC_TEXT_TYPE:
            case HomeBean.CLIPBOARD_SYNC_IMAGE_TYPE:
                // Both clipboard types register the same tab, switch, eye and more clicks, so the
                // outer child click listener handles tab switching.
                helper.addOnClickListener(R.id.tv_clipboard_sync_tab_text);
                helper.addOnClickListener(R.id.tv_clipboard_sync_tab_image);
                helper.addOnClickListener(R.id.switch_clipboard_sync);
                helper.addOnClickListener(R.id.img_clipboard_sync_eye);
                helper.addOnClickListener(R.id.container_clipboard_sync_more);
                TextView tvTab = helper.getView(R.id.tv_clipboard_sync_tab_text);
                TextView tvTabImage = helper.getView(R.id.tv_clipboard_sync_tab_image);
                ((Switch) helper.getView(R.id.switch_clipboard_sync)).setChecked(clipboardSyncEnabled);
                // The eye icon is selected when content is not masked.
                helper.getView(R.id.img_clipboard_sync_eye).setSelected(!clipboardMasked);

                // The row is treated as the text tab only when its item type equals the literal 6;
                // any other type in this branch renders the image tab.
                boolean isTextTab = item.getItemType() == 6;
                tvTab.setSelected(isTextTab);
                tvTabImage.setSelected(!isTextTab);

                // 空态：文本Tab看 textItems，图片Tab看 imageItems
                boolean textEmpty = textItems.isEmpty();
                boolean imageEmpty = imageItems.isEmpty();
                // Empty when sync is off or the current tab's list is empty; e.g. sync on, text
                // tab, no text items but some images is still empty.
                boolean isEmptyClip = !clipboardSyncEnabled
                        || (isTextTab ? textEmpty : imageEmpty);
                // The tab segment is shown only while sync is on.
                helper.setGone(R.id.ll_clipboard_sync_segment, clipboardSyncEnabled);
                helper.setGone(R.id.ll_clipboard_sync_empty, isEmptyClip);

                // Sync off shows the off title and the feature list; sync on with an empty tab
                // shows a tab-specific title and hides the feature list.
                if (isEmptyClip) {
                    if (!clipboardSyncEnabled) {
                        helper.setText(R.id.tv_clipboard_sync_empty_title, mContext.getString(R.string.home_clipboard_sync_empty_sync_off_desc));
                        helper.setGone(R.id.tv_clipboard_sync_empty_desc, false);
                        helper.setGone(R.id.ll_clipboard_sync_empty_features, true);
                    } else {
                        helper.setText(R.id.tv_clipboard_sync_empty_title,
                                mContext.getString(isTextTab ? R.string.home_clipboard_sync_empty_no_text_title : R.string.home_clipboard_sync_empty_no_image_title));
                        helper.setGone(R.id.tv_clipboard_sync_empty_desc, false);
                        helper.setGone(R.id.ll_clipboard_sync_empty_features, false);
                    }
                }
                // Uses the tab's total count, not the size of its list.
                int currentCount = isTextTab ? textCount : imageCount;
                // 文本/图片Tab条目数不少于6条时显示"查看全部（N）"入口
                boolean showMoreClip = !isEmptyClip && !clipboardMasked && currentCount >= 6;
                // Masking also hides the entry; e.g. unmasked, non-empty text tab with textCount 8
                // shows a count of 8, while textCount 5 hides it.
                helper.setGone(R.id.container_clipboard_sync_more, showMoreClip);
                helper.setGone(R.id.view_clipboard_sync_more_bottom, showMoreClip);
                if (showMoreClip) {
                    helper.setText(R.id.tv_clipboard_sync_more, mContext.getString(R.string.home_recent_more_count, currentCount));
                }

                if (isTextTab) {
                    // The text list is visible exactly when the tab is not empty.
                    helper.setGone(R.id.rv_clipboard_sync_text_list, !isEmptyClip);
                    RecyclerView rvText = helper.getView(R.id.rv_clipboard_sync_text_list);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rvText.setLayoutManager(linearLayoutManager);
                    rvText.setFocusable(false);

                    // Rebuilt from textItems on every bind.
                    List<HomeClipboardSyncTextAdapter.ClipboardSyncItem> textList = buildTextItems(textItems);
                    // The first bind attaches the adapter to this RecyclerView; later binds update
                    // masking, then swap in the new list.
                    if (textAdapter == null) {
                        textAdapter = new HomeClipboardSyncTextAdapter(textList);
                        textAdapter.setMasked(clipboardMasked);
                        textAdapter.bindToRecyclerView(rvText);
                    } else {
                        textAdapter.setMasked(clipboardMasked);
                        textAdapter.setNewData(textList);
                    }
                    // Reattaches the cached adapter to whichever RecyclerView this holder carries.
                    rvText.setAdapter(textAdapter);

                    // Added once per view so rebinds do not stack spacing.
                    if (rvText.getItemDecorationCount() == 0) {
                        rvText.addItemDecoration(new SpacesItemDecoration(UiUtils.dpToPx(8, mContext)));
                    }

                    textAdapter.setOnItemClickListener((adapter2, view, position) -> HomeAdapter.this.onTextItemClick(adapter2, view, position));
                    // With no item animator, data swaps apply without change animations.
                    rvText.setItemAnimator(null);

                } else {
                    helper.setGone(R.id.rv_clipboard_sync_image_grid, !isEmptyClip);
                    RecyclerView rvImage = helper.getView(R.id.rv_clipboard_sync_image_grid);
                    // 图片列表：仅在尚未设置 Adapter 时初始化
                    if (rvImage.getAdapter() == null) {
                        LinearLayoutManager imageLayoutManager = new GridLayoutManager(mContext, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvImage.setLayoutManager(imageLayoutManager);
                        rvImage.setFocusable(false);
                        if (rvImage.getItemDecorationCount() == 0) {
                            rvImage.addItemDecoration(new GridSpacingItemDecoration(3, UiUtils.dpToPx(8, mContext), false));
                        }
                        rvImage.setItemAnimator(null);
                        if (imageAdapter == null) {
                            // The image adapter outlives individual grid views and is reused when
                            // a new grid is set up.
                            imageAdapter = new HomeClipboardSyncImageAdapter(buildImageItems(imageItems));
                        } else {
                            imageAdapter.setNewData(buildImageItems(imageItems));
                        }
                        // setMasked does nothing when the value is unchanged and otherwise rebinds
                        // every thumbnail.
                        imageAdapter.setMasked(clipboardMasked);
                        rvImage.setAdapter(imageAdapter);
                    } else {
                        // 列表复用：先同步 masked 状态，再决定是否要刷新数据
                        imageAdapter.setMasked(clipboardMasked);
                        List<HomeClipboardSyncImageAdapter.ClipboardImageItem> newList = buildImageItems(imageItems);
                        // 内容变化才刷新数据
                        if (!isImageListSame(newList)) {
                            imageAdapter.setNewData(newList);
                        }
                    }
                    imageAdapter.setOnItemClickListener((adapter1, view, position) -> HomeAdapter.this.onImageItemClick(adapter1, view, position));
                    break;
                }
        }
    }

    /**
     * Maps items one to one in order, so grid positions match imageItems positions; the source
     * list must not be null.
     */
    public final List<HomeClipboardSyncImageAdapter.ClipboardImageItem> buildImageItems(List<PgyClipboardItem> src) {
        List<HomeClipboardSyncImageAdapter.ClipboardImageItem> res = new ArrayList<>();
        for (PgyClipboardItem it : src) {
            res.add(new HomeClipboardSyncImageAdapter.ClipboardImageItem(
                    it.getId(), it.getImageFile(), it.getSourceDevice()
            ));
        }
        return res;
    }

    /**
     * Same mapping for text items; positions match textItems, which onTextItemClick depends on.
     */
    public final List<HomeClipboardSyncTextAdapter.ClipboardSyncItem> buildTextItems(List<PgyClipboardItem> src) {
        List<HomeClipboardSyncTextAdapter.ClipboardSyncItem> res = new ArrayList<>();
        for (PgyClipboardItem it : src) {
            res.add(new HomeClipboardSyncTextAdapter.ClipboardSyncItem(
                    it.getId(), it.getTextContent(), it.getSourceDevice()
            ));
        }
        return res;
    }

    /**
     * Returns the second attached cell of the device grid, or null when fewer than two cells are
     * laid out or the device row was never bound.
     */
    public View getDeviceChildView() {
        if (deviceRecyclerView != null && deviceRecyclerView.getLayoutManager().getChildCount() > 1) {
            return deviceRecyclerView.getLayoutManager().getChildAt(1);
        }
        return null;
    }

    /**
     * Looks for the web container only at adapter position 1, so it finds the WebView only when
     * the guide row sits there and has a view; any exception is logged and yields null.
     */
    public WebView getWebView() {
        try {
            LogUtils.d(TAG, "reload h5 begin");
             View view = getViewByPosition(1, R.id.web_container);
             if (view instanceof FrameLayout) {
                 view = ((FrameLayout) view).getChildAt(0);
                 if (view instanceof WebView) return (WebView) view;
                 return null;
             }
        } catch (Exception e) {
            LogUtils.e(TAG, "reload h5 failure for " + e.getMessage());
        }
        return null;
    }

    /**
     * 比较图片列表是否与已有数据一致
     * @param newList 新的图片列表
     * @return true 表示列表内容相同，不需要刷新
     */
    public final boolean isImageListSame(List<HomeClipboardSyncImageAdapter.ClipboardImageItem> newList) {
        // With no adapter there is nothing to compare, so the caller always refreshes.
        if (imageAdapter == null) return false;
        List<HomeClipboardSyncImageAdapter.ClipboardImageItem> oldList = imageAdapter.getData();
        // The same list instance counts as unchanged without checking items.
        if (oldList == newList) return true;
        if (oldList.size() != newList.size()) return false;
        for (int i = 0; i < newList.size(); i++) {
            HomeClipboardSyncImageAdapter.ClipboardImageItem oldItem = oldList.get(i);
            HomeClipboardSyncImageAdapter.ClipboardImageItem newItem = newList.get(i);
            // Items are compared in order on id, file and source device, ignoring the selected
            // flag; e.g. the same three images in a new order count as different.
            if (!Objects.equals(oldItem.getId(), newItem.getId())
                    || !Objects.equals(oldItem.getImageFile(), newItem.getImageFile())
                    || !Objects.equals(oldItem.getSourceDevice(), newItem.getSourceDevice())) {
                return false;
            }
        }
        return true;
    }

    public void refreshDeviceList() {
        if (deviceAdapter != null) {
            // Refreshes only the first device cell, not the whole grid.
            deviceAdapter.notifyItemChanged(0);
        }
    }

    public void releaseWebView(){
        // Clearing the listener stops nested taps from reaching it after release.
        if (listener != null) listener = null;
        try {
            WebView mWebView = getWebView();
            if (mWebView != null) {
                mWebView.clearHistory();
                // JavaScript is turned off and child views removed before destroy; errors are
                // printed and swallowed.
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadWebView() {
        // Does nothing when getWebView finds no WebView at position 1.
        WebView webView = getWebView();
        if(webView != null){
            webView.reload();
        }
    }

    public void setClipboardSyncEnabled(boolean enabled) {
        this.clipboardSyncEnabled = enabled;
        // The flag alone changes row content, so every row is rebound.
        notifyDataSetChanged();
    }

    public void startRotateAnimation(View view) {
        if (rotateAnimator == null) {
            // Created for the first view passed; later calls reuse it for that view until
            // stopRotateAnimation clears it. Each full turn takes 600ms and repeats forever at
            // constant speed.
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            rotateAnimator.setDuration(600);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        if(!rotateAnimator.isRunning()) rotateAnimator.cancel();
        rotateAnimator.start();
    }

    public void stopRotateAnimation() {
        // Clears the animator only while it is running; an animator that exists but is not running
        // stays cached.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public void setClipboardData(List<PgyClipboardItem> textList, List<PgyClipboardItem> imageList,
                                 int textCount, int imageCount, boolean syncEnabled) {
        // Null lists become empty lists so convert and the build methods can iterate safely.
        this.textItems = textList != null ? textList : new ArrayList<>();
        this.imageItems = imageList != null ? imageList : new ArrayList<>();
        this.textCount = textCount;
        this.imageCount = imageCount;
        this.clipboardSyncEnabled = syncEnabled;
        notifyDataSetChanged();
    }

    public void setClipboardMasked(boolean masked) {
        // Does not notify; the caller must refresh the list for the change to show, and the same
        // holds for the setters below.
        this.clipboardMasked = masked;
    }

    public void setDeviceExceed(boolean exceed) {
        this.deviceExceed = exceed;
    }

    public void setFileReceiveMasked(boolean masked) {
        this.fileReceiveMasked = masked;
    }

    public void setFileReceiveEnabled(boolean enabled) {
        this.fileReceiveEnabled = enabled;
    }
}

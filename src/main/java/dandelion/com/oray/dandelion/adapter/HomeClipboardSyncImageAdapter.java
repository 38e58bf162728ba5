/*
 * Shows synced clipboard images as a thumbnail grid with a source-device label, plus a masked mode
 * that swaps thumbnails and labels for placeholders. Selection lives in each item's selected flag;
 * setSelectMode, selectAll and deselectAll refresh all rows with PAYLOAD_CHECK, and
 * onBindViewHolder handles that payload by redrawing only the check mark through bindCheckState.
 * setMasked triggers a full rebind only when the value changes.
 */
package dandelion.com.oray.dandelion.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.common2.UiUtils;

/**
 * 实时粘贴-图片Tab 的图片网格 Adapter
 */
public class HomeClipboardSyncImageAdapter extends BaseQuickAdapter<HomeClipboardSyncImageAdapter.ClipboardImageItem, BaseViewHolder> {

    /**
     * 图片缩略图项
     */
    public static class ClipboardImageItem {
        public final String id;
        public final String imageFile;
        public final String sourceDevice;
        /**
         * Starts false on every new item; isImageListSame ignores it, so selection survives only
         * while the old items are kept.
         */
        public boolean selected;

        public ClipboardImageItem(String id, String imageFile, String sourceDevice) {
            this.id = id;
            this.imageFile = imageFile;
            this.sourceDevice = sourceDevice;
        }

        public String getId() {
            return id;
        }

        public String getImageFile() {
            return imageFile;
        }

        public String getSourceDevice() {
            return sourceDevice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * Controls whether check marks are visible; changing it redraws only the check marks.
     */
    public boolean selectMode = false;
    public boolean masked = false;

    public HomeClipboardSyncImageAdapter(@Nullable List<ClipboardImageItem> data) {
        super(R.layout.item_for_home_clipboard_sync_image_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ClipboardImageItem item) {
        ImageView imgThumb = helper.getView(R.id.img_clipboard_sync_item_thumb);
        String path = item.getImageFile();
        // Masked mode always shows the fixed placeholder icon and never loads the file path.
        if (masked) {
            imgThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(mContext)
                    .load(R.drawable.home_share_pic_place_hold_icon)
                    .into(imgThumb);
        } else {
            imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null or empty path falls back to the placeholder shape without a file load.
            if (path != null && !path.isEmpty()) {
                // Decodes at most 160dp square and keeps the ratio, then the view crops to fill; a
                // file that fails to load shows the placeholder.
                int dp160 = UiUtils.dpToPx(160, mContext);
                Glide.with(mContext)
                        .load(new File(path))
                        .override(dp160, dp160)
                        .centerInside()
                        .placeholder(R.drawable.shape_home_clipboard_sync_image_placeholder)
                        .error(R.drawable.shape_home_clipboard_sync_image_placeholder)
                        .into(imgThumb);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.shape_home_clipboard_sync_image_placeholder)
                        .into(imgThumb);
            }
        }
        // check state shared by convert + payload fast path
        bindCheckState(helper, item);

        // Masked shows fixed asterisks; otherwise the device is prefixed with @, and a null device
        // yields just "@".
        helper.setText(R.id.tv_clipboard_sync_item_device,
                masked ? "*******" : "@" + Objects.toString(item.getSourceDevice(), ""));
    }

    public static final Object PAYLOAD_CHECK = "payload_check";

    /**
     * 带 payload 时仅刷新选中态，不重建整项。
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Without a payload the full bind runs convert; any payload takes the check-only path.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Skips the row when no item exists at that position.
        ClipboardImageItem item = getItem(position);
        if (item != null) {
            bindCheckState(holder, item);
        }
    }

    public final void bindCheckState(BaseViewHolder holder, ClipboardImageItem item) {
        // Shown only in select mode; the icon reflects the item's selected flag.
        holder.setVisible(R.id.iv_clipboard_sync_item_check, selectMode);
        holder.setImageResource(R.id.iv_clipboard_sync_item_check,
                item.isSelected() ? R.drawable.resource_module_smb_circle_selected
                        : R.drawable.resource_module_smb_circle_unselected);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyPayloadChanged();
    }

    public void setMasked(boolean masked) {
        // An unchanged value returns early, avoiding a full rebind.
        if (this.masked == masked) return;
        this.masked = masked;
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * Writes the flag on every item, then redraws only the check marks.
     */
    public final void setAllSelected(boolean selected) {
        if (mData != null) {
            for (ClipboardImageItem item : mData) {
                item.setSelected(selected);
            }
        }
        notifyPayloadChanged();
    }

    public final void notifyPayloadChanged() {
        // Covers positions 0 through size - 1 with the check payload; does nothing without data.
        if (mData == null) return;
        notifyItemRangeChanged(0, mData.size(), PAYLOAD_CHECK);
    }

    /**
     * Counts items whose flag is set; returns 0 when there is no data.
     */
    public int getSelectedCount() {
        int count = 0;
        if (mData != null) {
            for (ClipboardImageItem item : mData) {
                if (item.isSelected()) count++;
            }
        }
        return count;
    }
}

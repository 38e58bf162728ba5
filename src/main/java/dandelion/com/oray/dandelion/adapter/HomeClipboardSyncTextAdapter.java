/*
 * Binds clipboard sync entries to list rows that show the copied text and, prefixed with "@", the
 * device it came from. The public masked flag makes convert write asterisks into both fields and
 * color the content with N7C7D80 instead of N1A1A1A. setMasked flips that flag and redraws every
 * row, but only when the value really changes.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;

import java.util.List;
import java.util.Objects;

public class HomeClipboardSyncTextAdapter extends BaseQuickAdapter<HomeClipboardSyncTextAdapter.ClipboardSyncItem, BaseViewHolder> {
    /**
     * Writing this field directly does not redraw rows already on screen; go through setMasked so
     * the list refreshes.
     */
    public boolean masked = false;

    public HomeClipboardSyncTextAdapter(@Nullable List<ClipboardSyncItem> data) {
        super(R.layout.item_for_home_clipboard_sync_text_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ClipboardSyncItem item) {
        if (masked) {
            helper.setText(R.id.tv_clipboard_sync_item_content, "**********");
            helper.setTextColor(R.id.tv_clipboard_sync_item_content, ContextCompat.getColor(mContext, R.color.N7C7D80));
            helper.setText(R.id.tv_clipboard_sync_item_device, "*******");
        } else {
            helper.setText(R.id.tv_clipboard_sync_item_content, item.getContent());
            helper.setTextColor(R.id.tv_clipboard_sync_item_content, ContextCompat.getColor(mContext, R.color.N1A1A1A));
            // Objects.toString turns a null device into "", so a row with no device shows just
            // "@".
            helper.setText(R.id.tv_clipboard_sync_item_device, "@" + Objects.toString(item.getDevice(), ""));
        }
    }

    public void setMasked(boolean masked) {
        // Returning early skips a full rebind of every row when the state is already the requested
        // one.
        if (this.masked == masked) {
            return;
        }
        this.masked = masked;
        notifyDataSetChanged();
    }

    /**
     * 首页剪切板同步文本列表数据
     */
    public static class ClipboardSyncItem {
        public final String label;
        public final String content;
        public final String device;

        public ClipboardSyncItem(String label, String content, String device) {
            this.label = label;
            this.content = content;
            this.device = device;
        }

        public String getContent() {
            return content;
        }

        public String getDevice() {
            return device;
        }
    }
}

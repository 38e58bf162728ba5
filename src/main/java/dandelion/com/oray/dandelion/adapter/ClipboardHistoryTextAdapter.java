/*
 * Shows clipboard history text entries with their source device, plus a check icon for
 * multi-select. The selectable flag decides whether the check icons appear. Every change to that
 * flag or to the check flags triggers notifyDataSetChanged, so all rows rebind. getCheckedCount
 * counts the same check flags.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.PgyClipboardItem;

import java.util.List;
import java.util.Objects;

public class ClipboardHistoryTextAdapter extends BaseQuickAdapter<PgyClipboardItem, BaseViewHolder> {
    public boolean selectable = false;

    public ClipboardHistoryTextAdapter(@Nullable List<PgyClipboardItem> data) {
        super(R.layout.item_for_clipboard_history_text, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PgyClipboardItem item) {
        // The check icon is visible only in selectable mode, but its drawable still follows
        // isCheck. So checks kept while leaving selectable mode show again when it is turned back
        // on.
        helper.setGone(R.id.iv_clipboard_history_item_check, selectable);
        helper.setImageResource(R.id.iv_clipboard_history_item_check, 
            item.isCheck() ? R.drawable.resource_module_smb_circle_selected : R.drawable.resource_module_smb_circle_unselected);
        helper.setText(R.id.tv_clipboard_history_item_content, item.getTextContent());
        // Objects.toString turns a null device into "", so a missing device shows as just "@".
        helper.setText(R.id.tv_clipboard_history_item_device, "@" + Objects.toString(item.getSourceDevice(), ""));
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    public int getCheckedCount() {
        int count = 0;
        // A null data list gives a count of 0 instead of an exception.
        if (mData != null) {
            for (PgyClipboardItem item : mData) {
                if (item.isCheck()) count++;
            }
        }
        return count;
    }

    /**
     * selectAll and deselectAll both come through here. Each call rewrites every item's flag and
     * rebinds every row, even when no flag changed.
     */
    public final void setAllChecked(boolean checked) {
        if (mData != null) {
            for (PgyClipboardItem item : mData) {
                item.setCheck(checked);
            }
        }
        notifyDataSetChanged();
    }
}

/*
 * Binds received-file history to rows with the name, a formatted time, a type icon and the receive
 * state. The masked flag is fixed when the adapter is built; it swaps the name and time for
 * asterisks, while the icon is still taken from the real file name. Status 1 shows a progress bar
 * with optional percent text. Any other status shows a result icon instead: the failure icon for
 * 3, the success icon otherwise.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;

import java.util.List;

import app.common2.FileUtils2;

public class HomeFileReceiveAdapter extends BaseQuickAdapter<PgyFileHistoryItem, BaseViewHolder> {
    /**
     * The flag is final, so changing the masking means building a new adapter.
     */
    public final boolean masked;

    public HomeFileReceiveAdapter(@Nullable List<PgyFileHistoryItem> data, boolean masked) {
        super(R.layout.item_for_home_received_file, data);
        this.masked = masked;
    }

    @Override
    public void convert(BaseViewHolder helper, PgyFileHistoryItem item) {
        if (masked) {
            helper.setText(R.id.tv_file_name, "**********");
            helper.setText(R.id.tv_file_time, "*******");
        } else {
            helper.setText(R.id.tv_file_name, item.getFileName());
            helper.setText(R.id.tv_file_time, FileUtils2.formatTimestamp(item.getTimestamp()));
        }
        if (!TextUtils.isEmpty(item.getFileName())) {
            // Same suffix rule as the recent-file list: "a.tar.gz" gives "gz", and a name without
            // a dot is passed whole.
            String suffix = item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1);
            helper.setImageResource(R.id.img_file_type, FileUtils2.getFileTypeIcon(suffix));
        }
        // status 1: receiving, 3: failed
        boolean receiving = item.getStatus() == 1;
        // The result icon is hidden while receiving and shown for every other status.
        helper.setGone(R.id.img_receive_status, !receiving);
        if (!receiving) {
            helper.setImageResource(R.id.img_receive_status,
                    item.getStatus() == 3
                            ? R.drawable.receive_operate_failure_icon
                            : R.drawable.smbfile_operate_success_icon);
        }
        helper.setGone(R.id.pb_receive_progress, receiving);
        final int percent = item.getProgressPercent();
        if (receiving) {
            ((ProgressBar) helper.getView(R.id.pb_receive_progress)).setProgress(Math.max(percent, 0));
            // The percent text shows only for a known, non-negative value, for example 42 shows
            // "42%".
            if (percent >= 0) {
                helper.setText(R.id.tv_receive_progress, percent + "%");
                helper.setGone(R.id.tv_receive_progress, true);
            } else {
                helper.setGone(R.id.tv_receive_progress, false);
            }
        } else {
            helper.setGone(R.id.tv_receive_progress, false);
        }
    }
}

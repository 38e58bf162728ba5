/*
 * Shows received-file history rows through BaseQuickAdapter; each item carries its own checked
 * flag and a transfer status. convert draws the name, time and type icon, plus either a progress
 * bar (status 1) or a result icon, and shows the check icon only while checkMode is on.
 * setCheckMode, selectItems and the selectAll/deselectAll wrappers change state and then redraw
 * the whole list. getCheckedCount tallies the flags across mData.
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

public class FileReceiveHistoryAdapter extends BaseQuickAdapter<PgyFileHistoryItem, BaseViewHolder> {

    public boolean checkMode = false;


    public FileReceiveHistoryAdapter(@Nullable List<PgyFileHistoryItem> data) {
        super(R.layout.item_for_file_receive_history, data);

    }

    @Override
    public void convert(BaseViewHolder helper, PgyFileHistoryItem item) {
        // With setGone, true makes the view visible, so the check icon appears only in check mode,
        // but its image is still set for every row.
        helper.setGone(R.id.iv_file_receive_history_item_check,checkMode);
        helper.setImageResource(R.id.iv_file_receive_history_item_check,item.isChecked() ? R.drawable.resource_module_smb_circle_selected:R.drawable.resource_module_smb_circle_unselected);
        helper.setText(R.id.tv_file_name,item.getFileName());
        helper.setText(R.id.tv_file_time, FileUtils2.formatTime(item.getTimestamp()));
        if (!TextUtils.isEmpty(item.getFileName())) {
            // The extension is taken after the last dot, so "a.tar.gz" yields "gz". Rows with an
            // empty name skip this step.
            helper.setImageResource(R.id.img_file_type, FileUtils2.getFileIconRes(item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1)));
        }
        // status：1 传输中，3 失败，其他显示成功
        boolean fileLoadSuccess = item.getStatus() == 1;
        // fileLoadSuccess is true exactly for status 1. Those rows show the progress bar, and all
        // other rows show the failure icon (status 3) or the success icon.
        helper.setGone(R.id.img_receive_status, !fileLoadSuccess);
        if (!fileLoadSuccess) {
            helper.setImageResource(R.id.img_receive_status, item.getStatus() == 3 ? R.drawable.receive_operate_failure_icon : R.drawable.smbfile_operate_success_icon);
        }
        helper.setGone(R.id.pb_receive_progress, fileLoadSuccess);
        int percent = item.getProgressPercent();
        if (fileLoadSuccess) {
            ((ProgressBar) helper.getView(R.id.pb_receive_progress)).setProgress(Math.max(percent, 0));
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

    /**
     * 获取选中的数量
     * @return
     */
    public int getCheckedCount(){
        // Returns 0 when mData is null.
        int count = 0;
        if(mData!=null) {
            for (PgyFileHistoryItem item : mData) {
                if (item.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 设置全部选中或者全不选
     * @param check true，全选  false，全不选
     */
    public final void selectItems(boolean check) {
        // With check false every item is cleared. With check true every item except those with
        // status 1 becomes checked.
        if(mData!=null) {
            for (PgyFileHistoryItem item : mData) {
                boolean bSelect = false;
                if (check) {
                    // 传输中的不允许选中
                    if(item.getStatus() == 1){
                        bSelect = false;
                    }else {
                        bSelect = true;
                    }
                }
                item.setChecked(bSelect);
            }
        }
        notifyDataSetChanged();
    }

    public void setCheckMode(boolean isCheckMode) {
        this.checkMode = isCheckMode;
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selectItems(false);
    }

    public void selectAll() {
        selectItems(true);
    }
}

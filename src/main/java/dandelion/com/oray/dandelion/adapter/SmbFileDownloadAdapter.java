/*
 * Binds a transfer list that mixes section headers with per-file rows for Samba downloads and
 * uploads, choosing a layout per item type in the constructor and filling it in convert. Active,
 * paused, waiting and failed rows are drawn by bindTransferItem, whose look depends on the
 * transfer status and on the applyMode and checkMode flags. Those flags and each item's check
 * state are shared between binding and the selection helpers. setAllChecked and setCheckMode
 * redraw the whole list, while setApplyMode only shows up at the next bind.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;

import java.util.ArrayList;
import java.util.List;

import app.common2.FileUtils2;
import app.common2.StorageUtils;

public class SmbFileDownloadAdapter extends BaseMultiItemQuickAdapter<SmbTransFileMultiEnpty, BaseViewHolder> {


    //是否是应用流程
    public boolean applyMode;
    /**
     * When true, transfer rows show the selection circle and hide the operate button; change it
     * through setCheckMode so visible rows are redrawn.
     */
    public boolean checkMode = false;

    /**
     * Types 0, 5 and 7 share the title layout and differ only in the text set in convert; 1 and 6
     * share the transfer row; 3 and 8 share the finished row.
     */
    public SmbFileDownloadAdapter(List<SmbTransFileMultiEnpty> list) {
        super(list);
        addItemType(0, R.layout.resource_module_item_for_download_title_type);
        addItemType(1, R.layout.resource_module_item_for_download_content_type);
        addItemType(2, R.layout.resource_module_item_for_download_end_title);
        addItemType(3, R.layout.resource_module_item_for_download_end_content);
        addItemType(5, R.layout.resource_module_item_for_download_title_type);
        addItemType(6, R.layout.resource_module_item_for_download_content_type);
        addItemType(7, R.layout.resource_module_item_for_download_title_type);
        addItemType(8, R.layout.resource_module_item_for_download_end_content);
    }

    /**
     * 设置全选和全不选
     */
    public void setAllChecked(boolean isChecked) {
        // Only rows backed by a transfer bean change, so header and path rows keep their check
        // state.
        for (SmbTransFileMultiEnpty multiEnpty : mData) {
            if (multiEnpty.getSambaTransferBean() != null) {
                multiEnpty.setCheck(isChecked);
            }
        }
        notifyDataSetChanged();
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }


    public boolean isCheckMode() {
        return this.checkMode;
    }


    /**
     * Unlike setCheckMode this does not notify the adapter, so visible rows keep their old layout
     * until the caller refreshes the list.
     */
    public void setApplyMode(boolean applyMode) {
        this.applyMode = applyMode;
    }


    @Override
    public void convert(BaseViewHolder helper, SmbTransFileMultiEnpty item) {
        int type = item.getItemType();
        switch (type) {
            case 0:
                helper.setText(R.id.tv_content, R.string.resource_module_samba_file_download_item_title);
                break;
            case 1:
            case 6:
                // The type is passed on so the shared row can pick upload wording and icons for
                // type 6 and download ones otherwise.
                bindTransferItem(helper, item, type);
                break;
            case 5:
                helper.setText(R.id.tv_content, R.string.resource_module_samba_file_upload_item_title);
                break;
            case 7:
                helper.setText(R.id.tv_content, R.string.resource_module_samba_file_upload_item_end_title);
                break;
            case 2:
                // Rewrites the item's stored path in place, e.g. /storage/emulated/0/Download
                // becomes sdcard/Download, and the exact default path gets sdcard/ in front; since
                // the item itself changes, a later bind finds the path already rewritten and does
                // not prefix it again.
                if (item.getLocalPath().startsWith("/storage/emulated/0/")) {
                    item.setLocalPath(item.getLocalPath().replace("/storage/emulated/0/", "sdcard/"));
                } else {
                    if (item.getLocalPath().equals(StorageUtils.DEFAULT_PATH)) {
                        item.setLocalPath("sdcard/" + item.getLocalPath());
                    }

                }
                helper.setText(R.id.tv_path, mContext.getString(R.string.resource_module_samba_file_download_item_end_path) + item.getLocalPath());
                break;
            case 8:
            case 3:
                // Types 3 and 8 expect a transfer bean with a file name.
                String suffix = item.getSambaTransferBean().getFileName();
                String fileName = suffix;
                // The text after the last dot picks the icon: report.pdf gives pdf, and a name
                // with no dot is used whole because lastIndexOf returns -1.
                suffix = suffix.substring(suffix.lastIndexOf(".") + 1);
                helper.setImageResource(R.id.iv_type, FileUtils2.getFileIconRes(suffix));
                helper.setText(R.id.tv_name, fileName);
                helper.setText(R.id.tv_detail, FileUtils2.formatUid(item.getSambaTransferBean().getUid()) + " | " + FileUtils2.formatFileSize(item.getSambaTransferBean().getTotalFileSize()));
                helper.setImageResource(R.id.img_end_choose, item.isCheck() ? R.drawable.resource_module_smb_circle_selected : R.drawable.resource_module_smb_circle_unselected);
                // The circle is handled through the adapter's child-click listener, not here.
                helper.addOnClickListener(R.id.img_end_choose);
                break;
            default:
                break;
        }
    }

    /**
     * Includes every checked item of any type; header rows are checked only if set elsewhere,
     * since setAllChecked skips them.
     */
    public List<SmbTransFileMultiEnpty> getCheckedItems() {
        List<SmbTransFileMultiEnpty> list = new ArrayList<>();
        for (SmbTransFileMultiEnpty item : mData) {
            if (item.isCheck()) {
                list.add(item);
            }
        }
        return list;
    }


    /**
     * Returns false as soon as a checked item with a bean has a status other than 10 or 9; an
     * empty selection yields true, and checked items without a bean are ignored.
     */
    public boolean areCheckedAllFailedOrPaused() {
        for (SmbTransFileMultiEnpty item : getCheckedItems()) {
            if (item.getSambaTransferBean() != null) {
                if (item.getItemType() != 1 || item.getItemType() != 6) {
                    // 10: failed, 9: paused
                    if (item.getSambaTransferBean().getStatus() != 10 &&
                            item.getSambaTransferBean().getStatus() != 9) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Fills a transfer row in three steps: reset the apply-only views, draw either the in-progress
     * or the stopped state, then apply the selection overlay.
     */
    public final void bindTransferItem(BaseViewHolder helper, SmbTransFileMultiEnpty item, int type) {

        String suffix = item.getSambaTransferBean().getFileName();
        String fileName = suffix;
        suffix = suffix.substring(suffix.lastIndexOf(".") + 1);
        helper.setImageResource(R.id.img_file, FileUtils2.getFileIconRes(suffix));
        helper.setText(R.id.tv_file_name, fileName);
        ProgressBar progressBar = helper.getView(R.id.progress_bar);
        TextView tv_file_size = helper.getView(R.id.tv_file_size);
        TextView tv_vel = helper.getView(R.id.tv_vel);
        ImageView imgOperate = helper.getView(R.id.img_operate);
        // Made visible first because a recycled holder may come from a row that hid it.
        imgOperate.setVisibility(View.VISIBLE);

        // setGone with false hides these views; they come back only for an in-progress row in
        // applyMode.
        helper.setGone(R.id.img_apply_icon, false);
        helper.setGone(R.id.progress_bar_apply_speed, false);
        helper.setGone(R.id.tv_apply_vel, false);

        // Statuses 7 and 6 take the in-progress branch with size counter, progress and speed;
        // every other status goes to the stopped branch.
        if (item.getSambaTransferBean().getStatus() == 7 || item.getSambaTransferBean().getStatus() == 6) {
            // Shows formatted bytes done over total, replaced by the waiting text while both sizes
            // are still zero.
            String totalSizeFormat = FileUtils2.formatFileSize(item.getSambaTransferBean().getSize()) + "/" + FileUtils2.formatFileSize(item.getSambaTransferBean().getTotalFileSize());

            if (item.getSambaTransferBean().getStatus() == 5
                    || (item.getSambaTransferBean().getSize() == 0 && item.getSambaTransferBean().getTotalFileSize() == 0)) {

                totalSizeFormat = "等待中";
            }
            tv_file_size.setText(totalSizeFormat);
            tv_file_size.setTextColor(mContext.getResources().getColor(R.color.N7C7D80));

            progressBar.setVisibility(View.VISIBLE);
            int progress = 0;
            // Both sizes must be nonzero, which also avoids dividing by zero; e.g. 512 of 2048
            // gives 512*100/2048 = 25, and integer division turns 1 of 3 into 33.
            if (item.getSambaTransferBean().getSize() != 0 && item.getSambaTransferBean().getTotalFileSize() != 0) {
                progress = (int) (item.getSambaTransferBean().getSize() * 100 / item.getSambaTransferBean().getTotalFileSize());
            }
            if (applyMode) {
                helper.setGone(R.id.progress_bar_apply_speed, true);
                helper.setGone(R.id.tv_apply_vel, true);
                helper.setGone(R.id.img_apply_icon, true);

                tv_vel.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                ProgressBar applyProgressBar = helper.getView(R.id.progress_bar_apply_speed);
                applyProgressBar.setVisibility(View.VISIBLE);
                applyProgressBar.setProgress(progress);
                helper.setText(R.id.tv_apply_vel, item.getSambaTransferBean().getVel());
            } else {
                tv_vel.setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_apply_vel).setVisibility(View.GONE);
                helper.getView(R.id.progress_bar_apply_speed).setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                tv_vel.setText(item.getSambaTransferBean().getVel());
            }

            imgOperate.setImageResource(R.drawable.resource_module_file_transfer_pause_icon);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_vel.setVisibility(View.GONE);
            // Stopped rows use the alternate status color; only the waiting status below switches
            // back to the grey of active rows.
            tv_file_size.setTextColor(mContext.getResources().getColor(R.color.DD3A5F));
            if (item.getSambaTransferBean().getStatus() == 10) {
                String errorMsg = "";

                int errorType = item.getSambaTransferBean().getErrorType();
                // The item's own message is the default; error types 11 and 13 replace it with
                // fixed resources, and an empty result falls back to the generic failure text.
                errorMsg = item.getErrorMsg();
                
                if (errorType == 11) {
                    errorMsg = type == 6 ?
                            mContext.getString(R.string.resource_module_check_file_is_exist) :
                            mContext.getString(R.string.resource_module_file_download_exist);
                } else if (errorType == 13) {
                    errorMsg = mContext.getString(R.string.resource_module_file_lack_of_connect_num);
                }

                tv_file_size.setText(TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.resource_module_samba_file_download_failure) : errorMsg);
            } else if (item.getSambaTransferBean().getStatus() == 9) {
                tv_file_size.setText(type == 6 ? R.string.resource_module_samba_file_upload_pause : R.string.resource_module_samba_file_download_pause);
            } else if (item.getSambaTransferBean().getStatus() == 5) {
                tv_file_size.setTextColor(mContext.getResources().getColor(R.color.N7C7D80));
                tv_file_size.setText(type == 6 ? R.string.resource_module_samba_file_wait_upload_desc : R.string.resource_module_samba_file_wait_download_desc);
            } else {
                // Any other status gets no text and no operate button.
                tv_file_size.setText("");
                imgOperate.setVisibility(View.GONE);
            }

            // Waiting rows show the pause icon; other stopped rows show an upload or download icon
            // by row type.
            if (item.getSambaTransferBean().getStatus() == 5) {
                imgOperate.setImageResource(R.drawable.resource_module_file_transfer_pause_icon);
            } else {
                imgOperate.setImageResource(type == 6 ? R.drawable.resource_module_file_upload_icon : R.drawable.resource_module_file_download_icon);
            }
        }

        // Runs last so it overrides the operate visibility set above.
        if (checkMode) {
            imgOperate.setVisibility(View.GONE);
        }
        helper.getView(R.id.img_choose).setVisibility(checkMode ? View.VISIBLE : View.GONE);
        helper.setImageResource(R.id.img_choose, item.isCheck() ? R.drawable.resource_module_smb_circle_selected : R.drawable.resource_module_smb_circle_unselected);

        // Both buttons report through the adapter's child-click listener, told apart by view id.
        helper.addOnClickListener(R.id.img_operate);
        helper.addOnClickListener(R.id.img_choose);
    }
}

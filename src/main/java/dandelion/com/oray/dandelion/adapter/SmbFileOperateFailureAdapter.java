/*
 * Lists files whose Samba operation failed, one row per error bean with its name, message and an
 * icon picked from the extension. The category label comes from the shared tracker singleton, so
 * every row shows the same text as of its bind.
 */
package dandelion.com.oray.dandelion.adapter;

import samba.file.SambaOperationTracker;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.smblib.bean.SambaOperateErrorBean;

import dandelion.com.oray.dandelion.R;

import java.util.List;

import app.common2.FileUtils2;

public class SmbFileOperateFailureAdapter extends BaseQuickAdapter<SambaOperateErrorBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, SambaOperateErrorBean item) {
        helper.setText(R.id.tv_category, SambaOperationTracker.getInstance().getFailureText());
        helper.setText(R.id.tv_file_name, item.getFileName());
        helper.setText(R.id.tv_error_msg, item.getErrorMsg());
        String suffix = item.getFileName();
        // The text after the last dot picks the icon; a name without a dot is used whole.
        suffix = suffix.substring(suffix.lastIndexOf(".") + 1);
        helper.setImageResource(R.id.img_file, FileUtils2.getFileIconRes(suffix));
    }

    public SmbFileOperateFailureAdapter(@Nullable List<SambaOperateErrorBean> data) {
        super(R.layout.resource_module_item_for_smbfile_operate_failure, data);
    }
}

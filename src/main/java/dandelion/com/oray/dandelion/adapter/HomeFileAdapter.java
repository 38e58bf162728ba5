/*
 * Binds recent SMB file transfers to rows showing the file name, its last write time and an icon
 * that FileUtils2 picks from the file extension.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.util.List;

import app.common2.FileUtils2;

public class HomeFileAdapter extends BaseQuickAdapter<SmbFileTransfer, BaseViewHolder> {

    public HomeFileAdapter(@Nullable List<SmbFileTransfer> data) {
        super(R.layout.item_for_recent_file, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SmbFileTransfer item) {
        helper.setText(R.id.tv_file_name, item.getFileName());
        helper.setText(R.id.tv_file_time, item.getLastWriteTime());
        if (!TextUtils.isEmpty(item.getFileName())) {
            // The text after the last dot is the extension, so "report.pdf" gives "pdf"; a name
            // with no dot gives index -1 + 1 = 0, and the whole name is passed.
            String suffix = item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1);
            helper.setImageResource(R.id.img_file_type, FileUtils2.getFileTypeIcon(suffix));
        }
    }
}

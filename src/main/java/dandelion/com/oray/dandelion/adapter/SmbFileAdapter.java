/*
 * Lists SMB entries as rows with an icon, a name, a time and a size, and keeps a per-item check
 * flag for multi-selection. Folders (type 0) and root entries get reduced rows, image files get a
 * Glide thumbnail, and editMode hides the check circle. Row taps are debounced and passed to the
 * base adapter's item click listener with a data index, while taps on the circle frame are child
 * clicks. Bulk helpers set or count the check flags and collect image paths.
 */
package dandelion.com.oray.dandelion.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SambaFileItemBean;

import java.util.ArrayList;
import java.util.List;

import app.common2.ViewClickUtils;
import app.common2.FileUtils2;
import app.util.DateTimeUtils;

public class SmbFileAdapter extends BaseQuickAdapter<SambaFileItemBean, SmbFileAdapter.FileViewHolder> {

    /**
     * Read on every bind, so after changing it the caller must notify before rows update.
     */
    public boolean editMode;

    public SmbFileAdapter(List<SambaFileItemBean> data) {
        super(R.layout.resource_module_item_samb_file, data);
    }

    @Override
    public void convert(FileViewHolder helper, SambaFileItemBean item) {
        if (item == null) {
            return;
        }
        String hostName = item.getSambaFile().getName();
        int icon = R.drawable.resource_module_folder;
        if (item.getSambaFile().getType() == 0) { //文件夹
            helper.setVisible(R.id.ll_size, false);
            // Drops the last character of a folder name, so "photos/" shows as "photos"; the name
            // must not be empty.
            hostName = hostName.substring(0, hostName.length() - 1);
        } else {
            // Takes the text after the last dot as the extension: "a.tar.gz" gives "gz", and a
            // name with no dot gives the whole name, since lastIndexOf returns -1.
            icon = FileUtils2.getFileIcon(item.getSambaFile().getName().substring(item.getSambaFile().getName().lastIndexOf(".") + 1));
            helper.setVisible(R.id.ll_size, true);
        }
        ImageView iv_file_type = helper.getView(R.id.iv_file_type);
        iv_file_type.setImageResource(icon);
        // The type icon is set first and then used as the Glide placeholder until the thumbnail
        // loads.
        if (FileUtils2.isImage(item.getSambaFile().getPath())) {
            Glide.with(mContext)
                    .load(FileUtils2.getImageUrl(item.getSambaFile().getPath()))
                    .placeholder(icon)
                    .into(iv_file_type);
        }

        if (editMode) {
            helper.setVisible(R.id.iv_circle, false);
        } else {
            helper.setVisible(R.id.iv_circle, true);
        }
        helper.setImageResource(R.id.iv_circle, item.isCheck() ? R.drawable.resource_module_smb_circle_selected
                : R.drawable.resource_module_smb_circle_unselected);
        helper.setText(R.id.tv_host_name, hostName);
        // Root entries override the steps above. The info block is hidden, and the circle becomes
        // a right arrow that shows even in edit mode. They get no child click on the circle frame.
        if (item.isRoot()) {
            helper.setVisible(R.id.ll_file_info, false);
            helper.setImageResource(R.id.iv_circle, R.drawable.home_menu_arrow_right_icon);
            helper.setVisible(R.id.fl_circle, true);
            helper.setVisible(R.id.iv_circle, true);
        } else {
            helper.setVisible(R.id.ll_file_info, true);
            helper.setText(R.id.tv_time, DateTimeUtils.formatDateTime(item.getSambaFile().getLastModify()));
            helper.setText(R.id.tv_size, FileUtils2.formatSize(item.getSambaFile().getTotalSize()));
            helper.addOnClickListener(R.id.fl_circle);
        }

        // Subtracting the header count turns the layout position into an index into the data list.
        ViewClickUtils.setDebouncedClickListener(v -> dispatchItemClick(helper, v), helper.itemView);
    }


    private void dispatchItemClick(FileViewHolder helper, View v) {
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(SmbFileAdapter.this, v,
                    helper.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    public static class FileViewHolder extends BaseViewHolder {

        public FileViewHolder(View view) {
            super(view);
        }

        @Override
        public FileViewHolder setVisible(int viewId, boolean isVisible) {
            getView(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            return FileViewHolder.this;
        }
    }

    /**
     * Filters on the name but collects the full path, in list order; entries that are not images
     * are skipped.
     */
    public ArrayList<String> getMediaPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (SambaFileItemBean file : mData) {
            if (FileUtils2.isImage(file.getSambaFile().getName())) {
                paths.add(file.getSambaFile().getPath());
            }
        }

        return paths;
    }

    /**
     * 全选
     */
    public void selectAll() {
        setAllChecked(true);
    }

    /**
     * 全部取消选择
     */
    public void deselectAll() {
        setAllChecked(false);
    }


    /**
     * Returns 0 for a null or empty list; otherwise counts entries whose check flag is set.
     */
    public int getCheckedCount() {
        int count = 0;
        List<SambaFileItemBean> groupList = mData;
        if (groupList == null || groupList.isEmpty()) {
            return count;
        }

        for (int j = 0; j < mData.size(); j++) {
            SambaFileItemBean file = mData.get(j);
            if (file.isCheck()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Sets the flag on every entry, root ones included, then rebinds all rows so the circles
     * match.
     */
    public final void setAllChecked(boolean isChecked) {
        for (SambaFileItemBean file : mData) {
            file.setCheck(isChecked);
        }
        notifyDataSetChanged();
    }
}

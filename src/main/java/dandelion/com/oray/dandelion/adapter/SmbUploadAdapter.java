/*
 * Binds a list of SmbFileTransfer upload entries to RecyclerView rows through the CommonAdapter
 * base, whose context, layoutId and data fields the constructor fills. For each row, convert sets
 * the file-type icon, the name, the selection circle and a progress ring that depends on the
 * status. onBindViewHolder adds a click on the right-hand area that reports the row's position.
 * Selection is kept on the beans themselves: selectAll and cancleSelect set every bean's check
 * flag and then redraw the whole list. Row clicks and picture clicks go to listeners registered
 * through the two setters, and they are dropped while no listener is set.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.recyleview.CommonAdapter;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import app.common2.FileUtils2;

import java.util.List;

/**
 * 文件上传数据适配器
 */
public class SmbUploadAdapter extends CommonAdapter<SmbFileTransfer> {

    /**
     * Receives the bean of a tapped row; it stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnPictureClickListener mOnPictureClickListener;


    public SmbUploadAdapter(Context context, int layoutId, List<SmbFileTransfer> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = datas;
    }

    /**
     * 加载上传列表数据
     *
     * @param holder             待加载的view
     * @param smbFileTransferBean 文件上传数据实体
     */
    @Override
    public void convert(final ViewHolder holder, final SmbFileTransfer smbFileTransferBean) {
        // The extension is the text after the last dot, so "a.tar.gz" gives "gz"; a name with no
        // dot gives lastIndexOf -1, which becomes 0, so the whole name is passed.
        holder.setImageResource(R.id.iv_file_type, FileUtils2.getFileIconRes(smbFileTransferBean.getFileName().substring(smbFileTransferBean.getFileName().lastIndexOf(".") + 1)));
        holder.setText(R.id.tv_file_name, smbFileTransferBean.getFileName());

        // 判断是否被选中
        if (smbFileTransferBean.isCheck()) {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
        } else {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
        }
        updateProgressAndText(holder, smbFileTransferBean.getStatus(), smbFileTransferBean);
        // The lambda reads the field when the click happens, so a listener set after binding still
        // receives clicks.
        holder.setOnClickListener(R.id.rl_content, view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(smbFileTransferBean);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The position is captured when the row is bound, so the listener gets the index the row
        // had at its last bind.
        holder.setOnClickListener(R.id.fl_right, view -> {
            if(mOnPictureClickListener != null){
                mOnPictureClickListener.onPictuerClickListener(position);
            }

        });
    }

    /**
     * 根据数据状态更新进度条和文字
     *
     * @param holder             待加载的View
     * @param status             文件上传状态
     * @param smbFileTransferBean 文件上传数据实体
     */
    public void updateProgressAndText(final ViewHolder holder, int status, SmbFileTransfer smbFileTransferBean) {
        // 文件上传状态（等待上传）
        if (2 == status) {
            // In the waiting state only the pause label is visible, and the ring is reset to 0 of
            // the file size.
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setVisible(R.id.tv_pause, true);
            holder.setUploadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0, smbFileTransferBean.getSize());
        } else if (1 == status) {
            // 文件上传状态（上传中）
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, true);
            // Both labels show formatted byte counts, and the ring is drawn as progress out of
            // size; for example, 512000 of 1048576 fills it about halfway.
            holder.setText(R.id.tv_complete_size, FileUtils2.formatFileSize(smbFileTransferBean.getProgress()));
            holder.setText(R.id.tv_size, FileUtils2.formatFileSize(smbFileTransferBean.getSize()));
            holder.setProgressStartBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, smbFileTransferBean.getProgress(), smbFileTransferBean.getSize());
        } else {
            // 已暂停 上传失败
            holder.setVisible(R.id.tv_status, true);
            // Any status other than 1 or 2 (paused or failed) shows the status text and an empty
            // ring, as the waiting state does.
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setUploadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0, smbFileTransferBean.getSize());
        }
    }

    /**
     * 列表全选
     */
    public void selectAll() {
        setCheckData(true);
    }

    /**
     * 取消全选
     */
    public void cancleSelect() {
        setCheckData(false);
    }

    /**
     * 获取全选的个数
     */
    public int getSelectAllCount() {
        // The loop adds one for each element whatever its check flag, so the result equals
        // data.size(), or 0 when data is null or empty.
        int sum = 0;
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * 将每一项选中的状态修改
     *
     * @param isSelectAll 是否全选
     */
    private void setCheckData(boolean isSelectAll) {
        if (isSelectAll) {
            for (SmbFileTransfer bean : data) {
                bean.setCheck(true);
            }
        } else {
            for (SmbFileTransfer bean : data) {
                bean.setCheck(false);
            }
        }
        // This is needed so that convert runs again for each row and its circle icon matches the
        // new flags.
        notifyDataSetChanged();
    }

    /**
     * item点击事件
     *
     * @param mOnItemClickListener 点击
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the adapter position of a tapped right-hand area; it stays null until this setter
     * is called.
     */
    public void setmOnPictureClickListener(OnPictureClickListener listenre){
        mOnPictureClickListener = listenre;
    }

    //传递点击事件
    public interface OnItemClickListener {
        void onItemClickListener(SmbFileTransfer transBean);
    }

    public interface OnPictureClickListener{
        void onPictuerClickListener(int position);
    }
}

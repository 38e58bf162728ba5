/*
 * Binds SMB downloads to RecyclerView rows through the project's CommonAdapter. Each row shows a
 * file-type icon chosen from the name's extension, the name, a check circle and a round progress
 * bar whose look depends on the transfer status. The constructor fills the base class's context,
 * layoutId and data fields directly. A row click hands the item to the item listener, and a click
 * on the right area hands the bound position to the picture listener. selectAll and cancleSelect
 * flip every item's check flag and redraw.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.view.View;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.recyleview.CommonAdapter;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import app.common2.FileUtils2;

import java.util.List;

/**
 * SMB文件管理适配器
 *
 */

public class SmbDownloadAdapter extends CommonAdapter<SmbFileTransfer> {
    private OnItemClickListener mOnItemClickListener;
    private OnPictureClickListener mOnPictureClickListener;

    public SmbDownloadAdapter(Context mContext, int layoutId, List<SmbFileTransfer> mDatas) {
        this.context = mContext;
        this.layoutId = layoutId;
        this.data = mDatas;
    }

    @Override
    public void convert(ViewHolder holder, SmbFileTransfer under) {
        // The extension is the text after the last dot: "a.tar.gz" gives "gz". With no dot,
        // lastIndexOf returns -1, so the whole name is passed.
        holder.setImageResource(R.id.iv_file_type, FileUtils2.getFileIconRes(under.getFileName().substring(under.getFileName().lastIndexOf(".") + 1)));
        holder.setText(R.id.tv_file_name, under.getFileName());
        if (under.isCheck()) {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
        } else {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
        }

        // Called on every bind so a recycled row never keeps another transfer's progress state.
        updateProgressAndText(holder, under.getStatus(), under);

        holder.setOnClickListener(R.id.rl_content, view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(under);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Added after the base bind. Reports the bind-time position rather than the item.
        holder.setOnClickListener(R.id.fl_right, view -> {
            if (mOnPictureClickListener != null) {
                mOnPictureClickListener.onPictuerClickListener(position);
            }
        });
    }

    // status 2 shows the paused state, status 1 the running progress
    public void updateProgressAndText(ViewHolder holder, int status, SmbFileTransfer under) {
        // The paused and default cases both draw an empty ring (0 of size) with the end
        // background. Only status 1 fills the ring by progress over size; for example, 512000 of
        // 1024000 draws half a ring and shows both byte counts.
        if (2 == status) {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setVisible(R.id.tv_pause, true);
            holder.setDownloadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0L, under.getSize());
        } else if (1 == status) {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, true);
            holder.setText(R.id.tv_complete_size, FileUtils2.formatFileSize(under.getProgress()));
            holder.setText(R.id.tv_size, FileUtils2.formatFileSize(under.getSize()));
            holder.setProgressStartBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, under.getProgress(), under.getSize());
        } else {
            holder.setVisible(R.id.tv_status, true);
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setDownloadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0L, under.getSize());
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        setCheckData(true);
    }

    /**
     * 全不选
     */
    public void cancleSelect() {
        setCheckData(false);
    }

    /**
     * 全选数量
     *
     * @return
     */
    public int getSelectAllCount() {
        // Counts every item whatever its check state, so the result equals data.size(), or 0 when
        // data is null or empty.
        int mSelectCount = 0;
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                mSelectCount++;
            }
        }
        return mSelectCount;
    }

    /**
     * 选中和非选中操作
     *
     * @param mIsSelect
     */
    private void setCheckData(boolean mIsSelect) {
        // Both branches set every item's flag, then redraw once.
        if (mIsSelect) {
            for (SmbFileTransfer SmbFileTransfer : data) {
                SmbFileTransfer.setCheck(true);
            }
        } else {
            for (SmbFileTransfer SmbFileTransfer : data) {
                SmbFileTransfer.setCheck(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(SmbFileTransfer under);
    }

    /**
     * Registers the right-area callback, which receives a position instead of an item.
     */
    public void setmOnPictureClickListener(OnPictureClickListener listener) {
        this.mOnPictureClickListener = listener;
    }

    public interface OnPictureClickListener {
        void onPictuerClickListener(int position);
    }

}

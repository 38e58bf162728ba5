/*
 * Binds finished SMB transfers to RecyclerView rows through the project's CommonAdapter. Each row
 * shows a file-type icon from the name's extension, the name, the last write time and a check
 * circle. A row click goes to the item listener and a click on the circle area goes to the left
 * listener; both receive the item itself. selectAll and cancleSelect set every item's check flag
 * and redraw the list.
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
 * 显示SMB的文件
 *
 */

public class SmbFileDoneAdapter extends CommonAdapter<SmbFileTransfer> {
    private onLeftClickListener mOnLeftClickListener;
    private OnItemClickListener mOnItemClickListener;

    public SmbFileDoneAdapter(Context context, int layoutId, List<SmbFileTransfer> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = datas;
    }


    @Override
    public void convert(ViewHolder holder, SmbFileTransfer under) {

        // The icon key is the text after the last dot, such as "pdf" for "report.pdf". With no
        // dot, the whole name is used.
        holder.setImageResource(R.id.iv_file_type, FileUtils2.getFileIconRes(under.getFileName().substring(under.getFileName().lastIndexOf(".") + 1)));

        if (under.isCheck()) {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
        } else {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
        }

        holder.setText(R.id.tv_file_name, under.getFileName());
        // The time is shown exactly as getLastWriteTime returns it.
        holder.setText(R.id.tv_time, under.getLastWriteTime());


        // Both listeners are read at click time, so null listeners simply ignore clicks.
        holder.setOnClickListener(R.id.rl_content, view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(under);
            }
        });
        holder.setOnClickListener(R.id.fl_circle, view -> {
            if (mOnLeftClickListener != null) {
                mOnLeftClickListener.onLeftClickListener(under);
            }
        });
    }

    /**
     * 全选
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
     * 获取全选数量
     *
     * @return
     */
    public int getSelectAllCount() {
        // Counts all items regardless of check state, giving data.size(), or 0 for null or empty
        // data.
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
        // Changes every item's flag in the shared list, then triggers a full redraw.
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

    public void setmOnLeftClickListener(onLeftClickListener listener) {
        this.mOnLeftClickListener = listener;
    }

    public interface onLeftClickListener {
        void onLeftClickListener(SmbFileTransfer under);
    }

}

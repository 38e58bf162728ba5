/*
 * Shows SMB upload transfers that are still in progress as rows in a vlayout delegate adapter,
 * with a placeholder row for items of type 0. getItemViewType chooses the view type,
 * onCreateViewHolder inflates the empty or upload layout, and onBindViewHolder fills the row from
 * mData before passing the item's status to updateProgressAndText. The check flag on each item
 * sets its circle icon, and selectAll or cancelSelect rewrite all flags and rebind everything.
 * Taps on the content area and the right-hand area are forwarded as the row's position to the
 * listeners that are set.
 */
package dandelion.com.oray.dandelion.adapter.smb;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.recyleview.CommonDelegateAdapter;
import dandelion.com.oray.dandelion.recyleview.EmptyViewHolder;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import app.common2.FileUtils2;
import util.FileTypeUtils;

import java.util.List;

public class SmbUploadAdapter extends CommonDelegateAdapter<SmbFileTransfer> {

    /**
     * Listener for taps on the content area; while it is null those taps are ignored, and each
     * setter call replaces the previous value.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Listener for taps on the right-hand area, also optional.
     */
    private onRightItemClickListener mOnRightItemClickListener;


    public SmbUploadAdapter(Context context, List<SmbFileTransfer> list, LayoutHelper layoutHelper) {
        super(context, list, layoutHelper);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Items of type 0 come back from getItemViewType as view type 1 and get the empty layout
        // here.
        if (viewType == 1) {
            return new EmptyViewHolder(mContext, LayoutInflater.from(mContext).
                    inflate(R.layout.item_smb_empty_view, parent, false));
        }
        return new ViewHolder(mContext, LayoutInflater.from(mContext).
                inflate(R.layout.item_samb_file_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The superclass binding runs before this row's own settings, so this method has the last
        // word on any shared view.
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyViewHolder) {
            holder.setText(R.id.tv_title, mContext.getString(R.string.no_upload_task));
        } else {
            // The bind-time position is what the click listeners below report.
            final int Position = position;
            SmbFileTransfer smbFileTransfer = mData.get(Position);
            // The suffix follows the last dot, so "song.mp3" gives index 4 and suffix "mp3";
            // without a dot the index is -1 and the full name becomes the suffix.
            int dotIndex = smbFileTransfer.getFileName().lastIndexOf(".");
            String suffix = smbFileTransfer.getFileName().substring(dotIndex + 1);
            // Clears any pending Glide load on the recycled ImageView first, so an older thumbnail
            // cannot overwrite the icon set next.
            Glide.with(mContext).clear((ImageView) holder.itemView.findViewById(R.id.iv_file_type));
            holder.setImageResource(R.id.iv_file_type, FileUtils2.getFileIconRes(suffix));
            // Media files get a bitmap thumbnail loaded from the transfer's getPath value (the
            // download adapters use getSavePath instead), disk-cached, center-cropped to 230 by
            // 230, with an image or movie placeholder.
            if (FileTypeUtils.isMediaFile("." + suffix)) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(FileTypeUtils.isImageFile("." + suffix) ? R.drawable.file_img: R.drawable.file_movie)
                        .override(230,230);

                Glide.with(mContext)
                        .asBitmap()
                        .load(smbFileTransfer.getPath())
                        .apply(requestOptions)
                        .into((ImageView)holder.itemView.findViewById(R.id.iv_file_type));
            }
            holder.setText(R.id.tv_file_name, smbFileTransfer.getFileName());
            // The circle is set in both branches so a recycled row shows this item's check state.
            if (smbFileTransfer.isCheck()) {
                holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
            } else {
                holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
            }
            updateProgressAndText(holder, smbFileTransfer.getStatus(), smbFileTransfer);
            holder.setOnClickListener(R.id.rl_content, view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(Position);
                }
            });
            holder.setOnClickListener(R.id.fl_right, view -> {
                if (mOnRightItemClickListener != null) {
                    mOnRightItemClickListener.onItemRightClickListener(Position);
                }
            });
        }
    }

    /**
     * 更新进度条和字节大小以及状态的显示和隐藏
     *
     * @param holder           holder
     * @param upLoadItemStatus Item的状态
     * @param transfer         SMB传输实体类
     */
    private void updateProgressAndText(ViewHolder holder, int upLoadItemStatus, SmbFileTransfer transfer) {
        // Status 2 shows the pause label, hides the status text and sizes, and draws an empty ring
        // on the upload end background.
        if (2 == upLoadItemStatus) {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setVisible(R.id.tv_pause, true);
            holder.setUploadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0, transfer.getSize());
        } else if (1 == upLoadItemStatus) {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, true);
            holder.setText(R.id.tv_complete_size, FileUtils2.formatFileSize(transfer.getProgress()));
            holder.setText(R.id.tv_size, FileUtils2.formatFileSize(transfer.getSize()));
            holder.setProgressStartBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, transfer.getProgress(), transfer.getSize());
        } else {
            holder.setVisible(R.id.tv_status, true);
            holder.setVisible(R.id.tv_pause, false);
            holder.setVisible(R.id.ll_size, false);
            holder.setUploadProgressEndBg(R.id.roundProgressBar);
            holder.setRoundProgress(R.id.roundProgressBar, 0, transfer.getSize());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // data type 0 marks the empty placeholder item
        int dataType = mData.get(position).getType();
        // Type 0 maps to the empty view type 1 and every other type to the upload row type 0.
        if (dataType == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        setCheckData(true);
    }

    /**
     * 取消选择
     */
    public void cancelSelect() {
        setCheckData(false);
    }

    /**
     * Sets the flag on every item, including placeholders, then notifies so all rows rebind; an
     * empty list still triggers the rebind.
     */
    private void setCheckData(boolean status) {
        for (SmbFileTransfer data : mData) {
            data.setCheck(status);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        this.mOnRightItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
    public interface onRightItemClickListener {
        void onItemRightClickListener(int position);
    }
}

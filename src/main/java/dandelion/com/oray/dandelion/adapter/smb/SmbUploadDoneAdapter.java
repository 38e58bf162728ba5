/*
 * Shows finished SMB uploads as rows in a vlayout delegate adapter, each with its icon or
 * thumbnail, name, last write time and check circle, plus a placeholder row for items of type 0.
 * getItemViewType maps items to layouts, onCreateViewHolder inflates them, and onBindViewHolder
 * fills each row from mData. selectAll and cancelSelect set every check flag and rebind the list.
 * Content taps and circle taps reach the listeners that are set, as the row's position.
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

public class SmbUploadDoneAdapter extends CommonDelegateAdapter<SmbFileTransfer> {
    private static final String TAG = SmbUploadDoneAdapter.class.getSimpleName();
    private OnItemClickListener mOnItemClickListener;
    private onItemLeftClickListener mOnItemLeftClickListener;


    public SmbUploadDoneAdapter(Context context, List<SmbFileTransfer> list, LayoutHelper layoutHelper) {
        super(context, list, layoutHelper);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1, given to items of type 0, selects the empty layout; every other row uses
        // the finished-file layout.
        if (viewType == 1) {
            return new EmptyViewHolder(mContext, LayoutInflater.from(mContext).
                    inflate(R.layout.item_smb_empty_view, parent, false));
        }
        return new ViewHolder(mContext, LayoutInflater.from(mContext).
                inflate(R.layout.item_samb_file_done, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The superclass binding runs first, so values set below take precedence on the same
        // holder.
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyViewHolder) {
            holder.setText(R.id.tv_title, mContext.getString(R.string.no_completed_upload_task));
        } else {
            final int Position = position;
            SmbFileTransfer smbFileTransfer = mData.get(Position);
            // The suffix is taken after the last dot, so "doc.pdf" gives "pdf", and a dotless name
            // is used whole because lastIndexOf returns -1.
            int dotIndex = smbFileTransfer.getFileName().lastIndexOf(".");
            String suffix = smbFileTransfer.getFileName().substring(dotIndex + 1);
            // Cancels any Glide request still targeting this recycled ImageView before the icon is
            // set, so a late result for another item cannot appear here.
            Glide.with(mContext).clear((ImageView) holder.itemView.findViewById(R.id.iv_file_type));
            holder.setImageResource(R.id.iv_file_type, FileUtils2.getFileIconRes(suffix));
            // Only media files load a thumbnail, read from the transfer's getPath value,
            // disk-cached, center-cropped to 230 by 230, with a placeholder picked by image or
            // movie suffix.
            if (FileTypeUtils.isMediaFile("." + suffix)) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(FileTypeUtils.isImageFile("." + suffix) ? R.drawable.file_img : R.drawable.file_movie)
                        .override(230, 230);

                Glide.with(mContext)
                        .asBitmap()
                        .load(smbFileTransfer.getPath())
                        .apply(requestOptions)
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_file_type));
            }
            // Setting the circle in both branches keeps reused rows in step with this item's check
            // flag.
            if (smbFileTransfer.isCheck()) {
                holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
            } else {
                holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
            }
            holder.setText(R.id.tv_file_name, smbFileTransfer.getFileName());
            holder.setText(R.id.tv_time, smbFileTransfer.getLastWriteTime());
            // The captured bind-time position is passed on, and an unset listener makes the tap a
            // no-op.
            holder.setOnClickListener(R.id.rl_content, view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(Position);
                }
            });
            // Circle taps go to the left-click listener, kept apart from content taps.
            holder.setOnClickListener(R.id.fl_circle, view -> {
                if (mOnItemLeftClickListener != null) {
                    mOnItemLeftClickListener.onLeftItemClickListener(Position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // data type 0 marks the empty placeholder item
        int dataType = mData.get(position).getType();
        // Type 0 becomes the empty view type 1 and every other type becomes 0.
        if (dataType == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, placeholder items included.
        return mData.size();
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
     * Writes the flag into all items, placeholders too, then calls notifyDataSetChanged so every
     * circle is redrawn.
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

    public void setOnItemLeftClickListener(onItemLeftClickListener listener) {
        this.mOnItemLeftClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public interface onItemLeftClickListener {
        void onLeftItemClickListener(int position);
    }
}

/*
 * Shows SMB devices in a RecyclerView through BaseQuickAdapter. convert fills each row with a
 * display name and a check circle and wires the row click to the item listener. onBindViewHolder
 * then adds a click on the circle area that reports the bound position. selectAll and cancleSelect
 * change the check flag on every device in the shared list and redraw. getSmbDevices filters that
 * same list by type.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.smbj.bean.SmbDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;

import java.util.ArrayList;
import java.util.List;

public class SmabDeviceAdapter extends BaseQuickAdapter<SmbDevice, BaseViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The same list passed to the base adapter, so check flags changed here show in the rows.
     */
    private List<SmbDevice> mDatas;
    private OnPictureClickListener mOnPictureClickListener;

    public SmabDeviceAdapter(Context context, int layoutId, List<SmbDevice> mDatas) {
        super(layoutId, mDatas);
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public void convert(BaseViewHolder holder, SmbDevice under) {
        // The remark is preferred, and the host is the fallback when the remark is empty.
        if (TextUtils.isEmpty(under.getRemark())) {
            holder.setText(R.id.tv_name, under.getHost());
        } else {
            holder.setText(R.id.tv_name, under.getRemark());
        }

        if (under.isCheck()) {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle_light);
        } else {
            holder.setImageResource(R.id.iv_circle, R.drawable.smb_circle);
        }

        // The listener is read at click time, so one set after binding still works. A null
        // listener ignores the click.
        holder.setOnClickListener(R.id.rl_content, view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(under);
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The base call runs convert first; the circle click is added afterwards. The callback
        // gets the bind-time position, not the device.
        super.onBindViewHolder(holder, position);
        // The empty view and the footer carry no device row.
        if (holder.getItemViewType() == EMPTY_VIEW || holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }

        holder.setOnClickListener(R.id.fl_circle, view -> {
            if (mOnPictureClickListener != null) {
                mOnPictureClickListener.onPictureClickListener(position);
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
     * 全不选
     */
    public void cancleSelect() {
        setCheckData(false);
    }


    /**
     * 选中和非选中操作
     *
     * @param mIsSelect
     */
    private void setCheckData(boolean mIsSelect) {
        // Both branches visit every device. An empty list only triggers the redraw.
        if (mIsSelect) {
            for (SmbDevice device : mDatas) {
                device.setCheck(true);
            }
        } else {
            for (SmbDevice device : mDatas) {
                device.setCheck(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public List<SmbDevice> getmDatas() {
        return mDatas;
    }

    /**
     * The stored Samba devices (type 4) among the rows; resource rows of other types are left out.
     */
    public List<SmbDevice> getSmbDevices() {
        List<SmbDevice> smbDevices = new ArrayList<>();
        for (SmbDevice device : mDatas) {
            // Order follows mDatas. For example, types [4, 1, 4] yield the first and third
            // devices, as the same objects rather than copies.
            if (device.getType() == 4) {
                smbDevices.add(device);
            }
        }
        return smbDevices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(SmbDevice under);
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.mOnPictureClickListener = listener;
    }

    public interface OnPictureClickListener {
        void onPictureClickListener(int position);
    }

}

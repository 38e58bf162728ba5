package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbDevice;
import dandelion.com.oray.dandelion.recyleview.CommonAdapter;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;

import java.util.List;

/**
 * Device rows with a check flag; a click on the row body reports the device, a click on the circle
 * reports its position.
 */
public class SmabDeviceAdapter extends CommonAdapter<SmbDevice> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<SmbDevice> mDatas;
    private OnPictureClickListener mOnPictureClickListener;

    public SmabDeviceAdapter(Context context, int layoutId, List<SmbDevice> mDatas) {
        super(context, layoutId, mDatas);
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public void convert(ViewHolder holder, SmbDevice under) {
        // An empty remark falls back to the host.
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

        holder.setOnClickListener(R.id.rl_content, view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(under);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The position is the one from this bind call; it is not looked up again at click time.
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
        // Sets the flag on every item of the list in place, then redraws all rows, so the caller's
        // list sees the change.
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

    /**
     * Returns the same list that was passed to the constructor.
     */
    public List<SmbDevice> getmDatas() {
        return mDatas;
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

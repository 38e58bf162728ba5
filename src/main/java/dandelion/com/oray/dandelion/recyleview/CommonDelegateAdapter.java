/*
 * Generic base adapter for one section of a vlayout DelegateAdapter. It holds a list of items,
 * reports its size as the item count, and hands its LayoutHelper to the layout manager. The
 * optional LayoutParams template is copied onto each bound item view. Subclasses are expected to
 * create and fill view holders.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用适配器(CommonDelegateAdapter)
 */
@SuppressWarnings({"unchecked", "unused"})
public class CommonDelegateAdapter<T> extends DelegateAdapter.Adapter<ViewHolder> {
    private static final String TAG = CommonDelegateAdapter.class.getSimpleName();
    //数据为空，显示空布局
    protected static final int EMPTY_VIEW_TYPE = 0x1;
    //数据正常,显示相应条目
    protected static final int COMMON_VIEW_TYPE = 0x0;
    //绑定的数据
    protected List<T> mData;
    protected Context mContext;
    // Returned unchanged from onCreateLayoutHelper, so it decides how this section's items are
    // arranged by the VirtualLayoutManager.
    private LayoutHelper mLayoutHelper;
    // Optional template; when null, bound item views keep whatever layout params they already
    // have.
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    // The data list is kept by reference, and later setData calls clear and refill that same list
    // rather than replacing it.
    public CommonDelegateAdapter(Context context, List<T> data, LayoutHelper layoutHelper) {
        mContext = context;
        mData = data;
        mLayoutHelper = layoutHelper;
    }

    public CommonDelegateAdapter(Context context, List<T> data, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
        mContext = context;
        mData = data;
        mLayoutHelper = layoutHelper;
        mLayoutParams = layoutParams;
    }

    // A fresh copy of the template is made for each bind so that item views never share one
    // LayoutParams instance.
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mLayoutParams != null) {
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //此处返回 null
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        //数据条数
        return mData.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    // The incoming list is copied before mData is cleared because the caller may pass mData
    // itself. For example, setData(mData) with 3 items copies 3, clears, then re-adds 3 instead of
    // ending empty. A null argument empties the list. When no list is held yet, the argument is
    // adopted by reference.
    public void setData(List<T> data) {
        if (mData != null) {
            if (data != null) {
                List<T> tmpData = new ArrayList<>(data);
                mData.clear();
                mData.addAll(tmpData);
            } else {
                mData.clear();
            }
        } else {
            mData = data;
        }
    }

    // notifyDataSetChanged redraws the whole section, not just the rows that changed.
    public void setDataAndRefresh(List<T> data) {
        setData(data);
        notifyDataSetChanged();
    }
}

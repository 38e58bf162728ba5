/*
 * Supplies mCount identical header rows that each show one fixed title, placed by the LayoutHelper
 * handed to the constructor; nothing changes after construction.
 */
package dandelion.com.oray.dandelion.adapter.smb;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;

public class TitleAdapter extends DelegateAdapter.Adapter<ViewHolder> {
    private Context mContext;
    /**
     * Row count for getItemCount; 0 means no header rows, and any value above 1 repeats the same
     * title.
     */
    private int mCount;
    private String title;
    private LayoutHelper mLayoutHelper;

    public TitleAdapter(Context context, int count,String title, LayoutHelper layoutHelper) {
        mContext = context;
        mCount = count;
        this.title = title;
        mLayoutHelper = layoutHelper;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mContext, LayoutInflater.from(mContext).
                inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setText(R.id.tv_title, title);
    }


    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }
}

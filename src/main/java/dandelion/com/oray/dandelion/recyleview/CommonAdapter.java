/*
 * Generic RecyclerView adapter whose subclasses fill context, layoutId and data.
 * onCreateViewHolder inflates layoutId for every row, and onBindViewHolder stores the position,
 * attaches row click listeners and finally hands the item to convert.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public ViewGroup parent;
    public Context context;
    public int layoutId;
    public List<T> data;

    public abstract void convert(ViewHolder holder, T bean);

    /**
     * Hook for subclasses; returning false for a view type leaves its rows without the adapter's
     * listeners.
     */
    public boolean isItemClickable(int viewType) {
        return true;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setPosition(position);
        setupItemListeners(position, holder);
        // Runs after the listeners are attached, so a listener that convert sets on the row view
        // replaces them.
        convert(holder, data.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no view to reuse, create always inflates a fresh one, so context and layoutId must
        // already be set.
        ViewHolder holder = ViewHolder.create(context, null, parent, layoutId, -1);
        if (this.parent == null) {
            this.parent = parent;
        }
        return holder;
    }

    public final void setupItemListeners(final int position, ViewHolder holder) {
        int viewType = getItemViewType(position);
        if (isItemClickable(viewType)) {
            holder.getConvertView().setOnClickListener(v -> CommonAdapter.this.onItemClick(position, v));
            holder.getConvertView().setOnLongClickListener(v -> CommonAdapter.this.onItemLongClick(position, v));
        }
    }

    @SensorsDataInstrumented
    private void onItemClick(int position, View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    private boolean onItemLongClick(int position, View v) {
        return false;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}

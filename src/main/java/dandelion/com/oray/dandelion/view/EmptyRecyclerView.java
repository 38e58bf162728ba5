/*
 * RecyclerView that shows a separate empty view while its adapter has no items and hides it
 * otherwise. It rechecks when the empty view or adapter is set and when the adapter reports a full
 * data change.
 */
package dandelion.com.oray.dandelion.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    private View mEmptyView;
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Only onChanged is overridden. notifyDataSetChanged updates the empty view, but item-range
     * notifications such as notifyItemInserted do not.
     */
    AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            checkData();
        }
    };
    private void checkData() {
        // With no empty view or no adapter, the empty view keeps its current visibility.
        if (mEmptyView == null || getAdapter() == null) {
            return;
        }
        mEmptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
    }

    public void setmEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
        checkData();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops a replaced adapter from toggling the empty view.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        // The empty view follows the new adapter at once, and then on each onChanged.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkData();

    }
}

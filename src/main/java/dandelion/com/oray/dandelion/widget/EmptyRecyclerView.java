/*
 * RecyclerView that shows a separate empty view when its adapter has no items and sets it GONE
 * otherwise, rechecking when the adapter or empty view is set and when the adapter reports a full
 * data change.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 空View的RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {

    public View emptyView;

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
     * Only onChanged is overridden, so notifyDataSetChanged triggers a recheck but item-range
     * notifications such as notifyItemInserted do not.
     */
    public AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            checkEmpty();
        }
    };

    public final void checkEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first stops the old adapter from toggling the empty view after it is
        // replaced.
        if (old != null) {
            old.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Setting an adapter sends no change event, so the state is checked right away.
        checkEmpty();
    }

    public void setmEmptyView(View mEmptyView) {
        this.emptyView = mEmptyView;
        checkEmpty();
    }
}

// Stand-in for vlayout's com.alibaba.android.vlayout.VirtualLayoutManager on androidx RecyclerView:
// a vertical LinearLayoutManager that puts above the first row of each block the top margin of
// the block's LayoutHelper (the blocks come from DelegateAdapter).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VirtualLayoutManager extends LinearLayoutManager {
    private DelegateAdapter mDelegateAdapter;
    /**
     * Here a block's top margin becomes an offset above its first row through this item
     * decoration, so no margin shows until setDelegateAdapter is called; vlayout instead has each
     * LayoutHelper place its block.
     */
    private final RecyclerView.ItemDecoration mMarginDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (mDelegateAdapter == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            LayoutHelper helper = mDelegateAdapter.findLayoutHelperStartingAt(position);
            if (helper != null) {
                outRect.top = helper.getMarginTop();
            }
        }
    };

    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    void setDelegateAdapter(DelegateAdapter delegateAdapter) {
        mDelegateAdapter = delegateAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(mMarginDecoration);
        view.addItemDecoration(mMarginDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(mMarginDecoration);
        super.onDetachedFromWindow(view, recycler);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

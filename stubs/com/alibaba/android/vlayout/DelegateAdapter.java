// Stand-in for vlayout's com.alibaba.android.vlayout.DelegateAdapter on androidx RecyclerView: one
// RecyclerView adapter made of sub-adapters shown one after another; it maps positions and view
// types to the sub-adapter that owns them and passes on the sub-adapters' change notices.
package com.alibaba.android.vlayout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean mHasConsistItemType;
    private final List<Adapter> mAdapters = new ArrayList<>();
    private final List<LayoutHelper> mHelpers = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> mObservers = new ArrayList<>();
    private final Map<Long, Integer> mTypeIds = new HashMap<>();
    private final SparseArray<long[]> mTypeOwners = new SparseArray<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mHasConsistItemType = hasConsistItemType;
        layoutManager.setDelegateAdapter(this);
    }

    /** Shows these sub-adapters, in this order, in place of the ones shown before. */
    public void setAdapters(List<Adapter> adapters) {
        for (int i = 0; i < mAdapters.size(); i++) {
            mAdapters.get(i).unregisterAdapterDataObserver(mObservers.get(i));
        }
        mAdapters.clear();
        mHelpers.clear();
        mObservers.clear();
        mTypeIds.clear();
        mTypeOwners.clear();
        if (adapters != null) {
            for (Adapter adapter : adapters) {
                RecyclerView.AdapterDataObserver observer = new SubAdapterObserver(adapter);
                adapter.registerAdapterDataObserver(observer);
                mAdapters.add(adapter);
                mHelpers.add(adapter.onCreateLayoutHelper());
                mObservers.add(observer);
            }
        }
        notifyDataSetChanged();
    }

    private int startOf(Adapter adapter) {
        int start = 0;
        for (Adapter each : mAdapters) {
            if (each == adapter) {
                return start;
            }
            start += each.getItemCount();
        }
        return -1;
    }

    /** The index of the sub-adapter holding this position, or -1. */
    private int indexAt(int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            int count = mAdapters.get(i).getItemCount();
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        return -1;
    }

    LayoutHelper findLayoutHelperStartingAt(int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            int count = mAdapters.get(i).getItemCount();
            if (count > 0 && start == position) {
                return mHelpers.get(i);
            }
            start += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : mAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = indexAt(position);
        // A position past the end gives index -1, and get throws, whereas vlayout returns
        // RecyclerView.INVALID_TYPE.
        Adapter adapter = mAdapters.get(index);
        int subType = adapter.getItemViewType(position - startOf(adapter));
        // With consistent item types the sub-adapters share their view types (and views).
        long owner = mHasConsistItemType ? -1 : index;
        // Types are numbered 0, 1, 2 in the order first met, so RecyclerView sees other numbers
        // than under vlayout. With consistent types, vlayout passes on the sub-adapter's own type;
        // otherwise it folds type and index into one number.
        long key = (owner << 32) | (subType & 0xffffffffL);
        Integer type = mTypeIds.get(key);
        if (type == null) {
            type = mTypeIds.size();
            mTypeIds.put(key, type);
            mTypeOwners.put(type, new long[]{index, subType});
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        long[] owner = mTypeOwners.get(viewType);
        Adapter adapter = mAdapters.get((int) owner[0]);
        return adapter.onCreateViewHolder(parent, (int) owner[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Adapter adapter = mAdapters.get(indexAt(position));
        adapter.onBindViewHolder(holder, position - startOf(adapter));
    }

    private class SubAdapterObserver extends RecyclerView.AdapterDataObserver {
        private final Adapter adapter;

        SubAdapterObserver(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(startOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(startOf(adapter) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(startOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(startOf(adapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    }

    /** A sub-adapter: a plain RecyclerView adapter that names the LayoutHelper of its block. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}

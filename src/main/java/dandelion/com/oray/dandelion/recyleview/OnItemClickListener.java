/*
 * Callbacks for a tap or long press on a list item, receiving the parent, item view, bound data
 * and position.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 添加RecyclerView 条目点击、长按监听。
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}

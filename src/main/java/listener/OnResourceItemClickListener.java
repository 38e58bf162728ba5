/*
 * Single-method callback; check position for -1 before using it as an index into the item's grid.
 */
package listener;

import android.view.View;

import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;

/**
 * Click on a row of the enterprise home list: position is the index in a resource grid, or -1
 * for a row clicked as a whole.
 */
public interface OnResourceItemClickListener {
    void onItemClick(View view, ResourceMultiEnpty item, int position);
}

/*
 * Adds spacing below each RecyclerView item. In a grid it also adds spacing to the right of items
 * whose position is a multiple of the span count. The dp value passed in is converted to pixels
 * once, in the constructor.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.common.utils.DisplayUtils;

public class TranslateItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public TranslateItemDecoration(int spacing, Context context) {
        this.spacing = DisplayUtils.dp2px(spacing, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            int itemPosition = parent.getLayoutManager().getPosition(view);
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int maxPosition = parent.getAdapter().getItemCount() - 1;
            // This matches the first column only when every item takes a single span. Example:
            // with spanCount 3, positions 0, 3 and 6 get right spacing.
            if (itemPosition % spanCount == 0) {
                outRect.set(0, 0, spacing, spacing);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }else {
            // Non-grid layouts get bottom spacing only.
            outRect.set(0, 0, 0, spacing);
        }

    }
}

/*
 * Paints a colored band of fixed height beneath each visible child of a RecyclerView, serving as a
 * divider between rows.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.common.utils.DisplayUtils;

public class ColorItemDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;
    public int spacing;

    public ColorItemDecoration(int spacingDp, int color, Context context) {
        // Spacing is converted from dp to pixels once; for example 1 dp at density 3 gives a 3 px
        // band.
        spacing = DisplayUtils.dp2px(spacingDp, context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The band spans from the child's left edge minus its left margin to its right edge,
            // and starts just below the child's bottom margin.
            int left = view.getLeft() - params.leftMargin;
            int right = view.getRight();
            int top = view.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            Rect rect = new Rect(left, top, right, bottom);
            c.drawRect(rect, paint);
        }
    }
}

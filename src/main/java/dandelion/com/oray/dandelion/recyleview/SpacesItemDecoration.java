/*
 * Spaces list items apart: every item gets the space beneath it, so only the first item needs
 * space above to match the list's top edge.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (in px) below every item of a list, and above the first one.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = space;
        // This compares the adapter position rather than the child index, so a scrolled list does
        // not give extra top space to whichever item is drawn first.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}

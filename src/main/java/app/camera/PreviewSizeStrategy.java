/*
 * Base for preview strategies: subclasses supply the score and the framing rectangle, and
 * getBestPreview ranks the candidate sizes by that score and returns the top one.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.journeyapps.barcodescanner.Size;

public abstract class PreviewSizeStrategy {
    public static final String TAG = "l";

    public abstract float getScore(Size size, Size desiredSize);

    public abstract Rect getFramingRect(Size size, Size viewfinderSize);

    public Size getBestPreview(List<Size> list, Size size) {
        list = sortByPreference(list, size);
        Log.i(TAG, "Viewfinder size: " + size);
        Log.i(TAG, "Preview in order of preference: " + list);
        // Sorting happens in place, so the caller's list is reordered. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        return list.get(0);
    }

    // Sorts the sizes by descending score against the desired size.
    public List<Size> sortByPreference(List<Size> list, Size desiredSize) {
        if (desiredSize == null) {
            return list;
        }
        Collections.sort(list, new Comparator<Size>() {
            @Override
            public int compare(Size first, Size second) {
                float score = PreviewSizeStrategy.this.getScore(first, desiredSize);
                // The arguments are swapped to get descending order. Collections.sort is stable,
                // so sizes with equal scores keep their input order.
                return Float.compare(PreviewSizeStrategy.this.getScore(second, desiredSize), score);
            }
        });
        return list;
    }
}

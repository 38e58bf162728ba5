/*
 * Makes a RelativeLayout square by measuring it with its width constraint on both axes.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context) {
		super(context);
	}

    /**
     * If the width spec is EXACTLY 300px, the height is also 300px. With wrap_content, both axes
     * get the same AT_MOST bound, so the result is square only if the content fills that bound.
     */
    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// height follows the width spec to keep the layout square
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
    
}

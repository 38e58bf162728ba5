/*
 * Caps a ScrollView's height at 450dp. onMeasure replaces the incoming height constraint with an
 * AT_MOST spec of that size, so shorter content wraps and taller content scrolls.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brivatia.common.utils.DisplayUtils;

public class SettingMaxHeightScrollView extends ScrollView {
    public SettingMaxHeightScrollView(Context context) {
        super(context);
    }

    public SettingMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is discarded entirely, so an exact or smaller height from
            // the parent is ignored in favour of 450dp. If the conversion throws, the original
            // spec is kept.
            int heightSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(450, getContext()), MeasureSpec.AT_MOST);
            heightMeasureSpec = heightSpec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

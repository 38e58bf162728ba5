/*
 * ViewPager that records the x position of each touch-down and compares it with the x position at
 * touch-up against criticalValue pixels. The comparisons do not change the event: ViewPager's own
 * touch handling still receives it afterwards.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {

    /**
     * 判断控制滑动页面产生的条件值
     */
    public int criticalValue = 250;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set in dispatchTouchEvent, which sees ACTION_DOWN even when onTouchEvent would not receive
     * it.
     */
    public int downX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The difference is positive when the finger moved left. Example: down at 600 and up
            // at 300 gives 300, which is more than the default 250.
            if (downX - ev.getX() > criticalValue) {
                //向左
                getCurrentItem();
                // This line needs an adapter to be set on the pager.
                int lastIndex = getAdapter().getCount() - 1;
            }
            if (ev.getX() - downX > criticalValue) {
                //向右
                getCurrentItem();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The threshold is in raw pixels and is not scaled for density.
     */
    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }


    public void setOnSlideListener(OnSlideListener mOnSlideListener) {

    }

    public interface OnSlideListener {

    }

}

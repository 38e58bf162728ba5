/*
 * NestedScrollView with two pull effects on vertical drags. innerView is its first child and
 * contentView is the first child of that. At the top or bottom of the scroll range, drags shift
 * innerView by half the finger movement, and the rect it had before the first shift is remembered.
 * While scrolled to the top, pulling down widens contentView by 0.6 of the pull, and its height
 * scales by the same ratio. On release or cancel, the zoom animates back to the base size and
 * innerView slides back to its remembered rect. dispatchTouchEvent decides which drags count as
 * vertical and sends only those to handleTouchMove.
 */
package dandelion.com.oray.dandelion.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class BounceZoomScrollView extends NestedScrollView {
    public View contentView;
    public float downY = 0.0f;
    public Boolean isZooming = false;
    public int contentHeight;
    public int contentWidth;
    public Rect originalRect = new Rect();

    public float lastY;
    public boolean hasMoved = false;

    public float lastX = 0.0f;
    public float lastTouchY = 0.0f;
    public float curX = 0.0f;
    public float curY = 0.0f;
    public float deltaX = 0.0f;
    public float deltaY = 0.0f;

    public View innerView;

    public boolean isVerticalDrag = false;

    public BounceZoomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    /**
     * 初始化View
     */
    @Override
    public void onFinishInflate() {
        // The children have been inflated by now, so the two view levels can be looked up before
        // the superclass finishes.
        initViews();
        super.onFinishInflate();
    }

    public final void initViews() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 获取第一层
        if (getChildAt(0) != null) {
            innerView = getChildAt(0);
            // The first child must be a ViewGroup, otherwise this cast throws. If the nested child
            // is missing, contentView stays null.
            ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            // 第二层
            if (viewGroup.getChildAt(0) != null) {
                contentView = viewGroup.getChildAt(0);

            }
        }
    }

    public void resetView() {
        // The animation moves the view visually from its current top to the original top over 200
        // ms, while layout puts it there at once.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, innerView.getTop(), originalRect.top);
        translateAnimation.setDuration(200);
        innerView.startAnimation(translateAnimation);
        innerView.layout(originalRect.left, originalRect.top, originalRect.right,
                originalRect.bottom);
        // Clearing the rect lets the next edge drag capture a fresh starting position.
        originalRect.setEmpty();
    }

    public boolean hasOriginalRect() {
        return !originalRect.isEmpty();
    }

    public final void resetTouchState() {
        lastX = 0.0f;
        lastTouchY = 0.0f;
        deltaX = 0.0f;
        deltaY = 0.0f;
        isVerticalDrag = false;
    }

    public boolean isAtEdge() {
        int scrollY = getScrollY();
        // The scroll range ends at 0 at the top and at innerView height minus this view's height
        // at the bottom. Example: a 1500 px child in a 1000 px view is at its bottom edge at
        // scrollY 500.
        if (scrollY == 0 || innerView.getMeasuredHeight() - getHeight() == scrollY) {
            return true;
        }
        return false;
    }

    public void handleTouchMove(MotionEvent event) {
        // The base content size is taken lazily on the first move, when measurement is done.
        // setZoom does nothing while either value is still zero.
        if (contentWidth <= 0 || contentHeight <= 0) {
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // offsetY is positive when the finger moves up. The first move after a reset uses
                // 0 because lastY still holds an old position.
                int offsetY = (int) (lastY - event.getY());
                if (!hasMoved) {
                    offsetY = 0;
                }
                lastY = event.getY();
                if (isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(innerView.getLeft(), innerView.getTop(), innerView.getRight(),
                                innerView.getBottom());
                    }
                    // The view moves half as far as the finger. Example: a 20 px downward step
                    // gives offsetY -20, so innerView moves down by 10 px.
                    innerView.layout(innerView.getLeft(), innerView.getTop() - offsetY / 2, innerView.getRight(),
                            innerView.getBottom() - offsetY / 2);
                }
                hasMoved = true;
                // Before zooming starts, downY follows the finger, so the first move at scrollY 0
                // gives distance 0 and turns zooming on. After that, downY stays fixed.
                if (!isZooming) {
                    // 手指刚触摸屏幕时的Y坐标
                    if (getScrollY() == 0) {
                        downY = event.getY();
                    } else {
                        break;
                    }
                }
                // Example: a 100 px pull below downY gives distance 60, and setZoom(61) widens the
                // content by 61 px. Moving back above downY makes distance negative, and the size
                // is not updated.
                int distance = (int) ((event.getY() - downY) * 0.6);
                if (distance >= 0) {
                    isZooming = true;
                    setZoom(1 + distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isZooming = false;
                startZoomBack();
                // innerView is restored, and hasMoved cleared, only when an edge shift actually
                // happened during this gesture.
                if(hasOriginalRect()) {
                    resetView();
                    hasMoved = false;
                }
                // Clearing isVerticalDrag here makes the next gesture decide its direction again.
                resetTouchState();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        curX = ev.getX();
        curY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = curX - lastX;
            // lastTouchY belongs to the direction test only; handleTouchMove tracks its own lastY.
            deltaY = curY - lastTouchY;
            // A drag counts as vertical only when the step is mostly vertical and larger than 12
            // px. Once set, it stays set until ACTION_UP or ACTION_CANCEL resets the touch state.
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                if (Math.abs(deltaY) > 12) {
                    isVerticalDrag = true;
                }
            }
        }
        lastX = curX;
        lastTouchY = curY;
        // innerView is null when the view has no child, and every event is then left to the base
        // class.
        if (isVerticalDrag && innerView != null) {
            handleTouchMove(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startZoomBack() {
        // distance is how far the content is still widened beyond its base width, or 0 when
        // nothing is zoomed.
        float distance = contentView.getMeasuredWidth() - contentWidth;
        // Duration is 0.7 ms per extra pixel. Example: 61 px of extra width animates back in about
        // 42 ms; no extra width gives a zero-length animation.
        ValueAnimator anim= ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration((long) (0.7 * distance));
        anim.addUpdateListener(animation -> applyZoomStep(distance, animation));
        anim.start();
    }

    private void applyZoomStep(float distance, ValueAnimator animation) {
        float cVal = (Float) animation.getAnimatedValue();
        // Animated values from 0 to 1 shrink the zoom from distance down to 0, which restores the
        // base width and height.
        setZoom(distance - cVal * distance);
    }

    /**
     * 按缩放量调整内容View的宽高
     */
    public void setZoom(float zoom) {
        if (contentHeight <= 0 || contentWidth <= 0) {
            return;
        }
        // 获取内容View布局属性
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // 根据拉伸比例方式调整高度
        lp.width = (int) (contentWidth + zoom);
        // Height keeps the base aspect ratio. Example: base 1000 by 500 with zoom 61 gives width
        // 1061 and height 500 × 1.061 ≈ 530.
        lp.height = (int) (contentHeight * ((contentWidth + zoom) / contentWidth));
        // 重新设置内容View布局属性
        contentView.setLayoutParams(lp);
    }
}

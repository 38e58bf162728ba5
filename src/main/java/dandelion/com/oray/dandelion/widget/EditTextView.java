/*
 * Edit text with a clear icon on the right: the icon shows while the field is focused and holds
 * text, and lifting a finger near it empties the field. The icon's level picks its look; level 0
 * is the clear state that touch and focus handling act on, while levels 1 and 2, set through
 * setDrawable, keep the icon shown after focus is lost. While focused, every text change calls
 * setDrawable(0), which returns the icon to level 0.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.brivatia.common.wrapper.TextWatcherWrapper;

import dandelion.com.oray.dandelion.R;

import app.common2.UiUtils;

public class EditTextView extends AppCompatEditText {

    public Rect touchArea = new Rect();
    public Drawable clearIcon;
    public boolean focused = false;
    public Context context;

    public EditTextView(Context context) {
        super(context);
        // The context is stored before init because init loads the icon through it.
        this.context = context;
        init();
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final void init() {
        clearIcon = UiUtils.getDrawableCompat(context, R.drawable.icon_textfield_delete);
        // Starts with no compound drawables, which also clears any given by layout attributes.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                if (focused) {
                    setDrawable(0);
                }
            }
        });
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        this.focused = focused;
        if (focused) {
            // Gaining focus always returns the icon to the clear state and shows it only if there
            // is text.
            if (clearIcon.getLevel() != 0) {
                clearIcon.setLevel(0);
            }
            if (length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
            }
        } else {
            // On focus loss only a level-0 icon is hidden, so a level 1 or 2 icon stays.
            if (clearIcon.getLevel() == 0) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon.getLevel() == 0 && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The hit area reaches past the icon: for width 600, height 100 and a 40 by 40 icon it
            // spans x 520 to 640 and y -40 to 200.
            touchArea.set(0, 0, getWidth(), getHeight() * 2);
            touchArea.left = touchArea.right - clearIcon.getIntrinsicWidth() * 2;
            touchArea.top = -clearIcon.getIntrinsicHeight();
            touchArea.right = getWidth() + clearIcon.getIntrinsicWidth();
            if (touchArea.contains(x, y) && focused) {
                // Clearing fires the text watcher, whose setDrawable(0) then hides the icon
                // because the field is empty.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @param type 0 有内容时显示删除图标，1、2 切换图标level并显示，3 隐藏图标
     */
    public void setDrawable(int type) {
        switch (type) {
            case 0:
                clearIcon.setLevel(0);
                // Only this case looks at the text; cases 1 and 2 show the icon even when the
                // field is empty.
                if (length() < 1 || "".equals(getText().toString())) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                }
                break;
            case 1:
                clearIcon.setLevel(1);
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                break;
            case 2:
                clearIcon.setLevel(2);
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                break;
            case 3:
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
    }
}

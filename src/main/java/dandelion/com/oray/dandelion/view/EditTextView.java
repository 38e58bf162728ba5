/*
 * Skinnable EditText that puts one icon_textfield_delete drawable at its right edge and picks the
 * drawable's state by level through setDrawable. While the field is focused, each text change
 * shows or hides the icon at level 0. An ACTION_UP near the right edge at level 0 clears the text.
 * Gaining focus resets the level to 0, and losing focus removes a level 0 icon.
 */
package dandelion.com.oray.dandelion.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import dandelion.com.oray.dandelion.R;

import skin.support.widget.SkinCompatEditText;

public class EditTextView extends SkinCompatEditText {

    public static final int DRAWABLE_LEVEL_DELETE = 0;
    public static final int DRAWABLE_LEVEL_RIGHT = 1;
    public static final int DRAWABLE_LEVEL_ERROR = 2;
    public static final int DRAWABLE_LEVEL_NULL = 3;

    private Drawable img;
    private Rect mTemp = new Rect();
    /**
     * Updated first in onFocusChanged, so the text watcher and the touch check act only while the
     * field is focused.
     */
    private boolean isFocus = false;
    private static final String TAG = "EditTextView";

    Context mContext;
    public EditTextView(Context context) {

        super(context);
        this.mContext =context;
        init();
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext =context;
        init();
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {

        img = mContext.getResources().getDrawable(R.drawable.icon_textfield_delete);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFocus) {
                    setDrawable(DRAWABLE_LEVEL_DELETE);
                }
            }
        });


    }

    /**
     * Level 0 shows the icon only when there is text, and levels 1 and 2 always show it. Level 3
     * removes it but leaves the drawable's level unchanged. Any other value does nothing.
     */
    public void setDrawable(int level) {
        switch (level) {
            case DRAWABLE_LEVEL_DELETE:
                img.setLevel(0);
                if (length() < 1 || "".equals(getText().toString())) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
                break;
            case DRAWABLE_LEVEL_RIGHT:
                img.setLevel(1);
                setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case DRAWABLE_LEVEL_ERROR:
                img.setLevel(2);
                setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case DRAWABLE_LEVEL_NULL:
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (img.getLevel()==0 && ev.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) ev.getX();
            int eventY = (int) ev.getY();
            // The hit box runs from two icon widths left of the right edge to one icon width past
            // it, and from one icon height above the top to twice the view height. For width 600,
            // height 100 and a 40 by 40 icon, it is left 520, top -40, right 640, bottom 200.
            mTemp.set(0, 0, getWidth(), getHeight() * 2);

            mTemp.left = mTemp.right - img.getIntrinsicWidth() * 2;
            mTemp.top = -img.getIntrinsicHeight();
            mTemp.right = getWidth() + img.getIntrinsicWidth();
            Log.d(TAG, "ev.X : "+eventX+"ev.Y: "+eventY+" "+mTemp.toString());
            if (mTemp.contains(eventX, eventY)) {
                if (isFocus) {
                    Log.d(TAG, "setText");
                    setText("");
                }
            }

        }
        // The event always goes on to the EditText as well, so cursor and focus handling still run
        // after a clear.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        isFocus = focused;
        if (focused) {
            // Gaining focus moves a right or error icon to level 0, and attaches the icon when
            // there is text.
            if (img.getLevel() != DRAWABLE_LEVEL_DELETE) {
                img.setLevel(0);
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            } else {
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
            }
        } else if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
            // On losing focus, only a level 0 icon is removed; right and error icons stay visible.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }



}

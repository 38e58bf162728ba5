/*
 * Frame holding a centered delete icon. Clicking the frame clears a linked EditText, and the frame
 * shows itself only while that field has content. The field is linked from the et_id layout
 * attribute when the view is attached, or by calling linkEditText; from then on the field's focus
 * and text listeners drive this view's visibility.
 */
package dandelion.com.oray.dandelion.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class EditTextDeleter extends FrameLayout {
    private static final int IV_WITH = 13;
    private static final int IV_HEIGHT = 13;
    private Context context;

    private EditText editText;


    private ImageView iv_delete;
    private int et_id;

    public EditTextDeleter(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public EditTextDeleter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EditTextDeleter);
        // Only this constructor reads et_id, from the first EditTextDeleter styleable attribute,
        // with 0 as the default. The other constructors leave it at 0.
        et_id = a.getResourceId(0,0);
        init();
    }

    public EditTextDeleter(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be an Activity. If its layout has no EditText with et_id by the time
        // this view is attached, nothing is linked here; linkEditText can link one later.
        EditText et = ((Activity) context).findViewById(et_id);
        if (et != null) {
            linkEditText(et);
        }
    }
    /**
     * setOnFocusChangeListener replaces any focus listener the field already had, while the text
     * watcher is added on top. Linking the same field twice therefore stacks two watchers.
     */
    public void linkEditText(final EditText editText) {
        this.editText = editText;
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the view shows only when UIUtils.isEmptyEdit reports the field
                // as not empty. Losing focus always hides it.
                if (hasFocus) {
                    if (UIUtils.isEmptyEdit(editText)) {
                        setVisibility(INVISIBLE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                } else {
                    setVisibility(INVISIBLE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s.toString() is never null, so only emptiness decides. Text set while the field
                // is unfocused still makes the icon visible.
                if (s.toString() != null && !"".equals(s.toString())) {

                    setVisibility(VISIBLE);
                } else {
                    setVisibility(INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void init(){
        iv_delete = new ImageView(context);
        iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.delete_selector));
        LayoutParams lp = new LayoutParams(UIUtils.dp2px(IV_WITH,context), UIUtils.dp2px(IV_HEIGHT, context), Gravity.CENTER);
        addView(iv_delete, lp);
        // The whole frame is the click target, not just the icon. Clearing the text fires
        // onTextChanged with an empty string, which hides this view. linkEditText must run before
        // the first click, since editText starts out null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

    }

}

// Stand-in for skin-support (skin.support.widget.SkinCompatEditText): an AppCompatEditText whose
// background and text colour follow the loaded skin (SkinCompatManager).
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatEditText extends AppCompatEditText implements SkinCompatManager.SkinObserver {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int backgroundResId;
    private int textColorResId;

    public SkinCompatEditText(Context context) {
        this(context, null);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Only references written directly on the tag are read, not ones from a style or
            // theme, unlike skin-support, which reads them through styled attributes.
            backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
            textColorResId = attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
        }
        if (!SkinCompatManager.getInstance().getCurSkinName().isEmpty()) {
            applySkin();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinCompatManager.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void applySkin() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (backgroundResId != 0) {
            setBackgroundResource(manager.getTargetResId(getContext(), backgroundResId));
        }
        if (textColorResId != 0) {
            ColorStateList colors = ContextCompat.getColorStateList(getContext(),
                    manager.getTargetResId(getContext(), textColorResId));
            if (colors != null) {
                setTextColor(colors);
            }
        }
    }
}

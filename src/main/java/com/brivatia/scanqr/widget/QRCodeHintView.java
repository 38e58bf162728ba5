/*
 * A plain View whose three constructors all call initView, which has an empty body, so it draws
 * only what View itself draws.
 */
package com.brivatia.scanqr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class QRCodeHintView extends View {

    public QRCodeHintView(Context context) {
        super(context);
        initView();
    }

    public QRCodeHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QRCodeHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all constructors, so setup placed here runs whichever constructor inflation uses.
     */
    public final void initView() {
    }
}

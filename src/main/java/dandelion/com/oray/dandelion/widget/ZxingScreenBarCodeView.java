/*
 * Barcode view whose framing rectangle covers the whole native texture rect. The clip rect is
 * ignored, so the full preview area is used for framing.
 */
package dandelion.com.oray.dandelion.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;

public class ZxingScreenBarCodeView extends BarcodeView {

    public ZxingScreenBarCodeView(Context context) {
        super(context);
    }

    public ZxingScreenBarCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxingScreenBarCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Rect calculateFramingRect(Rect nativeTextureRect, Rect inClipRect) {
        // A new Rect is returned, so later changes to the framing rect do not touch the caller's
        // texture rect.
        return new Rect(nativeTextureRect);
    }
}

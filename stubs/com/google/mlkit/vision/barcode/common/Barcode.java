// Stand-in for ML Kit (com.google.mlkit.vision.barcode.common.Barcode): one barcode found in a
// frame: its text and where it is.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;

    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * Here this is just the raw value; ML Kit may give a text formatted for display.
     */
    public String getDisplayValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}

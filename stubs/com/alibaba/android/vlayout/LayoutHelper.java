// Stand-in for vlayout's com.alibaba.android.vlayout.LayoutHelper (vlayout for androidx is not
// served): says how one sub-adapter's block of rows is laid out by VirtualLayoutManager; here every
// block is a column of rows, with an optional space above it.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    private int mMarginTop;

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    int getMarginTop() {
        return mMarginTop;
    }
}

// Stand-in for vlayout's com.alibaba.android.vlayout.layout.SingleLayoutHelper: its block is one
// full-width row (a section title).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {
    public SingleLayoutHelper() {
    }
}

// Stand-in for vlayout's com.alibaba.android.vlayout.layout.LinearLayoutHelper: its block is a
// vertical list of the sub-adapter's rows.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    public LinearLayoutHelper() {
    }
}

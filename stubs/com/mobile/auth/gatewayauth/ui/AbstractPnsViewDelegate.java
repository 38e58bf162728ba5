// Stand-in for Aliyun one-tap phone sign-in (com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate):
// wires the views of a custom sign-in page layout once it is inflated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        // The stub never sets rootView, so this always gives null, unlike the SDK, which looks the
        // id up in the inflated sign-in page.
        return rootView == null ? null : rootView.findViewById(id);
    }
}

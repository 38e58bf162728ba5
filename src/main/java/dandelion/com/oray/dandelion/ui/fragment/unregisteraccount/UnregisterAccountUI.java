/*
 * Shows the account-unregister screen: a titled page whose back control returns to the previous
 * screen and whose button opens the unregister flow inside the app through WebViewUtils.
 */
package dandelion.com.oray.dandelion.ui.fragment.unregisteraccount;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import app.common2.WebViewUtils;

public class UnregisterAccountUI extends BasePerFragment {
    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_unregister_account;
    }

    @Override
    public void initView(View view) {
        TextView textView = (TextView) mView.findViewById(R.id.tv_title);
        textView.setText(R.string.unregister_account_title);
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClicked);
        View unregisterButton = mView.findViewById(R.id.g_button);
        unregisterButton.setOnClickListener(this::onUnregisterClicked);
    }

    @SensorsDataInstrumented
    private void onUnregisterClicked(View view) {
        // Passes only the key "UNREGISTER_ACCOUNT_KEY" and the root view; WebViewUtils resolves
        // what to open from them. The click is recorded after navigation starts.
        WebViewUtils.redirectUrlInside("UNREGISTER_ACCOUNT_KEY", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

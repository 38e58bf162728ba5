/*
 * Hosts password recovery. It places the back button below the status bar, makes the status bar
 * transparent and fills R.id.viewPager with AccountFindPasswordUI, passing along the "action"
 * argument.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.ui.fragment.find_password.AccountFindPasswordUI;

public class FindPasswordUI extends BasePerFragment
{
	@Override
	public int onBindLayout()
	{
		return R.layout.fragment_find_password;
	}

	@Override
	public void initView(View view)
	{

		ImageView backIV = mView.findViewById(R.id.img_back);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backIV.getLayoutParams();
		layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
		backIV.setLayoutParams(layoutParams);
		backIV.requestLayout();
		backIV.setOnClickListener(this::onBackClick);

		// The action stays "" only when there are no arguments. Bundle.getString returns null when
		// the key is absent, so a bundle without "action" passes null.
		String action = "";
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			action = arguments.getString("action");
		}

		// replace means re-running initView swaps in a new child rather than stacking another one.
		getChildFragmentManager().beginTransaction().replace(R.id.viewPager, AccountFindPasswordUI.newInstance(action)).commit();
	}

	@Override
	public void setStatusBar()
	{
		StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
		// Light status bar mode is applied only when BuildConfig.hasM() is true.
		if (BuildConfig.hasM())
		{
			StatusBarUtil.setLightMode(activity);
		}
	}


	@SensorsDataInstrumented
	private void onBackClick(View view)
	{
		navigationBack();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

}

/*
 * Acts as an empty host that picks a child screen from the integer "KEY_REPLACE_PAGE_TYPE" and
 * shows it in R.id.container. While its view exists, it listens for
 * "BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK" events that carry a FunctionPageResult. A result whose
 * type equals pageType sets actionOver and goes back. onDestroy then passes that result to the
 * callback taken from EmptyUiNavigator, as success or failure. Results of other types are dropped.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.ui.fragment.ent.check.EntCheckUI;
import dandelion.com.oray.dandelion.ui.fragment.login.authlogin.AuthLoginUI;
import dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.binding.HandBindingTokenUI;
import dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.check.CheckBandingTokenUI;
import dandelion.com.oray.dandelion.ui.fragment.login.checkphonesms.LoginCheckPhoneSmsUI;
import dandelion.com.oray.dandelion.ui.fragment.login.sellevik.SelleVikUI;
import dandelion.com.oray.dandelion.ui.fragment.scene.ChooseSceneUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.changesamba.SambaLocalSourceChangeUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.changesamba.SambaLocalSourceControlUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.checkrouter.TerminalAddCheckUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalbanding.TerminalBindingUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalscan.TerminalScanOldHardwareUI;

import event.EventReceiver;
import event.EventBus;

import callback.PageResultCallback;

import app.common2.EmptyUiNavigator;

public class FunctionEmptyFragment extends BaseEntFragment
{
	/**
	 * Selects the child in createFunctionFragment (0 to 12) and is matched against each broadcast
	 * result's type.
	 */
	public int pageType;

	/**
	 * Set once when a matching result arrives. It makes later broadcasts ignored and enables the
	 * result report in onDestroy.
	 */
	public boolean actionOver;

	public FunctionPageResult pageResult;

	public PageResultCallback pageCallback;

	@Override
	public int onBindLayout()
	{
		return R.layout.fragment_for_function_empty;
	}

	@Override
	public void initView(View view)
	{
		// The callback is captured here, so a listener set on EmptyUiNavigator after initView is
		// not used.
		pageCallback = EmptyUiNavigator.getInstance().listener;
		pageType = getArguments().getInt("KEY_REPLACE_PAGE_TYPE");
		Fragment fragment = createFunctionFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Registering here and unregistering in onDestroyView gives each view lifetime exactly one
		// registration.
		EventBus.register("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", backPressReceiver);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		LogUtils.d("FunctionEmptyFragment", "onDestroy " + this.hashCode());

		// Only a result that matched this host's page type is reported, and isSuccess decides
		// which callback method receives it.
		if (actionOver)
		{
			if (pageResult.isSuccess())
			{
				pageCallback.onSuccess(pageResult);
			}else {
				pageCallback.onFailure(pageResult);
			}
		}

		if (pageCallback != null)
		{
			// Dropping the reference after reporting means the callback is used at most once per
			// fragment instance.
			pageCallback = null;
		}

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		LogUtils.d("FunctionEmptyFragment", "on destroy view and actionOver value = " + actionOver + " and current type is " + pageType);
		EventBus.unregister("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", backPressReceiver);
	}

	public EventReceiver backPressReceiver = new EventReceiver()
	{
		@Override public void onReceiver(Object... args)
		{
			// Once a matching result has closed this host, later broadcasts are ignored.
			if (actionOver)
			{
				return;
			}
			// With no arguments, pageResult keeps its prior value, which is null here: it starts
			// null and is cleared on every mismatch.
			if (args.length > 0)
			{
				pageResult = (FunctionPageResult) args[0];
			}

			if (pageResult != null && pageResult.getType() == pageType)
			{
				LogUtils.d("FunctionEmptyFragment", "deal on backpressed and type is " + pageType + " and this is " + FunctionEmptyFragment.this.hashCode());
				actionOver = true;
				FunctionEmptyFragment.this.onBackPressed();
			}else{
				// For example, a type 3 host receiving a type 5 result clears it and stays open.
				pageResult = null;
			}

		}
	};

	public final Fragment createFunctionFragment()
	{
		Bundle bundle = getArguments();
		// The page type is written into the same arguments bundle, under "FUNCTION_TYPE_KEY",
		// before it is handed to the child.
		bundle.putInt("FUNCTION_TYPE_KEY" , pageType);
		// Each type from 0 to 12 maps to one screen; for example, 8 gives WebViewUI. Any other
		// value returns null.
		return pageType == 0 ? AuthLoginUI.newInstance(getArguments()) :

				pageType == 1 ? HandBindingTokenUI.newInstance(getArguments()) :

						pageType == 2 ? CheckBandingTokenUI.newInstance(getArguments()) :

								pageType == 3 ? LoginCheckPhoneSmsUI.newInstance(getArguments()) :

										pageType == 4 ? SelleVikUI.newInstance(getArguments()) :

												pageType == 5 ? TerminalBindingUI.newInstance(getArguments()) :

														pageType == 6 ? TerminalAddCheckUI.newInstance(getArguments()) :

																pageType == 7 ? ChooseSceneUI.newInstance(getArguments()) :

																		pageType == 8 ? WebViewUI.newInstance(getArguments()) :

																				pageType == 9 ? EntCheckUI.newInstance(getArguments()) :

																						pageType == 10 ? SambaLocalSourceControlUI.newInstance(getArguments()) :

																								pageType == 11 ? SambaLocalSourceChangeUI.newInstance(getArguments()) :

																										pageType == 12 ? TerminalScanOldHardwareUI.newInstance(getArguments()) :

																												null;
	}

}

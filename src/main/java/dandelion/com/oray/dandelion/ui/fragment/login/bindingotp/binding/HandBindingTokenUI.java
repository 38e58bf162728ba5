/*
 * Shows the account and secret for binding a one-time-password token by hand and, when the user
 * asks, passes them to OtpManager. initView fetches the bind details using the bind_authstring
 * argument. parseAuthString stores the account and secret, and showAccountAndSecret displays each
 * one with a tap-to-copy icon and then enables the bind button. onBindClick turns on the host
 * activity's loading state and calls addToken, whose outcome arrives later through
 * otpStatusReceiver on the event bus. Leaving and succeeding both post a FunctionPageResult under
 * the same event tag, with flags false for going back and true after a bind.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.binding;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.common2.ApiRequestUtils;
import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.SystemUtils;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.pgy.dynamictoken.OtpManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForBindingOtpTokenBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

/**
 * Description:手动绑定
 */

public class HandBindingTokenUI extends BaseNewPerFragment {
    /**
     * Inflated in initConentView. initView and every display method read it, so it must be set
     * before they run.
     */
    public FragmentForBindingOtpTokenBinding binding;
    /**
     * Read from the bind_authstring argument, or empty when that key is absent. It is used to
     * fetch the bind details and is sent back in the success result.
     */
    public String bindAuthString;
    /**
     * Set only by parseAuthString from the server reply. Read by the copy spans and by addToken.
     */
    public String secret;
    public String account;
    /**
     * Holds the fetch request so onDestroy can dispose it if the fragment goes away before the
     * reply arrives.
     */
    public Disposable subscription;

    /**
     * The bundle should carry bind_authstring. With no bundle at all, initView returns at once and
     * does nothing.
     */
    public static HandBindingTokenUI newInstance(Bundle bundle) {
        HandBindingTokenUI handBindingTokenUI = new HandBindingTokenUI();
        handBindingTokenUI.setArguments(bundle);
        return handBindingTokenUI;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_binding_otp_token;
    }

    @Override
    public void initView(View view) {
        // With no arguments the screen stays blank: nothing is fetched and neither button gets a
        // listener.
        if (getArguments() == null) {
            return;
        }
        // Moves the back button down by the status bar height so it is not drawn under the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.btnBack.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        layoutParams.topMargin = statusBarHeight;
        binding.btnBack.setLayoutParams(layoutParams);
        binding.btnBack.requestLayout();
        bindAuthString = getArguments().getString("bind_authstring", "");
        // The load view stays until showAccountAndSecret or onBindError hides it.
        showInitLoadView(true);
        fetchAuthString();
        // Disabled until the account and secret have arrived, so this screen never calls addToken
        // with them unset.
        binding.btnBind.setEnabled(false);
        binding.btnBind.setOnClickListener(this::onBindClick);
        // Registered here and removed in onDestroy under the same tag string, which must match
        // exactly in both places.
        EventBus.register("BORADCAST_OTP_STATUS_TAG", otpStatusReceiver);
        binding.btnBack.setOnClickListener(this::onBackClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        setHostLoading(false);
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(false, false, getArguments()));
    }

    /**
     * Called once from initView. The reply goes to parseAuthString and any failure goes to
     * onBindError.
     */
    public final void fetchAuthString() {
        this.subscription = ApiRequestUtils.getBindAuthInfo(bindAuthString)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::parseAuthString,
                        this::onBindError);
    }

    /**
     * Expects a JSON reply with the string fields account and secret.
     */
    private void parseAuthString(String s) throws Exception {
        account = JsonUtils.parseString(s, "account");
        secret = JsonUtils.parseString(s, "secret");
        showAccountAndSecret();
    }

    public final void showAccountAndSecret() {
        // One placeholder character is appended for the copy icon. For account "abc" the text is
        // "abca" (length 4): the icon and click spans cover index 3 to 4, and only the colour span
        // covers the name itself.
        SpannableString spannableString = new SpannableString(account + "a");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_33));
        spannableString.setSpan(foregroundColorSpan, 0, account.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The ImageSpan draws the copy icon in place of the placeholder character.
        ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.banding_token_copy_icon);
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View view) {
                // Copies the bare account, without the placeholder, and confirms with a toast.
                SystemUtils.copyToClipboard(activity, account);
                showToast(R.string.banding_desc_copy_account);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Stops the icon from being underlined like a default link.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.tvAccount.setText(spannableString);
        // A transparent highlight avoids a coloured flash on the tapped icon. LinkMovementMethod
        // is what lets the ClickableSpan receive taps at all.
        binding.tvAccount.setHighlightColor(Color.TRANSPARENT);
        binding.tvAccount.setMovementMethod(LinkMovementMethod.getInstance());

        // Same layout as the account line, except that the colour span here runs over the whole
        // text, icon position included.
        SpannableString spannck = new SpannableString(secret + "a");
        ForegroundColorSpan fogce = new ForegroundColorSpan(getResources().getColor(R.color.text_color_33));
        spannck.setSpan(fogce, 0, spannck.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ImageSpan ima = new ImageSpan(getActivity(), R.drawable.banding_token_copy_icon);
        spannck.setSpan(ima, spannck.length() - 1, spannck.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickckSpan = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View view) {
                // Copies the bare secret, without the placeholder.
                SystemUtils.copyToClipboard(activity, secret);
                showToast(R.string.banding_desc_secret_copy);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannck.setSpan(clickckSpan, spannck.length() - 1, spannck.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.tvSecret.setText(spannck);
        binding.tvSecret.setHighlightColor(Color.TRANSPARENT);
        binding.tvSecret.setMovementMethod(LinkMovementMethod.getInstance());

        // Reached only once both values are shown. This is what unlocks binding and removes the
        // load view.
        binding.btnBind.setEnabled(true);
        showInitLoadView(false);
    }

    /**
     * Hides the load view and maps server codes to messages: 400007 and 400008 get their own
     * toasts, and any other code or non-API failure gets the generic server-error toast. The bind
     * button stays disabled.
     */
    private void onBindError(Throwable throwable) throws Exception {
        showInitLoadView(false);
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 400007:
                    showToast(R.string.banding_desc_account_already_banding);
                    break;
                case 400008:
                    showToast(R.string.banding_desc_manager_not_open_otp);
                    break;
                default:
                    showToast(R.string.connect_server_error);
                    break;
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    @SensorsDataInstrumented
    private void onBindClick(View view) {
        // This screen clears the loading state again only on status 14 or when leaving through
        // onBackPressed.
        setHostLoading(true);
        // Nothing is returned here; the result arrives as an event that otpStatusReceiver handles.
        OtpManager.getInstance().addToken(account, secret);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public EventReceiver otpStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Reads the first event argument as an int status. A non-Integer value here would
            // throw ClassCastException.
            int otpStatus = (int) objects[0];
            // Statuses 15 and 16 both report success to the host. Status 14 ends loading and shows
            // the invalid-secret toast. Any other value is ignored.
            switch (otpStatus) {
                case 15:
                    triggerSendBindResult(HandBindingTokenUI.this);
                    break;
                case 16:
                    triggerSendBindResult(HandBindingTokenUI.this);
                    break;
                case 14:
                    setLoadingState(HandBindingTokenUI.this, false);
                    showToast(R.string.invalid_secret);
                    break;
                default:
                    break;
            }
        }
    };

    public final void sendBindResult() {
        // Both flags true mark a successful bind. The account and bindAuthString are attached for
        // the host.
        FunctionPageResult functionPageResult = new FunctionPageResult(true, true, getArguments());
        functionPageResult.setParams(account, bindAuthString);
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", functionPageResult);
    }

    public final void setHostLoading(boolean isLoading) {
        // Does nothing when the fragment is not hosted by MainPerActivity.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(isLoading);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending fetch from calling back into a destroyed fragment.
        RxUtils.disposeAll(subscription);
        //移除掉接口的监听
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", otpStatusReceiver);
    }

    @Override
    public void initConentView(ViewGroup viewGroup) {
        // attachToRoot is true, so the inflated layout is added straight into viewGroup.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), viewGroup, true);
    }

    /**
     * Static forwarders used by the anonymous receiver. They only call the instance methods on the
     * given fragment.
     */
    public static void triggerSendBindResult(HandBindingTokenUI handBindingTokenUI) {
        handBindingTokenUI.sendBindResult();
    }

    public static void setLoadingState(HandBindingTokenUI handBindingTokenUI, boolean isLoading) {
        handBindingTokenUI.setHostLoading(isLoading);
    }
}
